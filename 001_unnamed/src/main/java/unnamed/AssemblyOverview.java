package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JViewport;

/**
 * GUI component for visual representation of a Contig.
 */
public final class AssemblyOverview extends CodeView {

	/**
	 * Listeners are registered on this contig once, in the constructor; replacing the field later
	 * does not move that registration.
	 */
	public Contig assembly;
	
	/**
	 * These colours are static, so loadPreferences in any one view recolours every overview.
	 */
	public static Color referenceColor  = new Color(0xFF, 0x33, 0xFF);
	public static Color consensusColor  = new Color(0x64, 0x8E, 0xDA);
	public static Color fragmentColor   = new Color(0xFF, 0xCC, 0xCC);
	public static Color fragTrimColor   = new Color(0x99, 0xFF, 0x99);
	
	public static Color emptyColor       = new Color(0xFF, 0xFF, 0xFF);
	public static Color singleColor      = new Color(0xFF, 0x64, 0x64);
	public static Color singleMultiColor = new Color(0xFF, 0xFF, 0x64);
	public static Color doubleColor      = new Color(0x64, 0xFF, 0x64);
	public static Color doubleMultiColor = new Color(0x32, 0xFF, 0x64);
	
	public int labelWidth     = 35,   // width of coverage label and ORF labels in pixels
	           padding        = 5,    // horizontal padding in pixels
	           gap            = 3,    // space between rows in pixels
	           arrowWidth     = 20;   // width of direction arrow in fragment cell
	
	public float scale3       = 0.25F;   // scales the number of nucleotides to pixels
	public int height         = 100,  // height of component in pixels
	           width          = 100;  // width of component in pixels
	
	/**
	 * Both values only grow: updateLayout never resets them, so they keep the widest overhang of
	 * any earlier layout.
	 */
	public int minPos         = 0,    // offset in nucleotides of leftmost fragment compared to consensus
	           maxExtra       = 0;    // length in nucleotides of largest overhang on right side of consensus

	public boolean showSecondary   = true;     // true to color secondary selection differently
	public int orfFrame      = -1;             // frame (0-2, or 3 for all) to display ORFs in
	public OrfFinder patternSearcher;          // used to find ORF-related patterns
	public Vector hitBoxes      = new Vector();// detection rectangles for strings
	public Rectangle[] fragmentBoxes;          // detection rectangles for contig fragments
	public Rectangle consensusBox;             // detection rectangle for consensus
	private int[] selectedFragments = new int[0];// indices of fragments that should be painted with selection border
	private int defaultWidth  = 500,    // default width of this component in pixels
	            maxWidth      = defaultWidth;  // current layout width in pixels
	/**
	 * Sized to two markers per fragment in updateLayout and filled by drawFragment during
	 * painting, so a layout must precede the first paint.
	 */
	public EdgeMarker[] edges;                 // helper array used to calculate coverage
	
	private int rulerHeight   = getFontLineHeight(AbstractSequenceView.numberFont);    // height of the base ruler in pixels
	public int rowHeight      = rulerHeight;    // basic block height in pixels
	public int selStart = -1,
	           selEnd = -1;
	public CoordinateShift rulerMapper = new CoordinateShift();    // used to remove offset from ruler numbers
	
	public AssemblyOverview(Contig assembly) {
		this.assembly = assembly;
		assembly.addWrappedListener(this);
		patternSearcher = new OrfFinder(assembly.bases);
		baseNumberOffset = assembly.baseNumberOffset;
		updateLayout();
	}
	
	public final Dimension getPreferredSize() {
		Dimension pref;
		
		if (getParent() instanceof JViewport)
			pref = new Dimension(Math.max(getViewportSize().width, defaultWidth), height);
		else
			pref = new Dimension(defaultWidth, height);
		
		return pref; 
	}

	public final Dimension getMinimumSize() {
		return getPreferredSize();
	}
	
