package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingConstants;

/**
	The Component that draws the alignment information.
*/
public class AlignmentPanel extends CodeView implements ValueSource, IconProvider {
	// model fields
	
	/** The AlignmentModel that this AlignmentPanel displays. */
	public AlignmentModel model2 = null;
	
	/** The actual sequences being displayed. */
	public char[][] sequences;

	/** The quality scores (if any) for the sequences being displayed. May be null. */
	public byte[][] qualities;
	
	/** Cached column positions as xpos pixels. */
	public int[] columnPositions;
	
	/** Cached copy of {@link AlignmentModel#getSequenceNames}. */
	public String[] rowNames;
	
	// UI configuration
	
	/**
		The index of the sequence currently being edited.
	*/
	public int editingSequenceIndex = 0;
	
	/** The number of columns in the alignment */
	public int columnCount;
	
	/**
		Controls how letters are displayed relative to the row being
		edited: 1 draws a match line between rows, 2 dims letters
		identical to the editing row, 3 highlights mismatches.
		
		@see #setMatchStyle
	*/
	public int matchStyle = 2;
	
	/*
		Layout metrics.  These values are initialized
		by {@link AlignmentPanel#hasData}.
	*/
		
	/**
		The height to use for the base number row, computed from
		{@link AbstractSequenceView#numberFont}.
	*/
	public int rulerHeight;
	
	/** The height of each row. */
	public int lineHeight2;
	
	/**
		The width of a character, returned by 
		{@link FontMetrics#charWidth} for {@link AbstractSequenceView#charFont}.
	*/
	public int charWidth2;
	
	/** Cached to avoid recalculation */
	public int halfCharWidth2;
	
	/** Cached to avoid recalculation */
	public int quarterCharWidth;
	
	/** Cached to avoid recalculation */
	public int halfLineHeight;
	
	private int nameWidth = getFontMetrics(AbstractSequenceView.numberFont).charWidth('m') * 6;
	
	/**
		The width in pixels to allocate for each column.
		Initially <code>charWidth+3</code>.
		
		@see #hasData
	*/
	public int columnWidth = charWidth2+3;
	
	/**
		If true, leading and trailing gap columns of the current
		sequence are not trimmed from the display.
	*/
	public boolean offsetsDisabled = true;
	
	/** If true, the model's title is drawn at the head of the name panel. */
	public boolean showNames = false;
	
	/** If true, label of the row that is being edited is rendered with a highlight behind it. */
	public boolean highlightEditingRow = true;
	
	/** A Component that acts as a column header, providing an area for displaying the row names */
	private JComponent namePanel;
	
	/** The number of columns that have leading gaps. */
	private int leftOffset = 0;
	
	/** The number of columns that have trailing gaps. */
	private int rightOffset = 0;
	
	/** Public option flag; not read within this class. */
	public boolean optionFlag = true;
	
	/** If true, the current sequence is drawn as plain text by CodeView instead of the alignment matrix (the editing flag is isInteractive()). */
	private boolean interactive = false;
	
	//
	// Constructors
	//
	
