/*
 * Lays the characters of a SequenceModel out in wrapped rows, split into blocks of blockSize, and
 * paints them with their highlights, cursor, number guides, selection and an optional header.
 * hasData computes the gutter width and the wrap width, then stores every index's x position and
 * text baseline in xPositions and yPositions. Painting, getPreferredSize, indexAt and scrolling
 * all read those arrays. updateLayout runs hasData and repaints; it is called from the
 * constructor, setDocument and validate. Each of those paths runs loadPreferences first, because
 * the layout uses the font metrics it sets.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * Draws a sequence as plain text.
 *
 */
public class CodeView extends TrackingScrollPanel implements IconProvider{
		
	public SequenceModel document;
	
	/** Stores the screen coordinates of each index. */
	private int[] xPositions = new int[0];

	/**
	 * Baseline y of each index. It never decreases as the index grows, because it depends only on
	 * index / wrapWidth, and indexAt relies on that order for its binary search.
	 */
	private int[] yPositions = new int[0];
	
	/**
	 * Number of characters per group; extra space is placed between groups and number ticks are
	 * drawn once per group.
	 */
	private int blockSize = 10;
	
	/**
	 * Characters per row. hasData resets it to a whole number of blocks that fits the parent, and
	 * to at least one block.
	 */
	private int wrapWidth = 50;
	
	private int rowGap = 5;
	
	/**
	 * Integer division makes this 2, so the cursor box starts 2 pixels above the top of the
	 * character row.
	 */
	private int focusOffset = rowGap / 2;
	
	private int leftMargin = 5;
	
	private int topMargin = 5;

	private int bottomMargin = 5;
	
	private int gutterWidth = 5;
	
	/**
	 * Set by loadPreferences from the fonts; the layout and paint code read these metrics.
	 */
	private int numberHeight;
	
	private int digitWidth;

	private int lineHeight;
	
	private int charWidth;
	
	private int halfCharWidth;

	/**
	 * Horizontal step from one character to the next in a row.
	 */
	public int columnPadding = charWidth + 1;
	
	/**
	 * Extra horizontal gap added after each complete block within a row.
	 */
	public int groupSpacing = 2 * charWidth;
	
	/**
	 * When this is non-null, paintComponent draws the header, and setAction reserves a line of top
	 * margin for it.
	 */
	public Action action;
	
	/**
	 * Area of the header box from the last header paint, not counting the leading icon.
	 */
	public Rectangle drawnBounds;
	
	public boolean checked = false;
	
    /**
     * Read once from a fresh JLabel when the class loads; it is the header fill when the view has
     * no focus.
     */
    public static Color defaultBackground = new JLabel().getBackground();

	public boolean active = true;
	
	public boolean pending = false;
	
	/**
	 * When true, the view is painted as focused even without keyboard focus.
	 */
	public boolean forcedFocus = false;
	
    	/*== Caches ==*/
	public char[] text;
	
	/*== Methods ==*/
	
	public CodeView(){
	}
	
	/**
	 * Wires the view to the document, then sets font metrics, then runs the layout. The metrics
	 * must come before the layout because computeX and computeY use them.
	 */
	public CodeView(SequenceModel document){
		this();
		this.document = document;
		// Registers this view with the document through addWrappedListener.
		this.document.addWrappedListener(this);		
		loadPreferences(null);
		// Widen the columns a bit for type 0 sequences
		if(document.sequenceType == 0){
			// The compound assignment truncates back to an int. For example, 10 becomes 14 and 11
			// becomes 15.
			columnPadding *= 1.4;
		}		
		updateLayout();
	}
	
    /** Disabled sequences can't be selected, dragged or edited. */
    public boolean isInteractive(){
        // Needs both the superclass check and an editable document; having no document counts as
        // editable.
        if(super.isInteractive() && (document == null || document.changeable)){
            return true;
        }else{
            return false;
        }
    }	

