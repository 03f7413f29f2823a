/*
 * Draws a scaled-down map of the whole alignment, with one filled bar per sequence and an optional
 * base-number ruler above. hasData fits the aligned length into the panel width minus margins and
 * sets scale2, which painting and drawSegment both use; it runs at construction and on every
 * reshape. Each paint rebuilds tooltipRegions, and contains() searches those rectangles to set the
 * tooltip for the bar under the pointer. The panel registers itself as a listener on its model.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JViewport;

public final class OverviewPanel extends CodeView {

// the sequence data model
  public AlignmentModel model5;

  // sequence colors
  public static Color referenceColor = new Color(255, 51, 255);
  public static Color consensusColor = new Color(100, 142, 218);
  public static Color fragTrimColor = new Color(153, 255, 153);

  public int leftMargin2 = 35;
  public int rightMargin = 5;
  public int gap = 3;

  /**
   * Pixels per alignment column, overwritten by hasData: for example, width 500 minus margins 35
   * and 5 leaves 460 px, so 920 columns give 0.5.
   */
  public float scale2 = 0.25f;

  // pixel height of one row
  public int rowHeight = 12;

  // pixel height of the overview panel
  public int height = 100;

  // pixel width of the overview panel
  public int width = 100;

  public boolean highlightNegatives = true;

  // segment extends for tooltip generation
  public Vector tooltipRegions = new Vector();

  private int minWidth = 500;
  private int viewWidth = minWidth;
  private int labelHeight = getFontLineHeight(AbstractSequenceView.numberFont);
  public CoordinateShift ruler = new CoordinateShift();

  public OverviewPanel(AlignmentModel model) {
    super();
    model5 = model;
    model5.addListener(this);
    hasData();
  }

  public final Dimension getPreferredSize() {
    if (getParent() instanceof JViewport) {
      return new Dimension(Math.max(getViewportSize().width, minWidth), height);
    } else {
      return new Dimension(minWidth, height);
    }
  }

  public final Dimension getMinimumSize() {
    return getPreferredSize();
  }

  public final boolean hasData() {
    int len = model5.getAlignedLength();
    viewWidth = Math.max(getWidth(), minWidth);
    scale2 = (float) (viewWidth - leftMargin2 - rightMargin) / (float) len;
    width = leftMargin2 + rightMargin + Math.round(scale2 * len);
    // Top gap, one row plus gap per sequence, one extra row and four gaps, plus the label height
    // when numbers show: 3 sequences give 3 + 45 + 12 + 12 = 72.
    height = gap + model5.getSequenceCount() * (rowHeight + gap) + rowHeight + 4 * gap + (showNumbers ? labelHeight : 0);
    setPreferredSize(new Dimension(width, height));
    return true;
  }

  /**
   * Recomputes the scale whenever the bounds change, so the bars stretch with the panel.
   */
  public final void reshape(int x, int y, int w, int h) {
    super.reshape(x, y, w, h);
    hasData();
  }

  public final void paintComponent(Graphics graphics) {
    tooltipRegions.clear();
    Graphics2D graphics2 = (Graphics2D) graphics;
    graphics2.setRenderingHint(
        RenderingHints.KEY_ANTIALIASING, antialiasing
        ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF
    );
    graphics2.setRenderingHint(
        RenderingHints.KEY_TEXT_ANTIALIASING, textAntialiasing
        ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF
    );
    graphics.setColor(Color.WHITE);
    graphics2.fill(getVisibleRect());
    graphics.setFont(getFont().deriveFont(rowHeight - 2.0f));
    int y = gap;
    int x = leftMargin2;
    char[] seq = model5.getSequences()[model5.currentIndex];
    // Columns from the current sequence's first to last non-gap; ruler numbers beyond this span
    // are drawn in the disabled color.
    int contigLen = seq.length - SequenceUtils.countLeadingGaps(seq) - SequenceUtils.countTrailingGaps(seq);
    // print a number line if the flag is set
    if (showNumbers) {
      graphics.setFont(AbstractSequenceView.numberFont);
      // scaling factor: select the next dividing line with at least
      // 40 pixels distance between
      int coordStep = 10;
      // Steps go 10, 50, 100, 150 and so on. At scale 0.5, steps of 10 and 50 give only 5 and 25
      // px, so 100 (50 px) is chosen.
      while (Math.round(coordStep * scale2) < 40) {
        if (coordStep == 10) {
          coordStep = 50;
        } else {
          coordStep += 50;
        }
      }
      int prevRight = 0;
      int baseAtX;
      ruler.offset = -getBaseNumberOffset();
      // draw labels in ascending order from the first base
      int currentBase = 1;
      while (true) {
        baseAtX = ruler.removeOffset(currentBase);
        int xPos = x + Math.round(baseAtX * scale2);
        boolean outOfRange = baseAtX > contigLen;
        if (xPos < viewWidth - 10) {
          graphics.setColor(outOfRange ? AbstractSequenceView.baseDisabledColor : AbstractSequenceView.baseNumberColor);
          graphics.drawLine(xPos, labelHeight, xPos, 0);
          graphics.drawString(String.valueOf(ruler.applyOffset(baseAtX)), xPos + 2, labelHeight);
        } else {
          break;
        }
        // From base 1 the first step adds one less, so labels fall on 1 and then on multiples of
        // the step: 1, 100, 200 with step 100.
        currentBase += currentBase == 1 ? (coordStep - 1) : coordStep;
      }
      // draw labels on the negative x side
      currentBase = -coordStep;
      // Labels below base 1 run leftward from minus one step until their position reaches the left
      // edge; they are greyed only when highlightNegatives is set.
      while (true) {
        baseAtX = ruler.removeOffset(currentBase);
        int xPos = x + Math.round(baseAtX * scale2);
        boolean outOfRange = baseAtX < 1;
        if (xPos > 0) {
          graphics.setColor(outOfRange && highlightNegatives ? AbstractSequenceView.baseDisabledColor : AbstractSequenceView.baseNumberColor);
          graphics.drawLine(xPos, labelHeight, xPos, 0);
          graphics.drawString(String.valueOf(ruler.applyOffset(baseAtX)), xPos + 2, labelHeight);
        } else {
          break;
        }
        currentBase -= coordStep;
      }
      y += labelHeight;
    }
    for (int p = 0; p < model5.getSequenceCount(); p++) {
      NamedRectangle r = drawSegment(graphics, p, x, y);
      tooltipRegions.add(r);
      y += rowHeight + gap;
    }
    // new size
    width = leftMargin2 + rightMargin + Math.round((float) model5.getAlignedLength() * scale2);
    height = y;
    setPreferredSize(new Dimension(width, height));
  }

  public final SequenceModel getSequenceModel() {
    return model5;
  }

  /**
   * Fills one sequence's bar starting headerGaps*scale2 right of baseStart, so 40 leading gaps at
   * scale 0.5 start it 20 px in. It returns the same bounds with the sequence name for tooltip
   * hits.
   */
  private NamedRectangle drawSegment(Graphics graphics, int segmentNumber, int baseStart, int yPos) {
    int seqStart;
    char[] seq = model5.getSequences()[segmentNumber];
    int headerGaps = SequenceUtils.countLeadingGaps(seq);
    int cutTail = SequenceUtils.countTrailingGaps(seq);
    int contigLen = seq.length - headerGaps - cutTail;
    int x = baseStart;
    x += Math.round((float) headerGaps * scale2);
    seqStart = x;
    int pixels = Math.round((float) contigLen * scale2);
    String name = model5.getSequenceNames()[segmentNumber];
    // The current sequence always gets the reference color; other sequences pick a color from the
    // first letter of their name, C or F, and otherwise use black.
    if (segmentNumber == model5.currentIndex) {
      graphics.setColor(referenceColor);
    } else {
      if (name.startsWith("C")) {
        graphics.setColor(consensusColor);
      } else {
        if (name.startsWith("F")) {
          graphics.setColor(fragTrimColor);
        } else {
          graphics.setColor(Color.BLACK);
        }
      }
    }
    graphics.fill3DRect(seqStart, yPos, pixels, rowHeight, true);
    int fm = graphics.getFontMetrics().stringWidth(name);
    graphics.setColor(Color.BLACK);
    // Centers the name on the bar by subtracting half its text width from the bar's midpoint.
    graphics.drawString(name, seqStart + Math.round((float) contigLen * scale2) / 2 - fm / 2, yPos - 2 + graphics.getFontMetrics().getHeight());
    return new NamedRectangle(seqStart, yPos, Math.round((float) contigLen * scale2), rowHeight, name);
  }

  /**
   * Returns true for a point inside any stored bar and shows the first matching bar's name as the
   * tooltip. Otherwise it defers to the component's own test, and a RuntimeException while
   * scanning gives false.
   */
  public final boolean contains(int x, int y) {
    try {
      Iterator iterator1 = tooltipRegions.iterator();
      NamedRectangle rectangle;
      do {
        if (!iterator1.hasNext()) {
          return super.contains(x, y);
        }
        rectangle = (NamedRectangle) iterator1.next();
      } while (!rectangle.contains(x, y));
      setToolTipText(rectangle.label);
      return true;
    } catch (RuntimeException e) {
      return false;
    }
  }

  /**
   * The colors are static, so values read here apply to every overview panel; each key falls back
   * to the current color.
   */
  public final void loadPreferences(String subr) {
    super.loadPreferences(subr);
    AppConfiguration prefs = AppConfiguration.getInstance();
    consensusColor = prefs.getColorOrDefault("general.color.overview.consensus", consensusColor);
    referenceColor = prefs.getColorOrDefault("general.color.overview.reference", referenceColor);
    fragTrimColor = prefs.getColorOrDefault("general.color.overview.frag_trim", fragTrimColor);
    super.loadPreferences(subr);
  }

  public final void validate() {
    super.validate();
    scheduleRevalidate();
  }

}