	public final boolean updateLayout() {		
		// Reserves room for the widest left label, so ORF and coverage labels share one column.
		labelWidth = getFontMetrics(AbstractSequenceView.numberFont).stringWidth("Coverage:  ");
		
		int L1 = assembly.getLength();

		// calculate left and right boundaries
		for (int i = 0; i < assembly.getCount(); i++) {
			Fragment frag = assembly.getFragment(i);
			// Start of the untrimmed read relative to the consensus. For example, offset 3 and
			// trimOffset 10 give -7, so minPos becomes at least 7.
			int fragOffset = assembly.getOffset(i) - frag.trimOffset;
			minPos = Math.max(minPos, -fragOffset);
			// Right overhang in bases. For example, consensus length 100, fragOffset 90 and read
			// length 30 give 30 - 10 = 20.
			maxExtra = Math.max(maxExtra, frag.length - (L1 - fragOffset));
		}

		// initialize list of edge markers
		edges = new EdgeMarker[2 * assembly.getCount()];
		
		// calculate minimum size for view from alignment length
		
		maxWidth = Math.max(this.getWidth(), defaultWidth);
		// Spreads the whole span (left overhang, consensus and right overhang) over the free
		// width. For example, 500 px, a 65 px label and 5 px padding leave 430 px; a span of 860
		// bases gives 0.5 px per base. A zero span makes scale3 infinite.
		scale3 = (float) (maxWidth - labelWidth - padding) / (minPos + assembly.bases.length + maxExtra);
		width = labelWidth + padding + Math.round((minPos + assembly.bases.length + maxExtra) * scale3);
		// The gaps and rows must match the y steps in paintComponent: ruler, consensus row, one
		// row per fragment, coverage row with extra spacing, then one or three ORF rows.
		height = gap +
		           (showNumbers
		           ? rulerHeight   // height of consensus ruler
		           : 0)
		           + (rowHeight + gap) * (assembly.getCount() + 1)  // rows with consensus and fragments
		           + (rowHeight + 4 * gap)                  // coverage line
		           + (
		           orfFrame == -1
		           ? 0
		           : orfFrame == 3
		             ? 3 * (rowHeight + gap)
		             : rowHeight + gap)                     // open reading frames
		        ;
		
		char[] mSequence1 = assembly.bases;
		// selection bounds
		selStart = assembly.getLeftBorder();
		selEnd = assembly.getRightBorder();
		// A border of -1 means no crop, so the selection falls back to the whole consensus.
		if (selStart == -1)
			selStart = 0;
		if (selEnd == -1)
			selEnd = mSequence1.length-1;
		// update searcher patterns
		if (patternSearcher != null)
			patternSearcher.reset(assembly.getConsensus());
		
		setPreferredSize(new Dimension(width, height));
		
		return true;
	}
	
	/**
	 * Scale depends on the current width, so every resize recomputes the layout.
	 */
	public final void reshape(int x, int y, int w, int h) {
		super.reshape(x, y, w, h);
		updateLayout();
	}
		