	/**
	 * Recomputes the layout caches. It returns false, changing nothing, when there is no document
	 * or no visible width.
	 */
	public boolean hasData(){
		if(document == null){
			return false;
		}
		
		// Without a visible size there is nothing to lay out yet.
		Rectangle visible;
		if((visible = getVisibleRect()).width <= 0)
			return false;
		
		// Gutter holds three spaces plus the digits of the length. For length 1234 that is "
		// 1234", so 7 * digitWidth.
		gutterWidth = digitWidth * new StringBuffer("   ").append(document.length()).toString().length();
		text = document.getChars();
		
		// Wrap at page width or block size, whichever is larger
		if(getParent() != null){
			int parentWidth = getParent().getWidth();
			int available = parentWidth - (gutterWidth - leftMargin * 2);
			// Counts the whole blocks that fit, where each block takes blockSize characters plus
			// one group gap. For example, 600 pixels at 110 per block gives 5 blocks, so wrapWidth
			// is 50. If less than one block fits, wrapWidth falls back to blockSize.
			int wrapBlocks = available / (columnPadding * blockSize + groupSpacing);
			wrapWidth = Math.max(blockSize, wrapBlocks * blockSize);
		}
		
		// Both arrays are rebuilt to the document length; an empty document leaves them empty, and
		// paintComponent then paints only the background.
		xPositions = new int[document.length()];
		yPositions = new int[document.length()];
		for(int i = 0; i < xPositions.length; i++){
			xPositions[i] = computeX(i);
			yPositions[i] = computeY(i);
		}
		
		return true;
	}
    public void paintComponent(Graphics screen){
        Graphics2D g = (Graphics2D)screen;
//		 Set antialiasing priorities and apply the settings
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasing ? RenderingHints.VALUE_ANTIALIAS_ON
				: RenderingHints.VALUE_ANTIALIAS_OFF);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				textAntialiasing ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON
						: RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        
        Rectangle visible = getVisibleRect();
        int rx = visible.x;
        int ry = visible.y;
        int rw = visible.width;
        int rh = visible.height;
        
        /* Set background */
        screen.clipRect(rx, ry, rw, rh);
        
        screen.setColor(AbstractSequenceView.normalBgColor);
        screen.fillRect(rx, ry, rw, rh);
        // With no laid-out characters, only the background is painted.
        if(xPositions == null || xPositions.length == 0){
            return;
        }
        
	    int editPos = document.getLeftBorder();
	    int endPos = document.getRightBorder();
	    // A border of -1 means no limit. The end is also clamped to the last index, so the colour
	    // test below stays in range.
	    if(editPos == -1){
	        editPos = 0;
	    }
	    if(endPos == -1 || endPos >= xPositions.length){
	        endPos = xPositions.length - 1;
	    }
        // Right edge of the last character in the first row. Every row shares the same column
        // positions, so this is the right edge of any full row.
        int lineEnd = xPositions.length > 0 ? xPositions[Math.min(wrapWidth, xPositions.length) - 1] + charWidth : 0;
            
