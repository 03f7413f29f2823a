/*
 * Paints a contig as a Swing component. From the top down it draws a ruler of base numbers, the
 * consensus row with quality-coloured cells, optional ORF rows with start and stop markers, and
 * each fragment row shifted to its column offset. Highlights, the selection and the cursor are
 * drawn over these. Each paint records the y span of every row it draws in rowLayout, sets
 * visibleRange to the painted columns and stores the final y in preferredHeight. yToRow,
 * isRowVisible, the caret and the sizing methods all read that state, so they reflect the last
 * paint. A lazily built label strip draws the row names beside the rows, mirroring the same
 * vertical steps, and lets the user drag its right edge to resize it.
 */
package unnamed;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Display a contig in its current layout.
 */
public final
class ContigEditorView extends CodeView implements ValueSource, IconProvider
  {
  /**
   * Map that is currently selected. View must register itself with the map in order to remain informed of all changes
   * to this map.
   */
  public Contig contig = null;
  // display attributes
  private int rulerHeight = getFontLineHeight(AbstractSequenceView.numberFont);
  /**
   * Baseline-to-baseline step for the consensus, ORF and fragment rows. Half of it centres the ORF
   * markers vertically inside a row.
   */
  private int rowHeight = getFontLineHeight(AbstractSequenceView.charFont);
  private int halfRowHeight = getFontLineHeight(AbstractSequenceView.charFont) / 2;
  /**
   * The width of 'M' is the default cell width and also the width of every filled cell background
   * and caret box.
   */
  private int charWidth3 = getFontMetrics(AbstractSequenceView.charFont).charWidth('M');
  private int halfCharWidth3 = charWidth3 / 2;
  /**
   * Starts at twenty widths of 'e'. It is replaced by dragging the label strip's edge or by
   * loadPreferences for its key.
   */
  private int labelsWidth = getFontMetrics(AbstractSequenceView.numberFont).charWidth('e') * 20;
  private JComponent labelComponent;
  /**
   * Filled during paintComponent with one y span per painted fragment row. yToRow and the caret
   * read it back.
   */
  private ColumnIndex rowLayout = new ColumnIndex();
  /**
   * Values the painter checks: 2 draws fragment bases that equal the consensus column as '.'. 3
   * paints a mismatch background and suppresses the quality fill.
   */
  public int matchStyle = 2;
  public int cellWidth = charWidth3;
  public int margin = 2;
  /**
   * -1 shows no ORF rows, 0 to 2 show that single frame, and 3 shows all three frames.
   */
  public int orfMode = -1;
  /**
   * Row indices tested by isHighlighted. An empty array means no row is highlighted.
   */
  private int[] highlights = new int[0];
  /**
   * Column range of the last paint. Before the first paint it is (0,0).
   */
  public Range visibleRange = new Range(0, 0);
  public int preferredHeight = 0;
  /**
   * -1 means the consensus row is selected rather than a fragment.
   */
  public int selectedRow = -1;
  public int columnCount = 0;
  private boolean dimOutsideRange = true;
  private boolean showLabels2 = true;
  public OrfFinder matchFinder;
  /**
   * When false and backgrounds are filled, each base gets a one-pixel shadow glyph.
   */
  public static boolean showMismatches = true;

  /**
   * Create a new view for displaying the specified map.
   */
  public ContigEditorView(Contig contig)
    {
    super();
    new Vector<Object>();
    // init
    preferredHeight = 3 * rowHeight;
    // labels
    JPanel labelPanel = new JPanel(new GridBagLayout());
    // Map
    setContig(contig);
    // Preferences
    loadPreferences((String) null);
    }

  /**
   * Detaches the listener from the previous contig before attaching to the new one. The new contig
   * must be non-null because methods are called on it directly. A fresh OrfFinder is created here,
   * and hasData fills it from the consensus.
   */
  public void setContig(Contig contig)
    {
    // release
    if (this.contig != null)
      {
      this.contig.removeWrappedListener(this);
      }
    // assign
    this.contig = contig;
    this.contig.addWrappedListener(this);
    // orf finder
    matchFinder = new OrfFinder();
    // column count
    columnCount = contig.getColumnCount();
    }

  /**
   * Interactive only when the superclass allows it and the contig is marked changeable.
   */
  public boolean isInteractive()
    {
    if (super.isInteractive() && contig.changeable)
      {
      return true;
      }
    return false;
    }

  /**
   * Column 0 starts one cell in from the left edge. For example, with cellWidth 10, column 0 maps
   * to x 10 and column 5 to x 60.
   */
  public int columnToX(int column)
    {
    return (column + 1) * cellWidth;
    }

  /**
   * Inverse of columnToX, clamped at 0. With cellWidth 10, x 65 gives 6-1 = 5, and any x in the
   * leading blank cell (0..9) gives 0.
   */
  public int xToColumn(int x)
    {
    return Math.max(0, (x / cellWidth) - 1);
    }

  /**
   * Collects, in row order, the index of every fragment that covers the column. The result is an
   * empty array when none does.
   */
  public int[] getIndicesAt(int column)
    {
    IntList indices = new IntList();
    ContigFragment[] fragments = contig.rows;
    for (int i1 = 0; i1 < fragments.length; i1++)
      {
      if (fragments[i1].coversPosition(column))
        {
        indices.add(i1);
        }
      }
    return indices.toArray();
    }

  /**
   * Answers only for rows drawn in the last paint, since rowLayout is rebuilt on each paint.
   */
  public int yToRow(int y)
    {
    return rowLayout.indexAt(y);
    }

  /**
   * Maps the nth visible row to its contig row index. With rows 0, 2 and 3 visible, row 1 yields
   * 2. The method returns -1 when fewer rows are visible.
   */
  public int getVisibleRowIndex(int row)
    {
    int rowCount = contig.getCount();
    int visibleIndex = 0;
    for (int r = 0; r < rowCount; r++)
      {
      if (isRowVisible(r))
        {
        if (visibleIndex == row)
          {
          return r;
          }
        visibleIndex++;
        }
      }
    // not found
    return -1;
    }

  /**
   * Prepare the view for display: reset the ORF finder and keep the cursor inside the sequence.
   */
  public boolean hasData()
    {
    // map
    char[] text = contig.bases;
    contig.getLeftBorder();
    contig.getRightBorder();
    // reset orf finder
    matchFinder.reset(contig.getConsensus());
    // cursor
    if (cursorBase >= text.length)
      {
      // Pulls the cursor back onto the last consensus column. If the consensus is empty, this
      // passes -1.
      setCursorBase2(text.length - 1);
      }
    return true;
    }

  /**
   * Refresh display.
   */
  public void paintComponent(Graphics graphics)
    {
    // Timed from here to the Stopwatch.stop call near the end of the method.
    Stopwatch stopwatch = Stopwatch.create("ContigAlignmentView.paintComponent");
    // debug
    StringBuffer buf = new StringBuffer();
    buf.append("paintComponent(cursor=").append(cursorBase).append(")");
    // rendering style
    Graphics2D g2d = (Graphics2D) graphics;
    // Antialiasing follows the inherited flags, so the label strip, which reads the same flags,
    // renders in the same style.
    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasing ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
    g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, textAntialiasing ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
    // get visible area
    Rectangle visibleRect = getVisibleRect();
    // Only the columns inside the visible rectangle are drawn. Everything below works in component
    // coordinates.
    int x = visibleRect.x;
    int y = visibleRect.y;
    int width = visibleRect.width;
    int height = visibleRect.height;
    int counter = 0;
    // local copy
    char[] text = contig.bases;
    byte[] consensusQualities = contig.qualities;
    // range
    int startIndex = contig.getLeftBorder();
    int endIndex = contig.getRightBorder();
    // A border of -1 means none is set, so the whole consensus counts as the enabled range.
    if (startIndex == -1)
      {
      startIndex = 0;
      }
    if (endIndex == -1)
      {
      endIndex = text.length - 1;
      }
    int rowOffset, baseStart, baseEnd;
    // compute visible base range
    rowOffset = 0;
    // With cellWidth 10, x 0 and width 200, this gives baseStart 0 and baseEnd min(19, length-1).
    // The upper bound keeps every index into text valid.
    baseStart = xToColumn(x);
    baseEnd = Math.min(xToColumn(x + width), text.length - 1);
    // paint mode
    graphics.setPaintMode();
    graphics.setClip(visibleRect);
    // erase background
    graphics.setColor(getBackground());
    graphics.fillRect(x, y, width, height);
    // compute row y position
    rowOffset = getShowNumbers() ? rulerHeight : 0;
    // horizontal metrics
    int left = columnToX(baseStart);
    // base numbers
    int number = 0;
    // Numbers sit on a baseline at the bottom of the ruler band.
    int numberLabelY = rulerHeight;
    // The ruler is drawn only when the inherited showNumbers flag is set. The row offset below is
    // taken from getShowNumbers().
    if (showNumbers)
      {
      // get font
      graphics.setFont(AbstractSequenceView.numberFont);
      // reset base count
      number = contig.getBaseNumberAt(baseStart);
      // draw vertical ruler lines
      for (int position = baseStart; position <= baseEnd; position++)
        {
        // Gap columns neither advance the count nor receive a label.
        if (text[position] != '-')
          {
          // count unaligned sequence
          if (number == 0)
            {
            // A starting number of 0 is raised to 1, so the first non-gap base is labelled 1.
            number = 1 + number;
            }
          // display numbers for markerSpacing and one
          if (number == 1 || number % markerSpacing == 0)
            {
            // compute paint color & y position
            boolean disabled = dimOutsideRange && (position < startIndex || position > endIndex);
            // When dimOutsideRange is on, columns outside the left and right borders are drawn in
            // the disabled colour.
            graphics.setColor(disabled ? AbstractSequenceView.baseDisabledColor : AbstractSequenceView.baseNumberColor);
            // draw vertical ruler line
            int lineX = columnToX(position) + halfCharWidth3;
            // The tick runs from the bottom of the ruler to the top, through the middle of the
            // cell.
            graphics.drawLine(lineX, rulerHeight, lineX, 0);
            // draw base number
            graphics.drawString(String.valueOf(number), lineX + 2, numberLabelY);
            }
          // int count
          number++;
          }
        }
      }
    // bases
    graphics.setFont(AbstractSequenceView.charFont);
    // firstBaseY is the consensus baseline and then serves as the running y for everything drawn
    // below it, ending up as preferredHeight.
    int firstBaseY = rowOffset + rowHeight;
    int firstBaseX = left;
    // Cell backgrounds start margin pixels below the top of the row.
    int cornerY = firstBaseY - rowHeight + margin;
    // x1 advances by one cell in step with each column.
    for (int position = baseStart, x1 = firstBaseX; position <= baseEnd; position++, x1 += cellWidth)
      {
      char base = text[position];
      // cell background
      boolean disabled = dimOutsideRange && (position < startIndex || position > endIndex);
      // Quality colour is filled only for enabled, non-gap cells when qualities exist, backgrounds
      // are enabled and matchStyle is not 3.
      if (!disabled && fillBackground && consensusQualities != null && base != '-' && matchStyle != 3)
        {
        graphics.setColor(qualityColor(consensusQualities[position]));
        graphics.fillRect(x1, cornerY, charWidth3, rowHeight);
        }
      // base name
      if (disabled)
        {
        graphics.setColor(AbstractSequenceView.baseDisabledColor);
        }
      else
        {
        // The shadow glyph is drawn one pixel up and left before the real glyph is drawn over it.
        if (fillBackground && !showMismatches)
          {
          graphics.setColor(AbstractSequenceView.baseShadowColor);
          graphics.drawString(String.valueOf(base), x1 - 1, firstBaseY - 1);
          }
        graphics.setColor(AbstractSequenceView.colorForBase(base));
        }
      // base
      graphics.drawString(String.valueOf(base), x1, firstBaseY);
      }
    // Draw orf's
    if (orfMode > -1)
      {
      // color
      graphics.setColor(Color.DARK_GRAY);
      // width(s)
      int tagWidth = 3 * cellWidth;
      // A marker spans one codon (three cells). Bar thickness 2, stop-block height 10 and arrow
      // widths 4 and 8 are each capped by the row height or the codon width.
      int tagHeight = Math.min(2, rowHeight);
      int tagHeight1 = Math.min(10, rowHeight);
      int tagWidth1 = Math.min(4, tagWidth);
      int tagWidth2 = Math.min(8, tagWidth);
      // paint orf's
      int orfX = 0;
      int tag = 0;
      int position = 0;
      // Half-heights that place the bars and blocks symmetrically around the tag centre line.
      int tagCenter = tagHeight / 2;
      int tagCenter2 = tagHeight1 / 2;
      // Frames are visited in order 0, 1, 2. Each drawn frame adds one row, in the same order the
      // label strip uses.
      for (int contigAlignment = 0; contigAlignment <= 2; contigAlignment++)
        {
        // Mode 3 draws all three frames. Modes 0 to 2 draw only the matching frame.
        if (orfMode == 3 || orfMode == contigAlignment)
          {
          // next orf row
          firstBaseY += rowHeight;
          // start and stop codons are drawn with the point on the codon index
          for (int tagType = 0; tagType <= 1; tagType++)
            {
            // look for startCodon ('>') or stopCodon ('*')
            char c = tagType == 0 ? '>' : '*';
            // scan sequence for find a match in order of location
            int rowIndex = contig.getFrame(contigAlignment);
            // indices
            int[] indices = matchFinder.getPositions(rowIndex, c);
            // display a > or * for each codon found
            for (int i1 = 0; i1 < indices.length; i1++)
              {
              // get position in non-gapped seq
              position = indices[i1];
              // add in start of range
              position += startIndex;
              // skip gaps
              position = GapIndexMapper.skipGapsFrom(position, text, startIndex);
              // get page-relative base position if within view
              boolean positionIsVisible = position >= baseStart && position <= baseEnd;
              // Finder positions are ungapped offsets from startIndex and are mapped to gapped
              // columns above. Only markers landing in the painted columns are drawn. A start
              // codon gets an arrowhead at the right end of the codon plus a thin bar, and a stop
              // codon gets a thin bar ending in a taller block.
              if (positionIsVisible)
                {
                // cache pixel location of orf mark
                orfX = columnToX(position);
                // The tag centre line lies half a row above the baseline.
                tag = firstBaseY - halfRowHeight;
                // draw tag
                switch (tagType)
                {
                // draw > for start codon
                case 0:
                  // first draw arrowhead
                  graphics.fillPolygon(new int[]{
                      orfX + (tagWidth - tagWidth2),
                      orfX + tagWidth - 1,
                      orfX + tagWidth - 1,
                      orfX + (tagWidth - tagWidth2)}, new int[]{
                      tag - tagCenter2,
                      tag - tagCenter,
                      tag + tagCenter,
                      tag + tagCenter2}, 4);
                  // then draw background
                  graphics.fillRect(orfX + 1, tag - tagCenter, tagWidth - 1, tagHeight);
                  break;
                // draw * for end codon
                case 1:
                  // draw end bar
                  graphics.fillRect(orfX + tagWidth - tagWidth1 - 1, tag - tagCenter2, tagWidth1, tagHeight1);
                  // draw line
                  graphics.fillRect(orfX, tag - tagCenter, tagWidth - 1, tagHeight);
                  break;
                }
                }
              }
            }
          }
        }
      }
    // Each separator moves the running y down by the height drawSeparator reports.
    firstBaseY += drawSeparator(graphics, firstBaseY);
    // align rows
    rowLayout.clear();
    // The layout is cleared and visibleRange reset before the rows are registered again, so
    // isRowVisible and yToRow describe this paint.
    visibleRange = new Range(baseStart, baseEnd);
    // rows
    boolean strand = false;
    // Grouping is on when the first sort key is 0. A separator is then drawn whenever orientation
    // flips. Because strand starts false, a first row that is reversed is also preceded by a
    // separator.
    boolean groupByOrientation = (ContigFragment.sortOrder.length > 0
        && ContigFragment.sortOrder[0] == 0);
    // A row overlapping no painted column takes no vertical space, so row y positions depend on
    // the horizontal scroll.
    for (int i = 0; i < contig.getCount(); i++)
      {
      // separator?
      if (groupByOrientation && strand != contig.isReversed(i))
        {
        // separate strands from each other
        firstBaseY += drawSeparator(graphics, firstBaseY);
        // remember
        strand = contig.isReversed(i);
        }
      // local copy
      char[] sequence = contig.getBases(i);
      byte[] quality = contig.getQualities(i);
      // Column where the fragment's first base sits.
      int rowStart = contig.getOffset(i);
      // only paint visible rows
      if (!visibleRange.isDisjoint(rowStart, rowStart + sequence.length))
        {
        // cache row layout in local coordinates
        rowLayout.add(firstBaseY, firstBaseY + rowHeight, i);
        // bounds
        int sourceStart, x1;
        // A row that begins left of the view starts mid-sequence at the left edge. For example,
        // baseStart 50 and rowStart 40 give sourceStart 10 drawn at column 50.
        if (rowStart < baseStart)
          {
          sourceStart = baseStart - rowStart;
          x1 = left;
          }
        else
          {
          sourceStart = 0;
          x1 = columnToX(rowStart);
          }
        // Stops at the row end or the last painted column. For example, length 30, baseEnd 60 and
        // rowStart 40 give min(29, 20) = 20.
        int sourceStop = Math.min(sequence.length - 1, baseEnd - rowStart);
        // paint each base that is in the current page range
        firstBaseY += rowHeight;
        // Top of this row's cell backgrounds, after the baseline has moved down one row.
        int cornerY2 = firstBaseY - rowHeight + margin;
        for (int sourcePosition = sourceStart; sourcePosition <= sourceStop; sourcePosition++, x1 += cellWidth)
          {
          // source
          char base = sequence[sourcePosition];
          // target
          int targetPosition = sourcePosition + rowStart;
          // background color
          boolean disabled = dimOutsideRange && (targetPosition < startIndex || targetPosition > endIndex);
          // Same fill rule as the consensus row, using this fragment's own qualities.
          if (!disabled && fillBackground && quality != null && base != '-' && matchStyle != 3)
            {
            graphics.setColor(qualityColor(quality[sourcePosition]));
            graphics.fillRect(x1, cornerY2, charWidth3, rowHeight);
            }
          // dots instead of bases
          if (matchStyle == 2 && base != '-' && base == text[targetPosition])
            {
            // targetPosition never exceeds baseEnd, so indexing the consensus here stays in range.
            base = '.';
            }
          // mismatch
          else
            {
            // The mismatch background covers the whole row height without the margin offset used
            // for quality cells.
            if (matchStyle == 3 && base != '-' && base != text[targetPosition])
              {
              graphics.setColor(AbstractSequenceView.bgMismatchColor);
              graphics.fillRect(x1, firstBaseY - rowHeight, charWidth3, rowHeight);
              }
            }
          // bases
          if (disabled)
            {
            graphics.setColor(AbstractSequenceView.baseDisabledColor);
            }
          else
            {
            // shadow
            if (fillBackground && !showMismatches)
              {
              // shadow
              graphics.setColor(AbstractSequenceView.baseShadowColor);
              // Shadow glyph one pixel up and left, as on the consensus row.
              graphics.drawString(String.valueOf(base), x1 - 1, firstBaseY - 1);
              // base
              }
            graphics.setColor(AbstractSequenceView.colorForBase(base));
            }
          // base
          graphics.drawString(String.valueOf(base), x1, firstBaseY);
          }
        }
      }
    // bottom separator
    firstBaseY += drawSeparator(graphics, firstBaseY);
    // get highlights
    Highlight[] highlights;
    // Each model highlight becomes a translucent band in the ruler plus an entry in overlays at
    // the same index. Entries for highlights that fall outside the consensus stay null.
    if (model != null && (highlights = model.getHighlights()) != null)
      {
      // rectangles
      overlays = new NamedRectangle[highlights.length];
      int rectangleY = rulerHeight + margin;
      int rowHeight1 = rowHeight;
      // render highlights
      for (int i = 0; i < highlights.length; i++)
        {
        // render
        try
          {
          Highlight highlight = highlights[i];
          // Clamped to the consensus columns. For example, start -5 and end 3 become 0..3, and a
          // range lying wholly outside is skipped.
          int highlightStart = Math.max(highlight.start, 0);
          int highlightStop = Math.min(highlight.end, text.length - 1);
          if (highlightStart < text.length && highlightStop >= 0)
            {
            // horizontal metrics
            int x1 = columnToX(highlightStart);
            // Adding cellWidth makes the band include the end cell.
            int x2 = columnToX(highlightStop) + cellWidth;
            // highlight
            graphics.setColor(SwingUtils.withAlpha(highlight.color, 80));
            graphics.fillRect(x1, 0, x2 - x1, rulerHeight);
            graphics.setColor(highlight.color);
            graphics.drawLine(x1, 0, x1, rulerHeight);
            graphics.drawLine(x2, 0, x2, rulerHeight);
            // store
            overlays[i] = new NamedRectangle(x1, 0, x2 - x1, rectangleY + rowHeight1, highlight.label);
            }
          }
        catch (Exception exception)
          {
          // Errors are logged per highlight, so one failing highlight does not stop the rest from
          // being drawn.
          Logger.logError(exception);
          }
        }
      // restore paint mode
      graphics.setPaintMode();
      }
    // selection
    if (selectionStart != -1 && selectionEnd != -1)
      {
      // order
      int start = Math.min(selectionStart, selectionEnd);
      // Ordering the ends lets a selection made right to left paint the same way.
      int end = Math.max(selectionStart, selectionEnd);
      // clip to valid range
      if (start >= 0 && end < text.length)
        {
        // horizontal metrics
        int x1 = columnToX(start) - 1;
        // Both edges sit one pixel left of the cell boundaries. The band covers the ruler, the
        // margin and the consensus row.
        int x2 = columnToX(end) + cellWidth - 1;
        // highlight
        graphics.setColor(SwingUtils.withAlpha(AbstractSequenceView.selectionColor, 80));
        graphics.fillRect(x1, 0, x2 - x1, rulerHeight + margin + rowHeight);
        }
      }
    // find caret position
    int cursorBase1 = cursorBase;
    // The cursor column is drawn only when it lies among the painted columns.
    if (cursorBase1 >= baseStart && cursorBase1 <= baseEnd)
      {
      // cursor
      int cursorY = getHeight() - rulerHeight - 1;
      // fill cell background
      graphics.setColor(SwingUtils.withAlpha(AbstractSequenceView.cursorBgColor, 90));
      int cursorX = columnToX(cursorBase1);
      // The tint runs from the bottom of the ruler down to one pixel above the component's bottom,
      // through every row.
      graphics.fillRect(cursorX, rulerHeight, charWidth3, cursorY);
      // get caret dimensions
      boolean selectable = hasFocus();
      // The caret box is drawn only while the view has focus.
      if (selectable)
        {
        // caret is an outline
        if (selectedRow == -1)
          {
          // With the consensus selected, the box outlines the consensus cell.
          graphics.setColor(AbstractSequenceView.cursorFocusNotEditableColor);
          graphics.drawRect(cursorX, cornerY, charWidth3, rowHeight);
          }
        // caret is a full row
        else
          {
          // fetch from cache
          int rowIndex1 = rowLayout.scoreAt(selectedRow);
          if (rowIndex1 != -1)
            {
            // get caret dimensions from query row in alignment cache
            int rowTop = rowLayout.startAt(rowIndex1) + margin; // margin
            // Both edges are shifted by margin to line up with the cell backgrounds.
            int rowBottom = rowLayout.endAt(rowIndex1) + margin;
            // caret color
            boolean highlighted = isHighlighted(selectedRow);
            // Highlighted rows get the focus colour. Other rows get the non-editable colour.
            if (highlighted)
              {
              graphics.setColor(AbstractSequenceView.cursorFocusColor);
              }
            else
              {
              graphics.setColor(AbstractSequenceView.cursorFocusNotEditableColor);
              }
            // draw caret
            graphics.drawRect(cursorX, rowTop, charWidth3, rowBottom - rowTop);
            }
          }
        }
      // restore paint mode
      graphics.setPaintMode();
      }
    // check if preferredHeight has changed
    int height0 = preferredHeight;
    // The final running y becomes the preferred height. A change triggers revalidate, so the
    // scroll pane and the label strip, which share this height, resize.
    preferredHeight = firstBaseY;
    if (height0 != preferredHeight)
      {
      // request resize
      revalidate();
      }
    // timing
    Stopwatch.stop(stopwatch);
    // repaint labels
    getLabelComponent().repaint();
    }

  /**
   * Set the listener, taking the column count from the contig.
   */
  public void setListener(EditOperation listener)
    {
    // inherit from map
    int data_length = ((Contig) contig).getColumnCount();
    // The column count is refreshed from the contig before the superclass installs the listener.
    columnCount = data_length;
    super.setListener(listener);
    }

  /**
   * Center view on supplied location.
   */
  public void paintCursorAt(int column)
    {
    // A locked size leaves scrolling to the superclass.
    if (sizeLocked)
      {
      super.paintCursorAt(column);
      return;
      }
    // compute base x
    int x = columnToX(column);
    // scroll to position
    Rectangle visibleRect = getVisibleRect();
    // scroll x
    int centerVisibleX = visibleRect.width / 2;
    // compensate for labels
    int labelsWidth = 0;
    if (getLabelComponent() != null)
      {
      labelsWidth = getLabelComponent().getWidth();
      }
    // center
    scrollRectToVisible(new Rectangle(x - centerVisibleX + labelsWidth / 2, 0, visibleRect.width, getHeight()));
    // repaint labels
    labelComponent.repaint();
    }

  /**
   * Scrolls only when the column's x lies outside the visible rectangle. Otherwise it just
   * repaints the labels.
   */
  public void centerOnCursor(int column)
    {
    if (sizeLocked)
      {
      super.paintCursorAt(column);
      return;
      }
    // compute base x
    int x = columnToX(column);
    // scroll to position
    Rectangle visibleRect = getVisibleRect();
    if (!visibleRect.contains(x, visibleRect.y))
      {
      paintCursorAt(column);
      }
    // repaint labels
    labelComponent.repaint();
    }

  /**
   * The view keeps its own height and scrolls vertically instead of stretching to the viewport.
   */
  public boolean getScrollableTracksViewportHeight()
    {
    return false;
    }

  public Dimension getPreferredScrollableViewportSize()
    {
    int data_length = contig.getColumnCount();
    // One cell per column plus the leading blank cell.
    int preferredWidth = columnToX(data_length);
    return new Dimension(preferredWidth, preferredHeight);
    }

  /**
   * Compute panel size.
   */
  public Dimension getPreferredSize()
    {
    // number of columns
    int columns = contig.getColumnCount();
    // one extra column
    int x = columnToX(columns + 1);
    // Two cells beyond the column count: the leading blank cell and one spare. For example, 100
    // columns at width 10 give 1020.
    return new Dimension(x, preferredHeight);
    }

  public Dimension getMaximumSize()
    {
    return getPreferredSize();
    }

  public Dimension getMinimumSize()
    {
    // Only the height is constrained. The width may shrink to 10.
    return new Dimension(10, getPreferredSize().height);
    }

  public void setMatchStyle(int matchStyle)
    {
    this.matchStyle = matchStyle;
    // Preferences
    AppConfiguration config = AppConfiguration.getInstance();
    // Saved under the key loadPreferences reads back, so the style survives a new view.
    config.putInt("seqedit.contig.match_style", matchStyle);
    scheduleRevalidate();
    repaint();
    revalidate();
    }

  public void setOrfMode(int orfMode)
    {
    // Does nothing when the mode is unchanged. Otherwise it fires the old and new values and
    // repaints the label strip, whose ORF labels depend on the mode.
    if (this.orfMode != orfMode)
      {
      int orfMode0 = this.orfMode;
      this.orfMode = orfMode;
      // property change
      firePropertyChange("orfMode", orfMode0, orfMode);
      // repaint
      repaint();
      revalidate();
      getLabelComponent().repaint();
      }
    }

  /**
   * Background color, depending on whether the view is interactive.
   */
  public Color getBackground()
    {
    // Also used by the label strip when it is created and when it paints.
    if (isInteractive())
      {
      return AbstractSequenceView.normalBgColor;
      }
    else
      {
      return AbstractSequenceView.disabledBgColor;
      }
    }

  /**
   * Get map currently displayed.
   */
  public SequenceModel getSequenceModel()
    {
    return contig;
    }

  /**
   * Get base number/non-gapped index of caret.
   */
  public int getCursorBase()
    {
    // compute residue number at cursor position
    int residue = GapIndexMapper.residueCount(cursorBase, contig.getConsensus());
    // return it
    return residue;
    }

  /**
   * Get cursor position.
   */
  public int getCursorPosition()
    {
    // Raw gapped column, unlike getCursorBase, which counts only non-gap consensus characters up
    // to the cursor.
    return cursorBase;
    }

  /**
   * Get base number at specified column.
   */
  public int baseNumberFor(int column)
    {
    int baseNumber = contig.getBaseNumberAt(column);
    return baseNumber;
    }

  /**
   * Return label component for map.
   */
  public JComponent getLabelComponent()
    {
    // Built once on first request, as an anonymous component that reads this view's fields
    // directly. Its vertical steps copy paintComponent's so each name lines up with its row.
    if (labelComponent == null)
      {
      labelComponent = new JComponent()
      {
      // fields
      /** Space to reserve for draw of icon, arrows, etc. */
      public int extraWidth = 30;
      /** When user is within this range, enable resize mode */
      public int gripWidth = 10;
      /** User is dragging edge to resize labels */
      public boolean resizing = false;
      /** Cache */
      private Cursor resizeCursor = Cursor.getDefaultCursor();

      // methods

      /*
       * Reserve icon width and install the label resize listeners.
       */ {
        // The icon reserve is replaced by the forward-arrow icon's width.
        extraWidth = IconRegistry.getIcon(IconRegistry.forwardArrow).getIconWidth();
        int height = IconRegistry.getIcon(IconRegistry.forwardArrow).getIconHeight();
        // The background is copied once, so later interactivity changes do not recolour it.
        setBackground(ContigEditorView.this.getBackground());
        // listeners
        addMouseListener(new MouseAdapter()
        {
          public void mousePressed(MouseEvent event)
            {
            // A press within gripWidth pixels of the right edge starts a resize.
            resizing = event.getX() > getWidth() - gripWidth;
            }

          public void mouseReleased(MouseEvent event)
            {
            if (resizing)
              {
              AppConfiguration config = AppConfiguration.getInstance();
              int width = getLabelsWidth();
              // The width is persisted only when a resize drag ends.
              config.putInt("editor.contig.i_labels_width", width, true);
              resizing = false;
              }
            }
        });
        addMouseMotionListener(new MouseMotionAdapter()
        {
          public void mouseDragged(MouseEvent event)
            {
            if (resizing)
              {
              // The label width becomes the mouse x minus the icon reserve plus 2, at least 10.
              // For example, x 200 with a reserve of 16 gives 186.
              setLabelsWidth(Math.max(10, event.getX() - extraWidth + 2));
              revalidate();
              }
            }

        });
        }

      /**
       * Display cursor changes over grip.
       */
      public boolean contains(int x, int y)
        {
        // set cursor
        if (resizing || x > getWidth() - gripWidth)
          {
          // Swing calls contains while the mouse moves, so the grip cursor and the tooltip are
          // refreshed here.
          resizeCursor = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
          }
        else
          {
          resizeCursor = Cursor.getDefaultCursor();
          }
        // get fragment at y
        int row = ContigEditorView.this.yToRow(y);
        // A row of -1 means y falls outside every painted row, and the previous tooltip is kept.
        if (row >= 0)
          {
          // get fragment
          Fragment fragment = ContigEditorView.this.contig.getFragment(row);
          // set tool tip
          setToolTipText(fragment.name + " "
              + (fragment.reversed ? "(reverse)" : "(forward)"));
          }
        return super.contains(x, y);
        }

      public Cursor getCursor()
        {
        // The grip cursor is offered only while no other cursor has been set on the component.
        if (super.getCursor() == Cursor.getDefaultCursor())
          {
          return resizeCursor;
          }
        return super.getCursor();
        }

      public void paintComponent(Graphics graphics)
        {
        final ContigEditorView view = ContigEditorView.this;
        // Clear background
        graphics.setColor(getBackground());
        graphics.fill3DRect(
            0, 0,
            getLabelsWidth() + extraWidth, getPreferredSize().height, true // enabled
        );
        // Font
        graphics.setFont(AbstractSequenceView.labelFont);
        // rendering style
        Graphics2D g2d = (Graphics2D) graphics;
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, view.antialiasing ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, view.textAntialiasing ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        // Y start
        int y = getRulerHeight();
        // A header above the ruler band shows the contig name, filled in the focus colour while
        // the consensus row is selected.
        if (isShowLabels())
          {
          // map.name
          String mapName = view.contig.name;
          int mapLabelWidth = getFontMetrics(AbstractSequenceView.charFont).stringWidth(mapName);
          int mapLabelY = getRowHeight() + 1;
          // draw background
          if (view.hasFocus() && view.selectedRow == -1)
            {
            graphics.setColor(AbstractSequenceView.cursorFocusColor);
            }
          else
            {
            graphics.setColor(CodeView.defaultBackground);
            }
          graphics.setFont(AbstractSequenceView.numberFont);
          graphics.fill3DRect(0, 0, getLabelsWidth() + extraWidth, mapLabelY, true);
          if (view.hasFocus() && view.selectedRow == -1)
            {
            graphics.setColor(Color.WHITE);
            }
          else
            {
            graphics.setColor(Color.BLACK);
            }
          // align top baseline to bottom of ruler
          graphics.drawString(mapName, 0, y);
          }
        // Consensus sequence label
        y += getRowHeight();
        graphics.setColor(Color.BLACK);
        // The consensus label is bold while the consensus row is selected.
        if (getSelectedRow() == -1)
          {
          graphics.setFont(AbstractSequenceView.labelFont.deriveFont(Font.BOLD));
          }
        else
          {
          graphics.setFont(AbstractSequenceView.labelFont);
          }
        graphics.drawString(formatLabel("Consensus"), 0, y);
        // Orf labels
        graphics.setFont(AbstractSequenceView.labelFont);
        // ORF labels step down exactly as the ORF rows in the main view do, one row per drawn
        // frame.
        if (view.orfMode == 3)
          {
          // +0
          y += getRowHeight();
          graphics.drawString(formatLabel("ORF +0"), 0, y);
          // +1
          y += getRowHeight();
          graphics.drawString(formatLabel("ORF +1"), 0, y);
          // +2
          y += getRowHeight();
          graphics.drawString(formatLabel("ORF +2"), 0, y);
          }
        else
          {
          if (view.orfMode > -1)
            {
            y += getRowHeight();
            graphics.drawString(formatLabel("ORF +" + view.orfMode), 0, y);
            }
          }
        // Draw separator
        y += drawSeparator(graphics, y);
        // Row labels
        boolean strand = false;
        // Uses the same visibility test and orientation separators as the main paint, so every
        // name lands beside its row.
        for (int i = 0; i < view.contig.getCount(); i++)
          {
          // skip
          if (!view.isRowVisible(i))
            {
            continue;
            }
          // separator?
          boolean groupByOrientation = (ContigFragment.sortOrder.length > 0
              && ContigFragment.sortOrder[0] == 0);
          if (groupByOrientation && strand != view.contig.isReversed(i))
            {
            // separate strands from each other
            y += drawSeparator(graphics, y);
            // remember
            strand = view.contig.isReversed(i);
            }
          // define position
          y += getRowHeight();
          // image name
          String imageName = view.contig.isReversed(i) ? IconRegistry.reverseArrow : IconRegistry.forwardArrow;
          // bold selected row
          boolean highlighted = view.isHighlighted(i);
          // Unhighlighted rows get grey text and a grey arrow icon.
          Image image;
          if (highlighted)
            {
            // color text
            if (i == getSelectedRow())
              {
              graphics.setColor(AbstractSequenceView.cursorFocusColor);
              }
            else
              {
              graphics.setColor(Color.BLACK);
              }
            // image
            image = IconRegistry.getIcon(imageName).getImage();
            }
          else
            {
            // color text
            graphics.setColor(Color.gray);
            // image
            image = IconRegistry.getGrayIcon(imageName).getImage();
            }
          // bold?
          if (i == getSelectedRow())
            {
            graphics.setFont(AbstractSequenceView.labelFont.deriveFont(Font.BOLD));
            }
          else
            {
            graphics.setFont(AbstractSequenceView.labelFont);
            }
          // name
          String name = view.contig.getFragment(i).name;
          // draw name
          graphics.drawString(formatLabel(name), 0, y);
          // draw image
          graphics.drawImage(image, getLabelsWidth() - 2, y - getRowHeight(), this);
          }
        // Draw orientation separator
        drawSeparator(graphics, y);
        }

      // Width is the label width plus the icon reserve. Height follows the main view's last
      // painted height.
      public Dimension getPreferredSize()
        {
        return new Dimension(getLabelsWidth() + extraWidth, ContigEditorView.this.preferredHeight);
        }

      private String formatLabel(String text)
        {
        // A null text is not shortened and becomes "null:" through string concatenation.
        if (text != null)
          {
          FontMetrics labelMetrics = getFontMetrics(AbstractSequenceView.labelFont);
          int textWidth = labelMetrics.stringWidth(text + ":");
          if (textWidth > getLabelsWidth())
            {
            // Keeps roughly as many characters as widths of 'e' fit, at least 2, ending in "..".
            // For example, width 60 and 'e' width 6 give 10, so a 15-character name becomes its
            // first 9 characters plus "..".
            int length = Math.max(2, getLabelsWidth() / labelMetrics.charWidth('e'));
            if (text.length() > length)
              {
              text = text.substring(0, length - 1) + "..";
              }
            }
          }
        return text + ":";
        }
      };
      }
    return labelComponent;
    }

  public void loadPreferences(String key)
    {
    // The match style is reloaded on every call. The label width is reloaded only for its own key,
    // and any other key, including null from the constructor, goes to the superclass.
    AppConfiguration config = AppConfiguration.getInstance();
    // Base renderer
    matchStyle = config.getIntOrDefault("seqedit.contig.match_style", matchStyle);
    // Labels
    if ("seqedit.contig.i_labels_width".equals(key))
      {
      labelsWidth = config.getIntOrDefault(key, labelsWidth);
      }
    else
      {
      super.loadPreferences(key);
      }
    }

  /**
   * Return true if row is within visible range.
   */
  public boolean isRowVisible(int rowIndex)
    {
    // Tests against the columns of the last paint, so the answer changes with horizontal
    // scrolling.
    int rowStart = contig.getOffset(rowIndex);
    if (visibleRange.isDisjoint(rowStart, rowStart + contig.getBases(rowIndex).length))
      {
      return false;
      }
    else
      {
      return true;
      }
    }

  /**
   * Return true if row is highlighted.
   */
  public boolean isHighlighted(int row)
    {
    // Linear search through the highlighted row indices.
    if (ArrayUtils.indexOf(highlights, row) != -1)
      {
      return true;
      }
    return false;
    }

  /**
   * Update highlights.
   */
  public void setHighlights(int[] highlights)
    {
    // Null is stored as an empty array. Nothing is repainted here.
    if (highlights == null)
      {
      highlights = new int[0];
      }
    this.highlights = highlights;
    }

  /**
   * Draw a separator.
   */
  private int drawSeparator(Graphics graphics, int y)
    {
    int deltaY = 0;
    // The line spans the current clip width, 4 pixels below y. The 9 returned is the height
    // callers add to their running y.
    Rectangle view = graphics.getClipBounds();

    // line
    graphics.setColor(Color.gray);
    graphics.drawLine(view.x, y + 4, view.x + view.width, y + 4);
    int deltaY1 = 9;
    return deltaY + deltaY1;
    }

  /**
   * Icon for this view.
   */
  public Icon getIcon()
    {
    return IconRegistry.getIcon(IconRegistry.contigIcon);
    }

  /**
   * Lists every column between the two ends inclusive, in either order. For example, start 7 and
   * end 4 give 4, 5, 6, 7. The result is empty when either end is -1.
   */
  public int[] getSelectedIndices()
    {
    // nothing
    if (selectionStart == -1 || selectionEnd == -1)
      {
      return new int[0];
      }
    // range
    IntList residues = new IntList();
    int selectionStart1 = Math.min(selectionStart, selectionEnd);
    int selectionEnd1 = Math.max(selectionStart, selectionEnd);
    // set
    for (int i = selectionStart1; i <= selectionEnd1; i++)
      {
      residues.add(i);
      }
    return residues.toArray();
    }

  // Properties

  /**
   * Set selected row or set to -1 to select buffered sequence.
   */
  public void setSelectedRow(int index)
    {
    // The old row is kept so the cursor is re-set only when the selection actually moves to a
    // different row.
    int selectedRow = this.selectedRow;
    this.selectedRow = index;
    repaint();
    getLabelComponent().repaint();
    // refresh cursor
    if (selectedRow != index)
      {
      setCursorBase2(getCursorPosition());
      }
    }

  /**
   * Label width property.
   */
  private int getLabelsWidth()
    {
    // These accessors are what the anonymous label strip calls to read this view's layout fields.
    return labelsWidth;
    }

  private void setLabelsWidth(int width)
    {
    labelsWidth = width;
    }

  private int getRulerHeight()
    {
    return rulerHeight;
    }

  private boolean isShowLabels()
    {
    return showLabels2;
    }

  private int getRowHeight()
    {
    return rowHeight;
    }

  private int getSelectedRow()
    {
    return selectedRow;
    }
  }