	/**
	 * Draws component items depending on current state.
	 * Invoked from repaint().
	 */
	public final void paintComponent(Graphics g) {
	
		// Hit boxes are rebuilt on each paint; contains() only sees what the last paint drew.
		hitBoxes.clear();
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint( RenderingHints.KEY_ANTIALIASING, antialiasing ?
																 RenderingHints.VALUE_ANTIALIAS_ON :
																 RenderingHints.VALUE_ANTIALIAS_OFF);
		g2.setRenderingHint( RenderingHints.KEY_TEXT_ANTIALIASING, textAntialiasing ?
																		RenderingHints.VALUE_TEXT_ANTIALIAS_ON :
																		RenderingHints.VALUE_TEXT_ANTIALIAS_OFF );

		int L1 = assembly.bases.length;

		// clear background
		g.setColor(Color.WHITE);
		((Graphics2D) g).fill(getVisibleRect());
		
			int y = gap;
			// Left edge of the consensus, pushed right by the left overhang of the fragments.
			int x = labelWidth + Math.round(minPos * scale3);

			// consensus and selection bounds
			int selFrom, selTo;
			if (showSecondary && assembly.hasCrop()) {
				selFrom = x + Math.round(selStart * scale3);
				// selTo is a width in pixels, not an end coordinate; the coverage marker adds it
				// to selFrom.
				selTo   = Math.round(assembly.getSecondaryLength() * scale3); 
			} else {
				selFrom = x;
				selTo   = Math.round(L1 * scale3); 
			}
			
			// draw base ruler
			if (showNumbers) {
				g.setFont(AbstractSequenceView.numberFont);

				int j = 0;
				// adjust ruler scale
				// increase step until bases are at least 40 pixels apart
				int scaleX = 10;
				// The step grows until ticks are at least 40 px apart. At scale 0.25: 10→3 px,
				// 50→13, 100→25, 150→38, 200→50, so the step is 200.
				while (Math.round(scaleX * scale3) < 40) {
					// step 10, 50, 100, 150, 200, 250, ...
					if (scaleX == 10)
						scaleX = 50;
					else
						scaleX += 50;
				} // while
				
				// draw forward ruler
				rulerMapper.offset = -selStart + baseNumberOffset;
				// The first step is scaleX-1, so ticks fall on 1, scaleX, 2*scaleX… The loop ends
				// only at the break, which needs a positive scale.
				for (int i = 1; true; i += i > 1 ? scaleX : scaleX-1) {
					j = rulerMapper.removeOffset(i);
					int tickX = x + Math.round(j * scale3);
					if (tickX >= maxWidth - 10) break;
					// Ticks under the label column are skipped but the walk continues rightwards.
					if (tickX < labelWidth) continue;
					
					// With secondary display on, ticks past the selection end are greyed.
					g.setColor(showSecondary && j > selEnd ? AbstractSequenceView.baseDisabledColor : AbstractSequenceView.baseNumberColor);
	
					g.drawLine(tickX, rulerHeight, tickX, 0); // draw vertical numbers line
					
					g.drawString(String.valueOf(rulerMapper.applyOffset(j)), tickX + 2, rulerHeight);
				} 

				// draw backward ruler
				
				for (int i = -scaleX; true; i -= scaleX) {
					j = rulerMapper.removeOffset(i);
					int tickX = x + Math.round(j * scale3);
					if (tickX <= 0) break;
					if (tickX < labelWidth) continue;
					
					g.setColor(showSecondary && j < selStart ? AbstractSequenceView.baseDisabledColor : AbstractSequenceView.baseNumberColor);
	
					g.drawLine(tickX, rulerHeight, tickX, 0); // draw vertical numbers line
					
					g.drawString(String.valueOf(rulerMapper.applyOffset(j)), tickX + 2, rulerHeight);
				} 

				y += rulerHeight; // consensus ruler occupies one row
			}
		
			// draw consensus and its selection
			g.setFont(AbstractSequenceView.numberFont);
			g.setColor(consensusColor);

			g.drawRect(x, y, Math.round(L1 * scale3), rowHeight);
			g.fill3DRect(selFrom, y, selTo, rowHeight, true);

			// draw name
			g.setColor(Color.BLACK);
			String label = "Consensus";
			// fragmentAt reads consensusBox and fragmentBoxes, so it needs at least one completed
			// paint.
			consensusBox = new NamedRectangle(x, y, Math.round(L1 * scale3), rowHeight, label);
			hitBoxes.add(consensusBox);
			int w = g.getFontMetrics().stringWidth(label);
			g.drawString(label, (x + (Math.round(L1 * scale3) / 2) - w / 2),
				(y - 2) + g.getFontMetrics().getHeight());
			
			y += rowHeight + gap;
			
			// draw ORF markers for the selected frames
			if (orfFrame > -1) {
				g.setColor(Color.DARK_GRAY);

				// find best height and position for indicator to fit in row
				int h = Math.min(10, rowHeight);
				// Marker height is capped at 10 px; h2 is the triangle's tip height.
				int yIter = 0; int y1 = 0;
				int h2 = h/2;
				// ORF positions are relative to the left border, which is added back when
				// converting to pixels.
				int from = assembly.getLeftBorder();
				if (from == -1) from = 0;
				
				for (int frame = 0; frame <= 2; frame++ ) {
					// orfFrame 3 draws all three frames; any other value draws only its own frame.
					if (orfFrame != 3 && orfFrame != frame)
						// skip frame that is not to be drawn
						continue;
					y1 = y + rowHeight;
					g.drawString("ORF +" + frame + ":", 2, y1);
		
					for (int bf = 0; bf <= 1; bf++) {
						char c = bf == 0 ? '>' : '*';
						int[] xc = patternSearcher.getPositions(assembly.getFrame(frame), c);
						for (int j = 0; j < xc.length; j++) {
							// The shift of 2 centres the 2 px bar on the base.
							int markX = posToX(xc[j] + from) - 2;
							int y2 = y1 - h;
							
							if (bf == 0)
								// triangle-shaped
								g.drawPolygon(new int[]{markX,markX+4,markX}, new int[]{y2,y2+h2,y2+h},3);
							else
								// vertical bar
								g.fillRect(markX, y2, 2, h);
						}
					} // for
					// One row per drawn frame, matching the ORF rows counted in updateLayout.
					y = y1 + gap;
				}
			}

		// draw fragments and coverage
			
		ContigFragment[] frags = assembly.rows;
		fragmentBoxes = new Rectangle[frags.length];
		
		for (int i = 0; i < frags.length; i++) {
			// binarySearch needs selectedFragments sorted, which setSelectedFragments ensures.
			NamedRectangle nr = drawFragment(g, i, x, y, Arrays.binarySearch(selectedFragments, i) >= 0);
			hitBoxes.add(nr);
			fragmentBoxes[i] = nr;
			y += rowHeight + gap;
		} // for

		// calculate coverage
		
		int mx1 = Math.round((minPos + assembly.bases.length + maxExtra) * scale3);  // width of the cell for whole-genome coverage line
		
		y += 3 * gap; // space between last fragment and coverage graph 
		
		// Orders markers by pixel x. Positions come from this paint's drawFragment calls.
		Arrays.sort(edges);
		
		// count fragment starts and ends to get coverage
		int x1 = -1,
		    coverF = 0,
		    coverR = 0;
		
		// Each segment is painted with the counts from before the current marker is applied. All
		// markers sharing one x are applied before the next segment. For example, forward start at
		// 10, reverse start at 10 and forward end at 50 give one segment 10–50 at 1/1.
		for (int i = 0; i < edges.length; i++) {
			EdgeMarker edge = edges[i];
			int x2 = edge.position;
			
			// Gaps between reads are painted too, with zero counts giving emptyColor.
			if (x1 >= 0) {
				g.setColor(coverageColor(coverF, coverR));
				g.fillRect(x1, y, x2-x1, rowHeight);
				hitBoxes.add(new NamedRectangle(x1, y, x2-x1, rowHeight, "Coverage fwd/rev: " + coverF + "/" + coverR));
				x1 = -1;
			}

			if (edge.forward)
				coverF += edge.isStart ? 1 : -1;
			else
				coverR += edge.isStart ? 1 : -1;
			
			if (i < edges.length-1 && edges[i+1].position == x2)
				x1 = -1;
			else
				x1 = x2;
		}

      g.setColor(Color.DARK_GRAY);
      g.drawString("Coverage:", 2, y + rowHeight);
		g.drawRect(labelWidth, y, mx1, rowHeight);
		
		// Vertical marks at both ends of the selection, reaching slightly above and below the
		// coverage row.
		g.drawLine(selFrom, y-gap, selFrom, y+rowHeight+gap);
		g.drawLine(selFrom+selTo, y-gap, selFrom+selTo, y+rowHeight+gap);
		
		y += rowHeight + gap;
		
		// draw cursor line
		if (cursorBase > -1) {
			g.setColor(AbstractSequenceView.cursorBgColor);
			x1 = labelWidth + Math.round((cursorBase + minPos) * scale3);
			g.drawLine(x1, 0, x1, y);
		}	
		
		// store size of view for future painting
		width = labelWidth + padding + mx1 + gap;
		height = y;    
		setPreferredSize(new Dimension(width, height));
	}