		/* Paint highlight boxes */
		if(model != null){
			Highlight[] highlightData = model.getHighlights();
			if(highlightData != null){
				int rectCount = 0;
				Vector rectList = new Vector();
				for(int i = 0; i < highlightData.length; i++){
					try{
						Highlight marker;
						// Markers with an end outside the laid-out range are skipped.
						if((marker = highlightData[i]).start < 0 || marker.end < 0
							|| marker.start >= xPositions.length
							|| marker.end >= xPositions.length
						){
							continue;
						}
						
						// yPositions holds baselines, so each box runs from baseline - lineHeight
						// to the baseline. It starts one pixel left of the first character and
						// ends at the right edge of the last one.
						int startColumn = xPositions[marker.start] - 1;
						int endColumn = xPositions[marker.end] + charWidth - 1;
						
						int startRow = yPositions[marker.start];
						int endRow = yPositions[marker.end];	

						screen.setColor(marker.color);
						
						String label = marker.describeRange(
							baseNumberModel.applyOffset(marker.start),
							baseNumberModel.applyOffset(marker.end)
						);
						
						// A range spanning rows is drawn in three parts: the first row from the
						// start to lineEnd, each full middle row, and the last row from the line
						// start to endColumn. Each part is recorded with the label.
						if(startRow != endRow){
							final int lineStart = leftMargin + gutterWidth;
							int rowY;
							screen.fill3DRect(startColumn, startRow - lineHeight, lineEnd - startColumn, lineHeight, true);
							rectList.add(
								new NamedRectangle(startColumn, startRow - lineHeight, lineEnd
									- startColumn, lineHeight, label)
							);
							// Steps one row pitch, lineHeight + rowGap, at a time over the
							// baselines strictly between the first and last rows.
							for(  rowY = startRow + lineHeight + rowGap; 
								  rowY < endRow;
                                  rowY += (lineHeight + rowGap)
							){
								screen.fill3DRect(lineStart, rowY - lineHeight, lineEnd - lineStart, lineHeight, true);
								rectList.add(
									new NamedRectangle(lineStart, rowY - lineHeight, lineEnd - lineStart, lineHeight, label)
								);
							}
							screen.fill3DRect(lineStart, endRow - lineHeight, endColumn
								- lineStart, lineHeight, true);
							rectList.add(
									new NamedRectangle(lineStart, endRow - lineHeight, endColumn
									- lineStart, lineHeight, label
								)
							);
						}else {
						    screen.fill3DRect(startColumn, startRow - lineHeight, endColumn
									- startColumn, lineHeight, true);
							rectList.add(
								new NamedRectangle(startColumn, startRow - lineHeight, endColumn
									- startColumn, lineHeight, label
								)
							);
						}
						screen.setColor(Color.BLACK);
						// draw end-cap borders
						screen.drawLine(
							startColumn, startRow, startColumn, startRow - lineHeight
						);
						screen.drawLine(
							endColumn, endRow, endColumn, endRow - lineHeight
						);
					}catch(Exception e){
						Exception err = e;
						Logger.logError(e);
					}
				}
				screen.setPaintMode();
				// Replaces overlays with the rectangles painted in this pass.
				overlays = (NamedRectangle[])rectList.toArray(new NamedRectangle[0]);
			}
		}
        
        /* Paint the cursor */
        if(cursorBase >= 0 && cursorBase < xPositions.length){
            // XOR mode makes the cursor box invert what lies beneath it. Paint mode is restored
            // after drawing.
            screen.setXORMode(Color.WHITE);
            screen.setColor(AbstractSequenceView.cursorBgColor);
            screen.fillRect(xPositions[cursorBase] - 1, yPositions[cursorBase] - lineHeight
				- focusOffset, charWidth + 2, lineHeight + rowGap
            );
            if(hasFocus() || forcedFocus){
                screen.setColor(AbstractSequenceView.cursorFocusColor);
				screen.drawRect(xPositions[cursorBase] - 1, yPositions[cursorBase] - lineHeight
					- focusOffset, charWidth + 2, lineHeight + rowGap
				);
			}
            screen.setPaintMode();
		}
            
        if(showNumbers){
            /* Draw the base number guide */
//			 Number-number guide lines
            screen.setColor(AbstractSequenceView.baseNumberColor);
            screen.setFont(AbstractSequenceView.numberFont);
	        markerSpacing = blockSize;
		    for(int i = 0, bound = Math.min(wrapWidth, xPositions.length); i < bound; i++){
		        // Numbering skips zero. With baseNumberOffset -5, the ticks at i = 0 and 10 read
		        // -5 and 6.
		        int tickIndex = i + baseNumberOffset;
				if(tickIndex >= 0){ // skip the non-extant position 0
					tickIndex++;
				}
				int tickX = xPositions[i] + halfCharWidth;
				int tickY = yPositions[i] - lineHeight;
				// True for i = 0, 10, 20, and so on when markerSpacing is 10, so a tick marks the
				// first column of each group in the first row.
				if(((i + 1) % markerSpacing) == 1){
					screen.drawLine(tickX, tickY - numberHeight + 2, tickX, tickY + 2);
					screen.drawString(String.valueOf(tickIndex), tickX + 2, tickY);
				}
			}
			
			// Line-number guides
			for(int i = 0; i < xPositions.length; i += wrapWidth){
			    int pad = leftMargin;
		        int index = i + baseNumberOffset;
				if(index >= 0){ // skip pos. 0
				    index++;
				}
			    // Pads the label so it right-aligns to a four-character width. For example, 7 gets
			    // three digit widths, 42 two, 123 one, and -3 two.
			    if(index < -99){
			        pad += 0;
			    }else if(index < -9){
			        pad += digitWidth;
				}else if(index < 0){
				    pad += 2 * digitWidth;
				}else if(index < 10){
				    pad += 3 * digitWidth;
				}else if(index < 100){
				    pad += 2 * digitWidth;
				}else if(index < 1000){
				    pad += digitWidth;
				}
				
				screen.drawString(String.valueOf(index), pad, yPositions[i]);
			}
		}
        
