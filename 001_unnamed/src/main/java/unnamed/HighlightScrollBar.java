/*
 * Scroll bar that draws its view's highlights and shades the parts outside the view's selection,
 * scaled onto the track between the arrow buttons. setView copies the model highlights into pixel
 * coordinates, and updateSelection converts the selection borders; both use translateX. Resizing
 * and validate rebuild these pixels because they depend on the bar's width. In the upper half of
 * the bar, hovering over a highlight shows its label and a hand cursor, and clicking it scrolls to
 * center on it.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JScrollBar;

public class HighlightScrollBar extends JScrollBar implements MouseListener {	
	public TrackingScrollPanel view = null;
	public HighlightTree highlights = null;
	/**
	 * Total widths of the arrow buttons on each side, set by measureInsets; they are -1 until the
	 * first setView with a view.
	 */
	private int leftInset = -1;
	private int rightInset = -1;
	/**
	 * Pixel positions of the selection borders; -1 means that side is not shaded.
	 */
	private int selStart = -1;
	private int selEnd = -1;
	private Cursor hoverCursor;

	public HighlightScrollBar(){
		super();
		initListeners();
	}
	
	public HighlightScrollBar(int nOrientation) {
		super(nOrientation);
		initListeners();
	}
	
	private void initListeners() {
		addComponentListener(new ResizeListener(this));
		addMouseListener(this);
	}
	
	/**
	 * Insets are measured before any translation because translateX subtracts them from the width.
	 * A null view returns at once, so the previous pixel highlights stay.
	 */
	public final void setView(TrackingScrollPanel view) {
		try {
			this.view = view;

			if (view == null) { 
				return;
			}

			measureInsets();

			HighlightTree highlights = view.getModel();
			
			if (highlights != null) {
				this.highlights = new HighlightTree();
				
				Highlight[] array = highlights.getHighlights();
	
				for (int x = 0; x < array.length; x++) {
					int start = translateX(view, array[x].start);
					int end = translateX(view, array[x].end);
	
					this.highlights.addHighlight(start, end, array[x].color, array[x].label);
				}
			}
			else {
				this.highlights = null;
			}
	
			repaint();		
		}
		catch (Exception ex) {
			// Builds a log message describing the view type, its model and its highlights, to go
			// with the exception.
			String errmsg = "view=" + view.getClass();
			
			if (view instanceof ChromatogramView) {
				errmsg += " (C) ";
				GappedSequence model3 = ((ChromatogramView)view).model3;
				
				if (model3 == null) {
					errmsg += ", model=NULL!!!";
				}
				else {
					errmsg += ", peaks=" + ((model3.positions == null) ? "NULL!!!" : model3.positions.length + "");
				}
			}
			else if (view instanceof AlignmentPanel) {
				AlignmentModel model = ((AlignmentPanel)view).model2;
				errmsg += " (A) ";
				
				if (model == null) {
					errmsg += ", model=NULL!!!";
				}
			}
			
			errmsg += "\n";
			
			Highlight[] array = view.getModel().getHighlights();
			
			for (int x = 0; array != null && x < array.length; x++) {  
				errmsg += "hl[" + x + "]: " + array[x] + "\n";
			}
			
			Logger.logError(ex, errmsg);
		}
	}
	
	/**
	 * For a ChromatogramView, a border of -1 means the whole sequence, from 0 to length-1. Other
	 * views keep -1, which translateX turns into no shading.
	 */
	public final void updateSelection(TrackingScrollPanel view) {
		if (view != null && view.getSequenceModel() != null) {
			int start = view.getSequenceModel().getLeftBorder();
			int end = view.getSequenceModel().getRightBorder();
			
			if (view instanceof ChromatogramView) {
				if (start == -1) {
					start = 0;
				}
				
				if (end == -1) {
					end = view.getSequenceModel().getLength()-1;
				}
			}

			this.selStart = translateX(view, start);
			this.selEnd = translateX(view, end);
		}
	}
	
	public final void paintComponent(Graphics g) {
		super.paintComponent(g);
		
		int height = getHeight();
		// The highlight bar is half the height, centered: a height of 16 gives a bar 8 pixels tall
		// at y=4.
		int hlHeight = height/2;
		int hlY = (height/2) - (hlHeight/2);
		
		g.setColor(SwingUtils.withAlpha(Color.black, 45));
		
		if (selStart != -1) {
			g.fillRect(leftInset,0,selStart-leftInset,height);
		}
		
		if (selEnd != -1) {
			g.fillRect(selEnd, 0, getWidth()-rightInset-selEnd, height);
		}
				
		if (highlights != null) {
			Highlight[] array = highlights.getHighlights();
	
			for (int x = 0; x < array.length; x++) {
				int hlWidth = array[x].end - array[x].start + 1;
	
				g.setColor(SwingUtils.withAlpha(array[x].color, 45));
				g.fillRect(array[x].start, hlY, hlWidth, hlHeight);
				g.setColor(array[x].color);
				g.drawRect(array[x].start, hlY, hlWidth, hlHeight);
			}
		}
	}
	
	/**
	 * Maps a model index to a pixel on the track: width times the index's share of the total, plus
	 * leftInset. For a chromatogram, a width of 200, a left inset of 16, a peak at 500 and a
	 * length of 1000 give 116. An input of -1, an index out of range, a zero alignment length or a
	 * runtime error all give -1.
	 */
	private int translateX(TrackingScrollPanel view, int oldX) {
		try {
			int start = oldX;
			int width = getWidth() - leftInset - rightInset;
	
			
			if (oldX == -1) {
				start = -1;
			}
			else if (view instanceof ChromatogramView) {
				GappedSequence model3 = ((ChromatogramView)view).model3;
				int[] peaks = model3.positions;
	
				if (oldX < 0 || oldX >= peaks.length) {
					start = -1;
				}
				else {
					int gels = model3.length();
					
					start = width * peaks[oldX] / gels + leftInset;
				}
			}
			else if (view instanceof AlignmentPanel) {
				AlignmentPanel panel = (AlignmentPanel)view;
				int seqIndex = panel.registerWithScrollBar();
				AlignmentModel model2 = panel.model2;
				int length;
				int offset;
				
				// With offsets on, the sequence's leading and trailing gaps are excluded, so the
				// sequence alone spans the track.
				if (panel.offsetsDisabled) {
					length = model2.getAlignedLength();
					offset = oldX;
				}
				else {
					length = model2.getAlignedLength() - model2.countLeadingGaps(seqIndex) - model2.countTrailingGaps(seqIndex);
					offset = model2.getAlignedIndex(oldX, seqIndex) - model2.countLeadingGaps(seqIndex);
				}
				
				if (length == 0) { 
					start = -1;
				}
				else {
					start = width * offset / length + leftInset;
				}
			}
			else if (view instanceof ContigEditorView) {
				Contig ctg = ((ContigEditorView)view).contig;
				start = width * oldX / ctg.bases.length + leftInset;
			}
			else {
				SequenceModel model = view.getSequenceModel();
	
				// For the generic model, indices outside 1 to length-1 give -1.
				if (oldX <= 0 || oldX >= model.getLength()) {
					start = -1;
				}
				else {				
					start = width * oldX / model.getLength() + leftInset;
				}
			}
						
			return start;
		}
		catch (RuntimeException ex) {
			Logger.logError(ex, "HLSBr:translateX");
		}

		return -1;
	}
	
	/**
	 * Sums the widths of the JButton children, assigning each to the left or right inset by which
	 * half of the bar it starts in.
	 */
	private void measureInsets() {
		leftInset = 0;
		rightInset = 0;

		int midpoint = getWidth()/2;
		
		Component[] buttons = super.getComponents();
		
		for (int x = 0; x < buttons.length; x++) {
			if (buttons[x] instanceof JButton) {
				if (buttons[x].getX() < midpoint) {
					leftInset += buttons[x].getWidth();
				}
				else {
					rightInset += buttons[x].getWidth();
				}
			}
		}
	}

	/**
	 * Swing calls this for hit tests, so it also sets the tooltip and hover cursor for a highlight
	 * under the pointer in the upper half of the bar. Elsewhere, both are cleared.
	 */
	public final boolean contains(int x, int y) {
		hoverCursor = null;
		
		String tooltip = null;
		
		if (y < getHeight()/2 && highlights != null && highlights.getHighlights() != null) {
			Highlight[] hl = highlights.getHighlights();
			
			for (int z = 0; z < hl.length; z++) {
				if (hl[z].contains(x)) {
					tooltip = hl[z].label;
					hoverCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
	
					break;
				}
			}
		}
		
		setToolTipText(tooltip);
		
		return super.contains(x,y);
	}
	
	public final Cursor getCursor() {
		if (hoverCursor != null) {
			return hoverCursor;
		}
		
		return super.getCursor();
	}
	
	/**
	 * Re-runs setView so that the highlight pixels follow the new layout before the normal
	 * validation.
	 */
	public final void validate() {
		setView(view);
		super.validate();
	}
	
	public final void mouseClicked(MouseEvent me) {
		if (me.getY() < getHeight()/2 && highlights != null && highlights.getHighlights() != null) {
			Highlight[] hl = highlights.getHighlights();
			int x = me.getX();
			
			for (int z = 0; z < hl.length; z++) {
				if (hl[z].contains(x)) {
					me.consume();
					// Inverts translateX and centers the thumb. For example, x=116, leftInset 16,
					// a track width of 200, a maximum of 1000 and a visible amount of 100 give 500
					// minus 50, which is 450.
					int newValue = (x - leftInset) * getMaximum() / (getWidth()-leftInset-rightInset) - (getVisibleAmount()/2);
					
					setValue(newValue);
					return;
				}
			}
		}
	}
	
	public final void mouseEntered(MouseEvent me) {

	}
	
	public final void mouseExited(MouseEvent me) {

	}
	
	public final void mousePressed(MouseEvent me) {

	}
	
	public final void mouseReleased(MouseEvent me) {

	}
}