	public final SequenceModel getSequenceModel() {
		return assembly;
	}
	
	/**
	 * Total 1 is single. More than 1 from one direction only is singleMulti. Exactly one of each
	 * is double. More from both directions is doubleMulti. Zero or less is empty.
	 */
	private Color coverageColor(int coverF, int coverR) {
		Color c;
		if (coverF + coverR == 1)         // single
			c = singleColor;      // R=0xFF, G=0x64, B=0x64
		else if (coverF + coverR > 1) {   // multi
			if ((coverF == 0) || (coverR == 0))
				c = singleMultiColor;   // R=0xFF, G=0xFF, B=0x64
			else if (coverF + coverR == 2)
				c = doubleColor;        // R=0x64, G=0xFF, B=0x64
			else
				c = doubleMultiColor;   // R=0x32, G=0xFF, B=0x64
		} else                            // empty
			c = emptyColor;       // R=0xFF, G=0xFF, B=0xFF

 		return c;
   }

	/**
	 * Draws read at given position on given row (line).
	 */
	private NamedRectangle drawFragment(Graphics g, int i, int x, int y, boolean selected) {
		ContigFragment cf = assembly.rows[i];
		Fragment f = cf.read;
		int fOfs = cf.offset,
			fLen = f.length;
		// get positions of clear bases
		int clearLen = f.trimLength,
			leadingGap = f.trimOffset;
         // Moves to the start of the untrimmed read; clearX later steps back in by the leading
         // gap.
         x += Math.round((fOfs - leadingGap) * scale3);
         int mx1 = Math.round(fLen * scale3),
         	 mx2 = Math.round(clearLen * scale3);
         g.setColor(fragmentColor);
         g.fill3DRect(x, y, mx1, rowHeight, !selected);
         int clearX = x + Math.round(leadingGap * scale3);
         g.setColor(fragTrimColor);
         g.fill3DRect(clearX, y, mx2, rowHeight, !selected);
         
         // Coverage counts only the clear (trimmed) part. Its direction follows cf.reversed, while
         // the arrow follows f.reversed.
         edges[2 * i] = new EdgeMarker(clearX, true, !cf.reversed);
         edges[2 * i + 1] = new EdgeMarker(clearX + mx2, false, !cf.reversed);

         g.setColor(Color.DARK_GRAY);
         
         // direction arrow
         if (! f.reversed)
         	drawArrow(g, x + 2, y + 1, arrowWidth, rowHeight - 2, true);
         else
         	drawArrow(g, x + mx1 - arrowWidth - 2, y + 1, arrowWidth, rowHeight - 2, false);
         
         String label = f.name;
         int	w 	= g.getFontMetrics().stringWidth(label);
         g.drawString(label, (x + Math.round(fLen * scale3) / 2 - w / 2),
            	(y - 2) + g.getFontMetrics().getHeight());
                    
         label = f.name;
                    
         return new NamedRectangle(x, y, Math.round(fLen * scale3), rowHeight, label);           
	}
      