        /* Begin painting the sequence text */
        int fromY = ry;
        int pageEnd = ry + rh + lineHeight + rowGap;
		// With x = 0 the x scan in indexAt does not advance, so these give row-level bounds. The
		// end point is one row pitch past the bottom, so the last partly visible row is included.
		int indexStart = indexAt(new Point(0, fromY));
        int indexEnd = indexAt(new Point(0, pageEnd));
		screen.setFont(AbstractSequenceView.charFont);
		char sample;
				
		int type = document.sequenceType;
        for(int i = indexStart; i <= indexEnd; i++){
		    sample = text[i];
            // Characters outside the edit borders get the disabled colour.
            if(i >= editPos && i <= endPos){
				screen.setColor(AbstractSequenceView.colorForBase(sample, type));
            }else{
				screen.setColor(AbstractSequenceView.baseDisabledColor);
            }
			screen.drawString(String.valueOf(sample), xPositions[i], yPositions[i]);
		}
		
		// Selection
        if(selectionStart != -1 && selectionEnd != -1){
            // Clamping writes back to the selection fields, so an end past the text is trimmed for
            // later reads as well.
            selectionStart = Math.min(xPositions.length - 1, selectionStart);
            selectionEnd = Math.min(xPositions.length - 1, selectionEnd);
            int selStartX = xPositions[Math.min(selectionStart, selectionEnd)] - 1;
        	int selEndX = xPositions[Math.max(selectionStart, selectionEnd)];
        	int selStartY = yPositions[Math.min(selectionStart, selectionEnd)] - lineHeight;
            int selEndY = yPositions[Math.max(selectionStart, selectionEnd)] - lineHeight;
            
        	screen.setColor(SwingUtils.withAlpha(Color.BLUE, 100));
            screen.setPaintMode();
            
            // Single line
            if(selStartY == selEndY){
                // The width adds columnPadding so the last selected character is covered.
                screen.fillRect(selStartX, selStartY, selEndX - selStartX + columnPadding, lineHeight);
            }else{
                
                // First line
                screen.fillRect(selStartX, selStartY, lineEnd
                    - selStartX, lineHeight);
				
				// Central lines
                int lineStart = leftMargin + gutterWidth;
				// All rows between the first and last are filled with one rectangle.
				screen.fillRect(lineStart, selStartY + lineHeight, lineEnd
                    - lineStart, selEndY - (selStartY + lineHeight));
                
				// End line
                screen.fillRect(lineStart, selEndY, selEndX
                    + columnPadding - lineStart, lineHeight);
            }
            screen.setPaintMode();
        }
		