	/** Constructs an empty AlignmentPanel. */
	public AlignmentPanel() {
		// Empty arrays rather than null, so that getNamePanel and the paint code can check lengths
		// before any model is set.
		sequences = new char[0][0];
		rowNames = new String[0];
		
		// A failure here is only printed; construction still completes.
		try {
			setCursorModel(new CursorModel());
		}catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/** 
		Constructs an AlignmentPanel that displays the given
		AlignmentModel.
	*/
	public AlignmentPanel(AlignmentModel mod) {
		model2 = mod;
		sequences = mod.getSequences();
		rowNames = mod.getSequenceNames();
		mod.addListener(this);
		this.setCursorModel(new CursorModel());
		document = mod;
		// Reads the stored match style before the first layout, since the row spacing depends on
		// it.
		loadPreferences((String)null);
		revalidate();
		scheduleRevalidate();
	}
	
	//
	// API overrides
	//
	
	// initialization routines
	
	/** 
		Caches the data of the AlignmentModel being displayed and calculates
		the metrics related to the current font and configuration.
		Returns false if there is nothing to display.
	*/
	public boolean hasData() {
		// In interactive mode the current row is drawn as text by CodeView, so none of the matrix
		// metrics below are computed.
		if(interactive) return super.hasData();
		
		if(model2==null) return false;

		// cache frequently-used values for faster rendering
		if(model2!=null) {
			// Re-read on every call, so that edits to the model show up on the next layout.
			sequences = model2.getSequences();
			qualities = model2.qualities;
			rowNames = model2.getSequenceNames();
		}
		if(offsetsDisabled) {
			leftOffset=0;
			rightOffset=0;
		}else {
			leftOffset = model2.countLeadingGaps(model2.currentIndex);
			rightOffset = model2.countTrailingGaps(model2.currentIndex);
		}		
		
		// get some non-default UI metrics
		rulerHeight = getFontLineHeight(AbstractSequenceView.numberFont);
		lineHeight2 = getFontLineHeight(AbstractSequenceView.charFont);
		// Uses the width of 'W' so that any letter fits within a column.
		charWidth2 = getFontMetrics(AbstractSequenceView.charFont).charWidth('W');
		
		halfCharWidth2 = charWidth2/2;
		quarterCharWidth = charWidth2/4;

		// Reset on every call, which replaces the initial charWidth2+3.
		columnWidth = charWidth2;
		
		halfLineHeight = lineHeight2/2;
		// A locked view widens columns by 40%: for example, a 10 px character gives 14 px columns.
		if(isLocked()) {
			columnWidth = (int)(columnWidth*1.4);
		}

		// Metrics are set before this check, so rowAt and columnToX have usable heights even when
		// there is nothing to draw.
		if(sequences == null || sequences.length == 0) return false;
		// Uses the shortest row, so that sequences[j][i] stays in bounds for every row and every
		// column below columnCount.
		columnCount = sequences[0].length;

		if(sequences.length > 1) {
			for(int i = 1; i < sequences.length; i++) {
				columnCount = Math.min(columnCount, sequences[i].length);
			}
		}
		
		// calc column positions. xpos of 0 is column 1
		columnPositions = new int[columnCount];
		// With columnWidth 10 and leftOffset 0, column 0 sits at x=10 and column 1 at 20; with
		// leftOffset 2, column 2 sits at 10. The values rise strictly, which the binary searches
		// in paintComponent rely on.
		for(int i = 0; i < columnCount; i++) columnPositions[i] = (i+1-leftOffset)*columnWidth;
		
		return true;
	}
	
	// main drawing routine
	
	/* Draw ruler followed by alignment matrix. */
	public final void paintComponent(Graphics g) {
		String debug = "paintComponent(cursor="+cursorBase+")";
		if(interactive) {
			super.paintComponent(g);
			return;
		}
		// Nothing is drawn until hasData has filled columnPositions.
		if(model2 == null || columnPositions == null) return;
		
		// process RenderingHints
		Graphics2D g2 = (Graphics2D)g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasing ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, textAntialiasing ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);

		int editBase = model2.currentIndex;
		
		// calculate which characters will be visible
		Rectangle clip = this.getVisibleRect();
		int clipx = clip.x;
		int clipy = clip.y;
		int clipwidth = clip.width;
		int clipheight = clip.height;
		int halfWidth = (int)Math.round(columnWidth/2.0);
		
		// A miss gives the insertion point, i.e. the first column at or right of the clip edge:
		// positions 10,20,30 and clipx 15 give column 1.
		int startColumn = Arrays.binarySearch(columnPositions, clipx);
		if(startColumn < 0) startColumn = -startColumn-1;
		int endColumn = Arrays.binarySearch(columnPositions, clipx + clipwidth);
		if(endColumn < 0) endColumn = -endColumn-1;
		
		// The right edge can fall past the last column; clamping keeps the loops in bounds.
		if(endColumn >= columnPositions.length) {
			endColumn = columnPositions.length -1;
		}
		
		g.setPaintMode(); // unset XOR mode
		g.setClip(clip);
		g.setColor(AbstractSequenceView.disabledBgColor);
		g.fillRect(clipx,clipy,clipwidth,clipheight);
		if(isInteractive()) {
			g.setColor(AbstractSequenceView.normalBgColor);
			g.fillRect(clipx, columnToX(editingSequenceIndex), clipwidth, lineHeight2);
		}
		
		// configure hitBoxes for the annotation features
		if(model != null) {
			Highlight[] rngs = model.getHighlights();
			
			if(rngs != null) {
				// Reallocated on each paint, so entries for skipped or failed ranges stay null.
				overlays = new NamedRectangle[rngs.length];
				int cliptop = 0;
				// Hit boxes reach down to the bottom of the row being edited.
				int clipbottom = columnToX(editBase) + lineHeight2;
				
				for(int rngIndex = 0; rngIndex < rngs.length; rngIndex++) {
					try {
						Highlight r = rngs[rngIndex];
						// Clamps the range to existing columns; a range wholly outside is still
						// rejected just below.
						int dst = Math.max(r.start, 0);
						int der = Math.min(r.end, columnPositions.length-1);
						
						// check trivially rejected or partially displayed
						if(dst >= columnPositions.length || der < 0) continue;
						
						int left = columnPositions[dst]-(halfWidth)-1;
						int right = columnPositions[der]+(halfWidth)-1;
						
						g.setColor(SwingUtils.withAlpha(r.color, 80));
						g.fillRect(left, cliptop, right-left, rulerHeight);
						g.setColor(r.color);
						g.drawLine(left, cliptop, left, rulerHeight);
						g.drawLine(right-1, cliptop, right-1, rulerHeight);
						overlays[rngIndex] = new NamedRectangle(left, cliptop, right-left, clipbottom, r.label);
					}catch(Exception ex) {
						Logger.logError((Throwable)ex);
					}
				}
				g.setPaintMode();
			}
		}

		// draw sequence selection background
		if(selectionStart != -1 && selectionEnd != -1) {
			// Selection ends may come in either order.
			int selStart = Math.min(selectionStart, selectionEnd);
			int selEnd = Math.max(selectionStart, selectionEnd);
	
			// The selection is only drawn when it lies wholly within the columns.
			if(selStart >= 0 && selEnd < columnPositions.length) {
				int left = columnPositions[selStart]-(halfWidth)-1;
				int right = columnPositions[selEnd]+(halfWidth)-1;
				g.setColor(SwingUtils.withAlpha(AbstractSequenceView.selectionColor, 80));
				g.fillRect(left, columnToX(editBase), right-left, lineHeight2);
				g.setPaintMode();
			}
		}

		// draw each column.
		int qualityThreshold = model2.qualityThreshold;
		for(int i = startColumn; i <= endColumn; i++) {
			int bgy = rulerHeight+lineHeight2;
			
			// draw a highlight under mismatched bases
			if(matchStyle==3) {
				g.setColor(AbstractSequenceView.bgMismatchColor);
				// Top of the first row, one pixel below the ruler.
				int cx = bgy-lineHeight2+1;
				for(int q = 0; q < sequences.length; q++) {
					char sq = sequences[q][i];
					// model2.currentIndex must be a valid row index; every row is compared with
					// it.
					if(q != editBase && differs(sq, sequences[editBase][i])) {
						g.fillRect(columnPositions[i]-halfCharWidth2-1, cx, charWidth2, lineHeight2);
					}
					cx += lineHeight2;
				}
			}
			
			// draw colored letter for each base
			int x = rulerHeight+lineHeight2;
			g.setFont(AbstractSequenceView.charFont);
			
			for(int j = 0; j < sequences.length; j++) {
				char sq = sequences[j][i];
				// The color comes from the original letter, before it may be replaced by '.'.
				Color qc = AbstractSequenceView.colorForBase(sq, qualityThreshold);
				g.setColor(qc);
				// Gaps ('-') are never replaced, even when they match the editing row.
				if(matchStyle==2 && j != editBase && sq != '-' && !differs(sq, sequences[editBase][i])) {
					sq = '.';
				}
				// '~' is shown as '-'.
				g.drawString(String.valueOf(sq=='~' ? '-' : sq), columnPositions[i] - halfCharWidth2, x);
				
				x += lineHeight2;
				
				// draw alignment info parts
				if(matchStyle == 1 
							&& j+1 < sequences.length && j >= 0) {
					
					char a = sequences[j][i];
					char b = sequences[j+1][i];
					
					int vch;
					
					// if a gap occurred in between, draw a blank character
					if(a == '~' || b == '~') {
						vch = 32;
						g.setColor(Color.BLACK);
						
					// if the two bases are identical, draw a colon
					}else if(a == b) {
						vch = 58;
						g.setColor(Color.BLACK);
						
					// if the bases differ, draw an asterisk (red when both have a quality of at least 20)
					}else {
						vch = 42;
						// Qualities may be null; then mismatches are always black.
						if(qualities != null && qualities[j][i] >= 20 && qualities[j+1][i] >= 20) {
							g.setColor(Color.red);
						}else {
							g.setColor(Color.BLACK);
						}
					}
					
					g.drawString(String.valueOf((char)vch), columnPositions[i]-quarterCharWidth, x);
					
					x += lineHeight2;
				}
			}
		}
		
		// draw base numbers with start offset
		if(showNumbers) {
			g.setColor(AbstractSequenceView.baseNumberColor);
			g.setFont(AbstractSequenceView.numberFont);
			for(int i = startColumn; i<= endColumn; i++) {
				int j = i+baseNumberOffset;
				// shift non-negative values up by one so that numbering starts with one;
				// negative offsets give base numbers less than one.
				if(j >= 0) j++;
				// A tick and label is drawn at base 1 and at every multiple of markerSpacing.
				if(j==1 || j % markerSpacing == 0) {
					g.drawLine(columnPositions[i], rulerHeight, columnPositions[i], 0);
					g.drawString(String.valueOf(j), columnPositions[i]+2, rulerHeight);
				}
			}
		}
		
		// draw the cursor bar
		if(cursorBase >= columnPositions.length) cursorBase = -1;
		if(cursorBase >= 0) {
			int cursorHeight = this.getHeight()-rulerHeight-1;
			g.setColor(SwingUtils.withAlpha(AbstractSequenceView.cursorBgColor, 90));
			g.fillRect(columnPositions[cursorBase]-halfCharWidth2-1, rulerHeight, charWidth2, cursorHeight);
			if(hasFocus()) {
				g.setColor(AbstractSequenceView.cursorFocusColor);
				g.drawRect(columnPositions[cursorBase]-halfCharWidth2-1, rulerHeight, charWidth2, cursorHeight);
			}
			g.setPaintMode();
		}
		
		// make sure the name panel is redrawn as well
		this.getNamePanel().repaint();
	}
	