	private void drawArrow(Graphics g, int x, int y, int w, int h, boolean forward) {
      // Seven-point outline: a shaft one third of the height thick, with the head taking the last
      // third of the width.
      int w2 = w/3, h2 = h/3, x1;
		
      if (forward) {
         x1 = x + w - w2;
         g.fillPolygon(new int[]{x, x1, x1, x + w, x1, x1, x}, new int[]{y + h2, y + h2, y, y + h/2, y + h, y + h - h2, y + h - h2}, 7);
      } else {
         x1 = x + w2;
         g.fillPolygon(new int[]{x, x1, x1, x + w, x + w, x1, x1}, new int[]{y + h/2, y, y + h2, y + h2, y + h - h2, y + h - h2, y + h}, 7);
      }
	}

	/**
	 * Check if mouse is over a component (also custom hitBoxes).
	 */	 
	public final boolean contains(int x, int y) {

		// The first matching box wins, in drawing order: consensus, fragments, coverage segments.
		// Setting the tooltip is a side effect.
		Iterator iter = hitBoxes.iterator();
		while (iter.hasNext()) {
			NamedRectangle hb = (NamedRectangle) iter.next();
			if (hb.contains(x, y)) {
				setToolTipText(hb.label);
				return true;
			}
		} // while

		return super.contains(x,y);
	}	 