		if(action != null){
			paintHeader((Graphics2D)screen, lineHeight);			
		}
	}
	
    /**
     * Relayout is requested only when the view has a parent; the marker is refreshed if one
     * exists.
     */
    public void setListener(EditOperation options){
        super.setListener(options);
        if(getParent() != null){
		    revalidate();
        }
		if(getMarker() != null){
			getMarker().update();
		}
	}
    
    /**
     * Draws the checkbox, icon and label for this view.
     */
    public final void paintHeader(Graphics2D g, int lineHeight){
        Rectangle area = getVisibleRect();
        int startX = area.x;
        int startY = area.y;
        /* Hard-coded icon and padding values */
        if(checked){
        	g.setColor(SwingUtils.withAlpha(Color.BLACK, 70));
            // When checked, the header is reduced to an 8x8 translucent box with a black border at
            // the top-left of the visible area.
            drawnBounds = new Rectangle(startX, startY, 8, 8);
			g.fill(drawnBounds);
            g.setColor(Color.BLACK);
			g.draw(drawnBounds);
        }else{
        	String label = getSequenceModel().name;
        	ImageIcon icon = IconRegistry.get(IconRegistry.SEQUENCE_ICON);
        	// This branch runs only when checked is false, so UNCHECKED_ICON is chosen here.
        	ImageIcon iconOff = IconRegistry.get(
			    checked ? IconRegistry.CHECKED_ICON 					
					: IconRegistry.UNCHECKED_ICON
			);
			int labelWidth = getFontMetrics(AbstractSequenceView.charFont).stringWidth(label);
			// Box width is the label width plus both icons; drawnBounds leaves out the leading
			// icon.
			int cellWidth = labelWidth
                + icon.getIconWidth()
                + iconOff.getIconWidth();
			int boxHeight = lineHeight + 3;
            drawnBounds = new Rectangle(startX
                + icon.getIconWidth(), startY, cellWidth
                - icon.getIconWidth(), boxHeight);
			if(hasFocus() || forcedFocus){
                g.setColor(AbstractSequenceView.cursorFocusColor);
            }else{
                g.setColor(defaultBackground);
           	}
            g.setFont(AbstractSequenceView.charFont);
            g.fill3DRect(startX, startY, cellWidth, boxHeight, true);
            if(hasFocus() || forcedFocus){
                g.setColor(Color.WHITE);
            }else{
                g.setColor(Color.BLACK);
            }
            g.drawImage(icon.getImage(), startX, startY, this);

            g.drawString(
                label, startX + icon.getIconWidth(),
                startY + lineHeight
            );
            g.drawImage(
                iconOff.getImage(),
                startX + icon.getIconWidth() + labelWidth,
                startY,
                this
            );
        }
    }
	
	public final void setChecked(boolean checked){
	    this.checked = checked;
		repaint();
	}
	
	public final void setAction(Action action){
	    // Top margin grows only when an action is first set. It takes effect the next time
	    // positions are computed.
	    if(this.action == null && action != null){
            topMargin += lineHeight;
        }
		this.action = action;
	}
	
	// Public _
	
	/**
     * Returns the size covered by the laid-out characters plus margins.
     */	
    public Dimension getPreferredSize(){
	 	// Width reaches the right edge of the first row plus leftMargin. Height is the last
	 	// baseline plus the top and bottom margins.
	 	if(xPositions.length > 0){
//			 Resize to true region occupied by components
	 		final int componentWidth = xPositions[Math.min(yPositions.length, wrapWidth) - 1] + charWidth + leftMargin;
            final int componentHeight = yPositions[yPositions.length - 1] + topMargin + bottomMargin;
            return new Dimension(componentWidth, componentHeight);
		}
        return super.getPreferredSize();
	}
    
    /**
     * Returns the index of the character found at or after the point.
     */
    public final int indexAt(Point point){
		int constantOffset = columnPadding;
        int indexX = point.x - constantOffset;
        int indexY = point.y;
        // With no exact match, the insertion point is the first index whose baseline is below
        // point.y. On an exact match, binarySearch may land on any index of that row.
        int index = Arrays.binarySearch(yPositions, indexY);
            
        // Check to the right of the matched line
        if(index < 0){
            // Conversion formula: (-i - 1), where i is exact match line index
			index = -index - 1;
        }
        // Moves right while characters lie left of point.x - columnPadding. The result is clamped
        // to the last index, which is -1 when nothing is laid out.
        for(;index < xPositions.length && xPositions[index] < indexX; index++);
            
        if(index < xPositions.length){
            return index;
        }else{
            return xPositions.length - 1;
        }
    }
    
    /**
     * Column within the row, times the pitch, plus one group gap per finished block. With
     * wrapWidth 50 and blockSize 10, index 73 sits in column 23 after 2 blocks.
     */
    private final int computeX(int index){
        return gutterWidth + leftMargin + (index % wrapWidth) * columnPadding
            + (index % wrapWidth) / blockSize * groupSpacing;
        }
        
    /**
     * Row number times the row pitch. The extra lineHeight + rowGap puts the first baseline below
     * the top margin.
     */
    private final int computeY(int index){
        return (index / wrapWidth) * (lineHeight + rowGap) + topMargin + lineHeight + rowGap;
    }
    
    /**
     * Scrolls a 10x10 box at the character's position into view; indices outside the layout are
     * ignored.
     */
    public void paintCursorAt(int index){
        if(index > -1 && index < xPositions.length){
	    
		    Rectangle target = new Rectangle(xPositions[index],
	    		yPositions[index],
	    		10, 10
		    );
            scrollRectToVisible(target);
        }
	}
    
    /**
     * Behaves exactly like paintCursorAt: scrolls a 10x10 box at the index into view.
     */
    public void centerOnCursor(int index){
		if(index > -1 && index < xPositions.length){
			Rectangle target = new Rectangle(
				xPositions[index], yPositions[index],
				10, 10
			);
			scrollRectToVisible(target);
		}
	}
    
	public SequenceModel getSequenceModel(){
		return document;
	}
    
    /**
     * Order matters: metrics are reloaded before the marker takes the new sequence and before the
     * relayout. The old and new documents are then passed on to ReverseComplementer.
     */
    public final void setDocument(SequenceModel newDoc){
    	SequenceModel oldDoc = document;
		document = newDoc;
    	loadPreferences(null);
	   	getMarker().setSequence(newDoc);
	   	updateLayout();
		ReverseComplementer.assignFrom(oldDoc, newDoc);
	}
	
	public Icon getIcon(){
	    return IconRegistry.get(IconRegistry.VIEW_ICON);
	}
    public Color getBackground(){
        // Non-interactive views get the disabled colour whatever their focus.
        if(isInteractive()){
            if(hasFocus() || forcedFocus){			
                return AbstractSequenceView.focusedBgColor;
            }else{
                return AbstractSequenceView.normalBgColor;
            }
        }else{
            return AbstractSequenceView.disabledBgColor;
        }
    }
    
    public boolean getScrollableTracksViewportHeight(){
        // Height then comes from getPreferredSize, so a viewport scrolls vertically instead of
        // squeezing the rows.
        return false;
    }
    
    public final MarkSettings getMarker(){
        MarkSettings marker;
		// Created on first use and kept as the "marker" client property, so later calls return the
		// same object.
		if((marker =
			(MarkSettings)getClientProperty("marker")
        ) == null){
            marker = new MarkSettings(getSequenceModel());
            putClientProperty(
            	"marker",
              	marker
			);
        }
        return marker;
	}
    
    public int[] getSelectedIndices()
	{
		IntList matches = new IntList();
		int min = Math.min(selectionStart, selectionEnd);
		int max = Math.max(selectionStart, selectionEnd);
		char[] glyphs = document.getChars();
		// The loop ends at once if min is negative, so a -1 selection gives an empty array. A
		// selection from 8 to 3 gives 3 through 8.
		for (int i = min; i >= 0 && i < glyphs.length && i <= max; i++)
			matches.add(i);
		return matches.toArray();
	}
    /* == Other == */
	
	public void loadPreferences(String properties){
		super.loadPreferences(properties);
		/* Update settings for paint methods */
		AppConfiguration.getInstance();
	    // Fills the metrics that computeX, computeY and painting use. The width of '1' and of 'C'
	    // serve as the digit width and the character width.
	    numberHeight = getFontLineHeight(
	        AbstractSequenceView.numberFont
	    );
	    digitWidth = getFontMetrics(
	        AbstractSequenceView.numberFont
        ).charWidth('1');
	    lineHeight = getFontLineHeight(
	        AbstractSequenceView.charFont
	    );
	    charWidth = getFontMetrics(
	        AbstractSequenceView.charFont
        ).charWidth('C');
		halfCharWidth = charWidth / 2;
	}
	
	public final void setForcedFocus(boolean focused){
		forcedFocus = focused;
		repaint();
	}
	public void validate(){
		super.validate();
		// Every validation also relays out and repaints; superValidate skips that step.
		updateLayout();
	}
	public final void superValidate(){
		super.validate();
	}

	/** Lays the characters out again and repaints. */
	private void updateLayout(){
		hasData();
		repaint();
	}
}