	public boolean isInteractive() {
		// Editing needs both CodeView's interactive state and a changeable model.
		if(super.isInteractive() && model2.changeable == true) return true;
		return false;
	}
	public final Color getBackground() {
		if(isInteractive()) return AbstractSequenceView.normalBgColor;
		else return AbstractSequenceView.disabledBgColor;
	}
	
	// view-switching function
	
	/**
		If this AlignmentPanel has names to display, returns a Component that will
		draw them side-by-side with the alignment matrix.
		
		<p>Returns <code>null</code> if there are no sequences or no names to display.
	*/
	public final JComponent getNamePanel() {
		// Returns null when there are no sequences; callers must check.
		if(sequences.length == 0 || rowNames == null) return null;
		if(namePanel == null) {

			if(rowNames != null) {
				nameWidth = 0;
				for(int i = 0; i < rowNames.length; i++) {
					// Measured once, when the panel is created, including the ": " suffix; names
					// changed later do not resize it.
					nameWidth = Math.max(nameWidth, getFontMetrics(AbstractSequenceView.labelFont).stringWidth(rowNames[i]+": "));
				}
				if(namePanel != null) namePanel.repaint();
			}

			// create name panel on-demand
			namePanel = new JComponent() {
				public final void paintComponent(Graphics gx) {
					Graphics2D g2 = (Graphics2D)gx;
					g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasing ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
					g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, textAntialiasing ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);

					gx.setColor(AbstractSequenceView.disabledBgColor);
					gx.fill3DRect(0,0, getNameWidth(AlignmentPanel.this), this.getHeight(), true);
					gx.setFont(AbstractSequenceView.labelFont);
					int top = rulerHeight;
					
					// check to see what to draw at the head of this panel
					String title = model2.name;
					if(isShowNames(AlignmentPanel.this) && title != null) {
						// calculate font metrics for current font
						int si = getFontMetrics(AbstractSequenceView.charFont).stringWidth(title);
						
						// height of the title area
						int cst = lineHeight2+1;

						if(AlignmentPanel.this.hasFocus()) gx.setColor(AbstractSequenceView.cursorFocusColor);
						else gx.setColor(CodeView.defaultBackground);
						
						gx.setFont(AbstractSequenceView.numberFont);
						gx.fill3DRect(0,0, getNameWidth(AlignmentPanel.this), cst, true);
						if(AlignmentPanel.this.hasFocus()) gx.setColor(Color.WHITE);
						else gx.setColor(Color.BLACK);
						gx.drawString(title, 0, top);
					}
					
					// Row baselines match the matrix: the first sits one line below the ruler.
					top = top + lineHeight2;
					
					gx.setFont(AbstractSequenceView.charFont);
					for(int j = 0; j < sequences.length; j++) {
						if(isHighlightEditingRow(AlignmentPanel.this) && j == editingSequenceIndex) {
							gx.setColor(AbstractSequenceView.cursorBgColor);
							gx.fillRect(0, top-lineHeight2, this.getWidth() - 1, lineHeight2);
						}
						gx.setColor(Color.BLACK);
						// Tolerates fewer names than rows.
						if(rowNames.length > j) gx.drawString(rowNames[j]+":", 0, top);
						gx.setColor(Color.darkGray);
						top += lineHeight2;
						// Keeps name rows aligned with the extra match line in style 1.
						if(matchStyle == 1) top += lineHeight2;
					}
				}
				public final Dimension getPreferredSize() {
					// Height follows the matrix so that names stay level with their rows.
					return new Dimension(getNameWidth(AlignmentPanel.this), AlignmentPanel.this.getPreferredSize().height);
				}
			};
			namePanel.setBackground(AbstractSequenceView.normalBgColor);

			// clicking a name selects the row being edited
			namePanel.addMouseListener(new MouseAdapter() {
				public final void mouseClicked(MouseEvent e) {
					AlignmentPanel.this.requestFocusInWindow();
					if(AlignmentPanel.this.isInteractive()) {
						int row = AlignmentPanel.this.rowAt(e.getY());
						if(row != -1) AlignmentPanel.this.computeY(row);
					}
				}
			});
		}
		
		
		return namePanel;
	}
	
	/** 
		Computes the row intersected by the given y position (in pixels).
		If none, returns <code>-1</code>. 
	*/
	public final int rowAt(int y) {
		int top = rulerHeight;
		for(int h = 0; h < sequences.length; h++) {
			if(y >= top && y <= (top + lineHeight2)) return h;
			top = top + lineHeight2;
			if(matchStyle == 1) top += lineHeight2;
		}
		
		return -1;
	}
	
	/**
		Returns the aligned position (column) intersected by
		the given xpos in the panel.
	*/
	public final int columnAt(int xpos) {
		// Inverse of columnPositions, rounded to the nearest column: width 10, half 5 and
		// leftOffset 0 map x 10–14 to column 0 and x 15 to column 1.
		return (xpos+halfCharWidth2) / columnWidth + leftOffset-1;
	}
	
	/**
		Scrolls the view so that the given column is centered.
	*/
	public final void paintCursorAt(int i) {
		if(interactive) {
			super.paintCursorAt(i);
			return;
		}
		// Out-of-range columns are ignored.
		if(this.columnPositions == null || i <= -1 || i >= columnPositions.length) return;
		
		// center on the given base.
		int spos = columnPositions[i];
		int visWidth = this.getVisibleRect().width;
		int namewidth = 0;
		if(getNamePanel() != null) namewidth = getNamePanel().getWidth();
		// Shifted by half the name panel width so that the column lands in the middle of the part
		// not covered by names.
		this.scrollRectToVisible(new Rectangle(spos-(visWidth/2)+namewidth/2, 0, visWidth, this.getHeight()));
	}
	
	/**
		Scrolls the view so that the given base is shown.  Has no effect
		if the base is already in view.
		
		@param i The base to show.
	*/
	public final void centerOnCursor(int i) {
		if(interactive) {
			super.paintCursorAt(i);
			return;
		}
		if(i <= -1 || i >= columnPositions.length) return;

		int spos = columnPositions[i];
		Rectangle visible = getVisibleRect();
		// Scrolls only when the column's x is outside the visible area.
		if(!visible.contains(spos, visible.y)) paintCursorAt(i);
	}
	
	/**
	 * Height is not fitted to the viewport, so tall alignments scroll vertically.
	 */
	public final boolean getScrollableTracksViewportHeight() { return false; }
	
	public final Dimension getPreferredSize() {
		if(interactive) return super.getPreferredSize();
		if(sequences == null) sequences = model2.getSequences();
		int bottom = columnToX(sequences.length-1) + lineHeight2;
		// Two spare columns beyond those shown: 100 columns, offsets 5 and 3, and width 10 give
		// (2+92)*10 = 940 px.
		int right = (2+columnCount-leftOffset-rightOffset)*columnWidth;
		return new Dimension(right, bottom+halfLineHeight);
	}
	
	public final Dimension getMinimumSize() {
		// Zero minimum width lets the panel shrink horizontally inside a scroll pane.
		return new Dimension(0, getPreferredSize().height);
	}
	
	public final int registerWithScrollBar() {
		// The current row, used as the reference row for the index conversions below.
		return model2.currentIndex;
	}
	
	//
	// Implementation
	//
	
	/**
		Sets the index of the row being edited, repainting if it changed,
		and fires an 'editing_sequence_index' property change.
	*/
	public final void computeY(int j) {
		if(j != editingSequenceIndex) {
			// Keeps the view and the model on the same row.
			editingSequenceIndex = model2.currentIndex = j;
			getModel().refreshAll();
			this.repaint();
			if(namePanel != null) namePanel.repaint();
		}
		// Old value -2 differs from any real index, so the event fires even when the row did not
		// change.
		this.firePropertyChange("editing_sequence_index", -2, editingSequenceIndex);
	}

	/** 
		Changes the way the AlignmentPanel displays letters that match those in the editing row.
		
		@param matchStyle The new matchStyle that governs the rendering of this AlignmentPanel:
			1 (line), 2 (dimmed) or 3 (highlighted mismatches).
	*/
	public final void setMatchStyle(int matchStyle) {
		this.matchStyle = matchStyle;
		// Persisted so that loadPreferences restores it.
		AppConfiguration.getInstance().putInt("seqedit.alignment.match_style", matchStyle);
		scheduleRevalidate();
		repaint();
		revalidate();
		if(this.getParent() != null) {
			// Row spacing changes the total height, so ancestors are laid out again; this assumes
			// three levels of parents whenever there is a parent.
			this.getParent().doLayout();
			this.getParent().getParent().doLayout();
			this.getParent().getParent().getParent().doLayout();
			this.getParentFrame().doLayout();
		}

	}
	
	/** Returns the AlignmentModel that this AlignmentPanel displays. */
	public final SequenceModel getSequenceModel() {
		return model2;
	}
	
	/**
		Returns the y-position of the given row.
		
		@param column The row whose position we want to find.
	*/
	private final int columnToX(int column) {
		int x = rulerHeight;

		// if displaying a line-style match, account for the line in between each pair of rows.
		if(matchStyle == 1) {
			// Each row after the first also takes a match line: with line height 15, row 2 starts
			// 60 px below the ruler instead of 30.
			if(column > 0) x += lineHeight2*(column*2 - 1) + lineHeight2;
		}else {
			x += lineHeight2*column;
		}
		return x;
	}
	
	/** 
		Returns the aligned base that the user clicked on, or <code>-1</code>
		if no base is currently selected.
	
		@return The model index.
	*/
	public final int getCursorBase() {
		if(cursorBase==-1) return cursorBase;
		// Converts the aligned column into an ungapped index within the current row; -1 passes
		// through.
		return model2.toUngappedIndex(cursorBase, this.registerWithScrollBar());
	}
	
	/**
		Selects the base on the cursor.
		
		@param base The model index of the base to select.
	*/
	public final void selectCursorBase(int base) {
		if(base==-1) {
			this.cursorBase=base;
			return;
		}
		// Inverse of getCursorBase: an ungapped index in the current row becomes an aligned
		// column.
		this.cursorBase = model2.toAlignedIndex(base, registerWithScrollBar());
	}
	
	/**
		Return the indices currently selected, if any.
		
		@return The selected column indices.  Returned array may be empty, indicating
			that no columns are selected.
	*/
	public final int[] getSelectedIndices() {
		if(selectionStart == -1 || selectionEnd == -1) {
			return new int[0];
		}else {
			IntList indexList = new IntList();
			int min = Math.min(selectionStart, selectionEnd);
			int max = Math.max(selectionStart, selectionEnd);
			// Inclusive of both ends, whatever the order of start and end.
			for(int i = min; i <= max; i++) indexList.add(i);
			return indexList.toArray();
		}
	}
	
	private static final boolean differs(char a, char b) {
		// Plain character comparison, so case counts.
		return a != b;
	}
	
	/** Returns the icon {@link IconRegistry#ALIGNMENT_ICON}. */
	public final Icon getIcon() {
		return IconRegistry.getIcon(IconRegistry.ALIGNMENT_ICON);
	}
	
	/** 
		Loads user Preferences from AppConfiguration.  Sets fields to defaults if not found
		yet.
	*/
	public final void loadPreferences(String ns) {
		matchStyle = AppConfiguration.getInstance().getIntOrDefault("seqedit.alignment.match_style", 2);
		super.loadPreferences(ns);
	}
	
	public final int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) { 
		// Horizontal scrolling moves one column per unit.
		if(orientation == SwingConstants.HORIZONTAL) return columnWidth;
		return super.getScrollableUnitIncrement(visibleRect, orientation, direction);
	}
	
	public final void setInteractive(boolean isIa) {
		super.setInteractive(isIa);
		if(!isIa) {
			// -1 matches no row, so the name panel highlights nothing; enabling again falls back
			// to row 0.
			editingSequenceIndex = -1;
		}else {
			if(editingSequenceIndex == -1) editingSequenceIndex = 0;
		}
	}
	
	/** Returns the width of the name panel. */
	public static final int getNameWidth(AlignmentPanel p) { return p.nameWidth; }
	
	/** Returns whether the model's title is drawn at the head of the name panel. */
	public static final boolean isShowNames(AlignmentPanel p) { return p.showNames; }
	
	/** Returns the cached value of the highlight_editing_row */
	public static final boolean isHighlightEditingRow(AlignmentPanel p) { return p.highlightEditingRow; }
}