	/**
	 * Registers fragments at given indices as "selected".
	 * Selected rows are drawn with a lowered border to make them look different. 
	 */	 
	public final void setSelectedFragments(int[] selectedRows) {
		// Null means no selection. The caller's array is sorted in place and kept, not copied.
		if (selectedRows == null) selectedRows = new int[0];
		Arrays.sort(selectedRows);
		selectedFragments = selectedRows;
		repaint();
	}

	/**
	 * Transforms screen position to base position, taking into account current scale and alignment offset.
	 */
	public final int xToPos(int x) {
		// Inverse of posToX; rounding on both sides can make a round trip differ by one base.
		return Math.round((x - labelWidth) / scale3) - minPos;
	}
	
	/**
	 * Transforms base position into screen position, taking into account current scale and alignment offset.
	 */
	public final int posToX(int position) {
		return Math.round((position + minPos) * scale3) + labelWidth;
	}
	
	/**
	 * Returns the fragment that is drawn at given coordinates inside this view
	 * or (-1) if consensus, or (-2) if no fragment is at given point.
	 */
	public final int fragmentAt(Point p) {
		// check consensus
		if (consensusBox.contains(p.x, p.y)) return -1;
				
		// check fragments
		for (int f = 0; f < fragmentBoxes.length; f++) {
			if (fragmentBoxes[f].contains(p.x, p.y)) return f;
		} // for

		return -2;   // nothing found
	}

	/**
	 * Scrolls view so that the specified position is shown in the center of view.
	 */
	public final void paintCursorAt(int position) {
      int w = getVisibleRect().width;
      if ((w > 0) && (position > -1)) {
      	// let cursor always be visible (in center of view)
      	int mx1 = posToX(position);
      	// A view-wide rectangle starting half a view left of the position puts the position in the
      	// middle.
      	scrollRectToVisible(new Rectangle(mx1 - (w / 2), 0, w, 10));
      } // if
	} // AssemblyOverview.paintCursorAt()	

	public final void centerOnCursor(int de) {
		// let cursor be visible
		if (de > -1) {
			// Only asks for a 10 px square at the position to be visible, so the view moves as
			// little as needed.
			scrollRectToVisible(new Rectangle(posToX(de), 0, 10, 10));
		} // if
	} // AssemblyOverview.centerOnCursor()
		
	public final void setListener(EditOperation L) {
		// Reread before registering, in case the contig's numbering offset changed.
		baseNumberOffset = ((Contig) assembly).baseNumberOffset;
		super.setListener(L);
	}

	public final void loadPreferences(String prefix) {
		super.loadPreferences(prefix);

		AppConfiguration config = AppConfiguration.getInstance();
		consensusColor = config.getColorOrDefault("general.color.overview.consensus", consensusColor);
		fragmentColor  = config.getColorOrDefault("general.color.overview.fragment", fragmentColor);
		fragTrimColor  = config.getColorOrDefault("general.color.overview.frag_trim", fragTrimColor);
		referenceColor = config.getColorOrDefault("general.color.overview.reference", referenceColor);

		emptyColor       = config.getColorOrDefault("general.color.coverage.empty", emptyColor);
		singleColor      = config.getColorOrDefault("general.color.coverage.single", singleColor);
		singleMultiColor = config.getColorOrDefault("general.color.coverage.single_multi", singleMultiColor);
		doubleColor      = config.getColorOrDefault("general.color.coverage.double", doubleColor);
		doubleMultiColor = config.getColorOrDefault("general.color.coverage.double_multi", doubleMultiColor);

		super.loadPreferences(prefix);

	} // AssemblyOverview.loadPreferences()

	public final void setOrfFrame(int orfFrame) {
		this.orfFrame = orfFrame;
		// Height depends on the ORF rows, so the layout is redone. Values are -1 for none, 0–2 for
		// one frame and 3 for all.
		scheduleRevalidate();
	} // AssemblyOverview.setOrfFrame()

	public final void validate() {
		super.validate();
    	scheduleRevalidate();
	} // AssemblyOverview.validate()
	
} // AssemblyOverview
