/*
 * Interactive bar from 0 to maxValue, split into colored ranges at ascending threshold values;
 * colors holds one entry more than thresholds. Dragging a marker moves a threshold between its
 * neighbours. A popup menu inserts or deletes thresholds or recolors a range, and a double click
 * on a range recolors it. Pixel positions map to values through leftOffset and barScale in
 * toValue. Each change is written back to AppConfiguration as a ColorRangeMap under the same key
 * the constructor reads.
 */
package unnamed;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Arrays;

import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public final class ThresholdEditor extends JComponent implements MouseMotionListener, MouseListener 
{
	// -------------------------------------------
	
	private int maxValue          = 99;
	public Font font             = AppConfiguration.getInstance().getFont("general.font.base.char");
	public int lineHeight        = (font!=null)?SwingUtils.scaleForDpi(getFontMetrics(font).getHeight()):10;
	public int charWidth         = (font!=null)?getFontMetrics(font).charWidth('0'):10;
	public int barScale          = 4;
	public int barHeight         = 15;
	public int padding           = 4;
	public int leftOffset        = padding+charWidth;
	public int markerWidth       = 5;
	
	/**
	 * colors[i] fills the range that starts at thresholds[i-1] (or 0) and ends at thresholds[i]
	 * (or maxValue); thresholds must stay ascending for binarySearch and the drag limits.
	 */
	public Color[] colors;
	public byte[] thresholds;
	public Cursor hoverCursor = null;
	
	/**
	 * Index of the threshold being dragged, or -1 when no drag is in progress.
	 */
	public int dragIndex         = -1;
	public JPopupMenu popupMenu  = new JPopupMenu();
	
	// -------------------------------------------
	
	public ThresholdEditor(final int maxValue) 
	{
		this.maxValue = maxValue;
		ColorRangeMap crm = (ColorRangeMap) AppConfiguration.getInstance().getHolder("seqedit.pref.thresholds", new ColorRangeMap(), null);
		
		if(crm==null) resetDefaults();
		else {
			// The stored map's arrays are assigned here, not copied, and dragging edits them in
			// place.
			colors     = crm.colors;
			thresholds = crm.thresholds;
		}
		
		addMouseListener(this);
		addMouseMotionListener(this);
	}
	
	// -------------------------------------------
	
    public final void paintComponent(Graphics g) {
		final boolean enabled = isEnabled();
		
		// With maxValue 50 and barScale 4 the bar is 200 pixels wide.
		final int barMaxWidth = barScale*maxValue;
		final int yOffset = padding+lineHeight;
		
		g.setColor(enabled?Color.BLACK:Color.lightGray);
		g.drawRect(leftOffset,yOffset,barMaxWidth,barHeight);
		
		g.setColor(enabled?Color.GRAY:Color.lightGray);
		final int markerYBase = yOffset + (barHeight+lineHeight)/2 - 2;
		g.drawString("0", leftOffset-charWidth-1,markerYBase);
		g.drawString(""+maxValue, leftOffset+barMaxWidth+2, markerYBase);
		
		for(int i=0;i<colors.length;i++) {
			// With thresholds {10, 20} and barScale 4 the three ranges start at leftOffset,
			// leftOffset+40 and leftOffset+80.
			int x1 = leftOffset + ((i>0)?barScale*thresholds[i-1]:0);
			int x2 = leftOffset + ((i<thresholds.length-1)?barScale*thresholds[i]:barMaxWidth);
			
			g.setColor(colors[i]);
			if(!enabled) g.setColor(withAlpha(g.getColor()));
			
			g.fillRect(x1+1,yOffset+1,x2-x1-1,barHeight-1);
			
			if(i>0) {
				g.setColor(Color.GRAY);
				if(!enabled) g.setColor(withAlpha(g.getColor()));
				// Marker i sits on the boundary at thresholds[i-1], centred by half its width,
				// with the value printed above it.
				g.fill3DRect(x1-(markerWidth/2),lineHeight,markerWidth,barHeight+2*padding,true);
				
				String number = ""+thresholds[i-1];
				g.setColor(Color.BLACK);
				if(!enabled) g.setColor(withAlpha(g.getColor()));
				g.drawString(number,x1,lineHeight-1);
				
				g.setColor(colors[i]);
				if(!enabled) g.setColor(withAlpha(g.getColor()));
				g.drawLine(x1,lineHeight+padding,x1,lineHeight+padding+barHeight);
			}
		}
    }
    
    // -------------------------------------------
    
    public final Dimension getPreferredSize() {
    	return new Dimension(maxValue*barScale + leftOffset + 4*charWidth, barHeight+2*padding + lineHeight + 2);
    }
    
    // -------------------------------------------
    
    public final int indexOfValue(int mouseXpos) {
    	// Only an exact value hit counts: with barScale 4 the pixels leftOffset+40 to
    	// leftOffset+43 all map to 10, so a marker has a 4-pixel grab zone.
    	byte value = toValue(mouseXpos);
    	for(int i=0; i<thresholds.length; i++)
    		if(thresholds[i]==value) return i;
    	return -1;
    }
    
    // -------------------------------------------
    
    public final int insertionIndex(int mouseXpos) {
    	// Returns the range under the pointer: with thresholds {10, 20}, value 5 gives 0, 10 or 15
    	// give 1, and 25 falls past every threshold and gives the last color index, 2.
    	byte value = toValue(mouseXpos);
    	for(int i=0; i<thresholds.length; i++)
    		if(value < thresholds[i]) return i;
    	return (colors.length-1);
    }

    // -------------------------------------------
    
    public final Cursor getCursor() {
    	return (hoverCursor!=null)?hoverCursor:super.getCursor();
    }
    
    // -------------------------------------------
    
    public final boolean contains(int x, int y) {
    	// manually show hand symbols
    	if(isEnabled() && indexOfValue(x)>=0) {
    		// Swing calls contains while tracking the pointer, so it doubles as the place where
    		// the hover cursor is chosen.
    		hoverCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
    	} else hoverCursor = Cursor.getDefaultCursor();
    	
    	return super.contains(x,y);
    }
    
    public final void showPopupMenu(final Point p) {
    	// The menu is rebuilt on each call, so its items capture the clicked index or value.
    	popupMenu.removeAll();
    	final int index;
    	
    	if((index=indexOfValue(p.x))>=0) {
    		JMenuItem delMi = new JMenuItem("Delete Threshold");
    		delMi.addActionListener(new ActionListener() {
				public void actionPerformed(final ActionEvent e) {
					thresholds = ArrayUtils.removeAt(thresholds,index);
					// Deleting threshold i drops colors[i+1], so the range on its left grows: {10,
					// 20} with red, yellow, green becomes {20} with red, green.
					colors     = (Color[]) ArrayUtils.removeAtInto(colors, index+1, new Color[colors.length-1]);
					repaint();
					persist(ThresholdEditor.this);
				}
    		});
    		popupMenu.add(delMi);
    	} else {
    		final byte value = toValue(p.x);
    		JMenuItem insMi = new JMenuItem("Insert Threshold " + value);
    		insMi.addActionListener(new ActionListener() {
				public void actionPerformed(final ActionEvent e) {
					// The value is absent here, so binarySearch returns -(insertion point)-1:
					// inserting 15 into {10, 20} gives -2, index 1, thresholds {10, 15, 20} and
					// colors red, yellow, yellow, green, the new range copying the color it split.
					int index = -Arrays.binarySearch(thresholds,value)-1;
					thresholds = ArrayUtils.insertAt(thresholds,index,value);
					colors     = (Color[]) ArrayUtils.insertAt(colors, index, colors[index]);
					repaint();
					persist(ThresholdEditor.this);
				}
    		});
    		popupMenu.add(insMi);	
    	}

    	final int colorIndex = insertionIndex(p.x);
    	JMenuItem colorMi = new JMenuItem("Change Color...");
    	colorMi.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				editColorOf(ThresholdEditor.this,colorIndex);
			}
    	});
    	popupMenu.add(colorMi);	
    	
    	popupMenu.show(this,p.x,p.y);
    }
    
    // -------------------------------------------
    // mouse listener stuff
    
	public final void mouseDragged(MouseEvent e) {
		if(!isEnabled()) return;
		if(dragIndex>=0) {
			final byte n = toValue(e.getX());
			final int lastIndex = thresholds.length-1;
			// A new value is accepted only inside 0..maxValue and strictly between its neighbours,
			// which keeps thresholds ascending and distinct.
			if( (n>=0)
				&& (n<=maxValue)
				&& (dragIndex==0||thresholds[dragIndex-1]<n)
				&& (dragIndex==lastIndex||thresholds[dragIndex+1]>n)
				) {
				thresholds[dragIndex] = toValue(e.getX());
				saveThresholds();
				repaint();
			}
		}
	}

	public final void mouseMoved(MouseEvent e) {
	}

	public final void mouseClicked(final MouseEvent e) {
		if(!isEnabled()) return;
		// Popup triggers are checked on press, release and click because platforms differ in which
		// event reports them.
		if(e.isPopupTrigger()) {
			showPopupMenu(e.getPoint());
			return;
		}
		// A double click on a range rather than a marker recolors that range.
		if(e.getClickCount()==2 && indexOfValue(e.getX())<0) {
			editColor(insertionIndex(e.getX()));
		}
		
	}

	public final void mousePressed(MouseEvent e) {
		if(!isEnabled()) return;
		if(e.isPopupTrigger()) showPopupMenu(e.getPoint());
		dragIndex = indexOfValue(e.getPoint().x);
	}

	public final void mouseReleased(MouseEvent e) {
		if(!isEnabled()) return;
		if(e.isPopupTrigger()) showPopupMenu(e.getPoint());
		dragIndex = -1;
		// Saves on every release, whether or not a threshold moved.
		saveThresholds();
	}

	public final void mouseEntered(MouseEvent e) {
	}

	public final void mouseExited(MouseEvent e) {
	}
	
	// -------------------------------------------

	public final ColorRangeMap getThresholds() {
		return new ColorRangeMap(thresholds,colors);
	}
	
	// -------------------------------------------

    public final void resetDefaults() {
	// Defaults: values below 10 are red, 10 to 19 yellow, 20 and above green.
	thresholds = new byte[] { 10,20 };
	colors     = new Color[] { Color.red, Color.yellow, Color.green };
	
	repaint();
	saveThresholds();	
    }
    
	// -------------------------------------------

    private void saveThresholds() {
    	AppConfiguration.getInstance().putHolder("seqedit.pref.thresholds",getThresholds(),false);
    }

	// -------------------------------------------
    
	private Color withAlpha(Color g) {
		return new Color(g.getRed(),g.getGreen(),g.getBlue(),50);
	}
	
    // -------------------------------------------

	private byte toValue(final int mouseXpos) {
		// Integer division truncates toward zero: with barScale 4, x = leftOffset+43 gives 10, and
		// pixels up to 3 left of leftOffset also give 0.
		return (byte) ((mouseXpos-leftOffset)/barScale);
	}
	
    // -------------------------------------------
	
    private void editColor(final int index) {
	    JColorChooser chooser = new JColorChooser(colors[index]);
	    int result = MessageDialog.showDialog(ThresholdEditor.this, "Threshold Color", chooser);
	    // The color is applied and saved only when the dialog returns 0.
	    if (result == 0) {
	    	colors[index] = chooser.getColor();
	    	repaint();
	    	saveThresholds();
	    }
    }
    
    // -------------------------------------------
    // helper methods to expose private functionality to inner classes
    
    public static final void persist(final ThresholdEditor thresholdEditor) {
    	thresholdEditor.saveThresholds();
    }
    
    public static final void editColorOf(final ThresholdEditor thresholdEditor, final int index) {
    	thresholdEditor.editColor(index);
    }
    
    // -------------------------------------------

}
