/*
 * Draws sequencing trace data as a Swing component: four trace polylines, the called bases,
 * optional model bases, quality boxes or bars, position numbers, highlights, the selection and the
 * cursor, all taken from one GappedSequence. hasData recomputes every cached pixel array (traceXs,
 * traceYs, basePositions, modelPositions and the case-type arrays) from the sequence, the visible
 * height and the zoom. paintComponent only reads those caches, so a change of size, scale or model
 * shows once hasData has run again. Sample positions map to x as position times xScale, and trace
 * values map to y as viewHeight minus 2 minus value times pixelsPerValue. While useSuper is true,
 * many overrides hand off to the CodeView superclass instead.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.util.Arrays;

import javax.swing.Icon;
import javax.swing.SwingConstants;

public class ChromatogramView extends CodeView implements ValueSource, IconProvider {
    /**
     * Number of trace channels; it sizes traceYs and traceColors and bounds the paint loop, while
     * the constructor assigns colors and hasData fills rows for indices 0 to 3 only.
     */
    public int traceCount = 4;

    /**
     * Pixel y values per channel, built by toYCoords in hasData; drawPolyline pairs row i with
     * traceXs index by index.
     */
    public int[][] traceYs;

    /**
     * Called bases from the sequence, parallel to basePositions, qualities and caseTypes, so index
     * i names the same base in all of them.
     */
    public char[] bases;

    /**
     * Pixel x of each called base (sequence positions times xScale); paintComponent and hasData
     * binary-search it, so it relies on ascending positions.
     */
    public int[] basePositions;

    /**
     * Per called base, filled only when showModel: 0 matches the model base at the same pixel, 1
     * mismatch, 2 gap insert, 4 matched insert (a model base within matchTolerance pixels carries
     * the same letter).
     */
    public byte[] caseTypes;

    public byte[] qualities;

    public char[] modelBases;

    /**
     * Pixel x of each model base, scaled from the sequence's gapStarts and binary-searched like
     * basePositions.
     */
    public int[] modelPositions;

    /**
     * Per model base: 0 match, 1 mismatch, 3 elision (no called base at or near that pixel with
     * the same letter), 4 matched insert.
     */
    public byte[] modelCaseTypes;

    /**
     * Number of trace samples (sequence length); it sizes traceXs and sets the preferred and
     * minimum width.
     */
    public int baseCount;

    /**
     * Set by onSelectionModelChanged only when there is no cursor base; holds the cursor model's
     * start and end.
     */
    public Range selection = null;

    /**
     * Band of the last range selection painted without a cursor base; contains() uses it to show a
     * tooltip.
     */
    public Rectangle noCallRect = null;

    /**
     * One color per channel, indexed like traceYs, so trace i is drawn in color i.
     */
    public Color traceColors[];

    /**
     * Recomputed on each paint; true when the cursor or selection lies beyond the base range and
     * the message is drawn instead of the traces.
     */
    public boolean cursorOutside = false;

    /** true while the traces are hidden and the view draws as its superclass (plain text) */
    public boolean useSuper = false;

    /** pixels per trace sample; 4 times the horizontal zoom */
    public float xScale = 4;

    /** pixels per trace value */
    public float pixelsPerValue = 1f;

    public boolean showQualities = true;

    /** draw the bases outside the trim borders faded */
    public boolean fadeOutside = true;

    /** a quick reference copy of the document as a GappedSequence */
    public GappedSequence model3;

    /**
     * Pixel x of each trace sample index; with xScale 4 this is 0, 4, 8, and so on.
     */
    public int[] traceXs;

    /**
     * Largest trace value of the sequence; pixelsPerValue divides the free height by it.
     */
    public int valueRange = 0;

    /**
     * y of value 0, equal to viewHeight minus 2; traces rise above it, and cursor and selection
     * bands span from 0 down to it.
     */
    public int baselineY;

    /**
     * Header height reserved for qualities; hasData sets 10 for the box shape and 50 for the line
     * shape.
     */
    public int qualityHeight = 10;

    /**
     * After hasData, the sequence's gapIndexes run through toYCoords; a non-null value also makes
     * hasData scroll to the cursor.
     */
    public int[] gapPositions = null;

    /**
     * Numbers are drawn at position 1 and at every multiple of this value.
     */
    public int tickInterval = 5;

    /**
     * Component height cached by hasData; it stays 0 until then, and qualityToY, yToQuality and
     * the scroll rectangles depend on it.
     */
    private int viewHeight = 0;

    public boolean showTraces = true;

    public boolean showModel;

    /**
     * Greatest pixel distance at which matchesNearby accepts a neighboring base; both compared
     * arrays are already scaled, so it is measured in pixels, not samples.
     */
    private int matchTolerance = 10;

    private boolean showBearingLines;

    private boolean hasQuals;

    /** width of a base in pixels */
    private int basePixelWidth = 10;

    /**
     * Binds the view to the sequence, registers it as a listener and reads the stored horizontal
     * zoom. The four trace colors go to indices 0 to 3 in A, C, G, T order.
     */
    public ChromatogramView(GappedSequence gseq) {
        model3 = gseq;
        gseq.addListener(this);
        xScale = 4;
        showNumbers = true;
        scale = AppConfiguration.getInstance().getFloatOrDefault("zoom.x.chromatogram", 1f);
        verticalScale = 1f;
        setCursorModel(new CursorModel());
        document = gseq;
        // Uses the fixed xScale of 4; hasData later recomputes the width with 4 times the loaded
        // scale.
        basePixelWidth = Math.round(gseq.averageSpacing() * xScale);
        setInteractive(true);
        // Sets showBearingLines, showModel and showQualities from configuration before any layout
        // pass reads them.
        loadPreferences(null);
        traceColors = new Color[traceCount];
        traceColors[0] = AbstractSequenceView.baseAColor;
        traceColors[1] = AbstractSequenceView.baseCColor;
        traceColors[2] = AbstractSequenceView.baseGColor;
        traceColors[3] = AbstractSequenceView.baseTColor;
    }

    /**
     * Rebuilds all layout caches and returns whether painting can proceed. viewHeight and
     * pixelsPerValue must be set before toYCoords runs, and xScale before toPixelXs runs, which
     * fixes the order of the steps below.
     */
    public final boolean hasData() {
            try {
               if (useSuper) {
                  return super.hasData();
               }
                // A view with no visible height computes nothing and keeps its previous arrays.
                if (getVisibleRect().height <= 0) {
                    return false;
                }
                viewHeight = getHeight();
                // recalculate pixel to quality ratio (0 = box shape, 1 = line shape)
                if (getQualShape() == 0) {
                    qualityHeight = 10;
                } else if (getQualShape() == 1) {
                    qualityHeight = 50;
                }
                valueRange = model3.getMaxValue();
                // get height in pixels for the headers
                int lineHeight = getFontLineHeight(AbstractSequenceView.charFont);
                // Example: line height 15 with the model shown adds 15, box qualities add 10 and a
                // 12 px number row gives 2+15+15+10+12 = 54; a 254 px visible height then leaves
                // 200 px, which for a maximum value of 1000 gives 0.2 px per value.
                int totalHeaderHeight = 2 + lineHeight
                        + (showModel ? getFontLineHeight(AbstractSequenceView.charFont) : 0)
                        + (showQualities ? qualityHeight : 0);
                totalHeaderHeight += showNumbers ? getFontLineHeight(AbstractSequenceView.numberFont) : 0;
                pixelsPerValue = (float) (getVisibleRect().height - totalHeaderHeight) / valueRange;
                pixelsPerValue *= verticalScale;
                // Example: a scale of 1.5 gives 6 pixels per trace sample.
                xScale = 4 * scale;
                basePixelWidth = Math.round(model3.averageSpacing() * xScale);
                baseCount = model3.length();
                hasQuals = model3.hasQualities();
                traceXs = new int[baseCount];
                for (int t = 0; t < baseCount; t++) {
                    traceXs[t] = t;
                }
                traceXs = toPixelXs(traceXs);
                // The rows allocated here are replaced by the toYCoords results, so each row's
                // length follows the sequence's value array, not baseCount.
                traceYs = new int[traceCount][baseCount];
                traceYs[0] = toYCoords(model3.columnValues);
                traceYs[1] = toYCoords(model3.secondaryValues);
                traceYs[2] = toYCoords(model3.tertiaryValues);
                traceYs[3] = toYCoords(model3.quaternaryValues);
                bases = model3.getBases();
                qualities = model3.getQualities();
                basePositions = toPixelXs(model3.positions);
                if (showModel) {
                    modelBases = model3.originalBases;
                    modelPositions = toPixelXs(model3.gapStarts);
                    caseTypes = new byte[bases.length];
                    modelCaseTypes = new byte[modelBases.length];
                    // compare positional sequences to highlight clashes
                    int index;
                    // An exact pixel hit compares letters; a miss asks matchesNearby about the
                    // model bases on either side. Example: a called 'A' at x=40 with model
                    // positions 32 and 44 misses at insertion point 1, and 44 lies within 10 px,
                    // so the letter at 44 alone decides between 4 and 2.
                    for (int i = 0; i < basePositions.length; i++) {
                        // map positional gapless context base to model base
                        // context
                        index = Arrays.binarySearch(modelPositions, basePositions[i]);
                        if (index < 0) {
                            if (matchesNearby(basePositions[i], bases[i], modelPositions, modelBases,
                                    index)) {
                                caseTypes[i] = 4; // matched insert
                            } else { // gap insert
                                caseTypes[i] = 2;
                            }
                        } else if (bases[i] != modelBases[index]) { // mismatch
                            caseTypes[i] = 1;
                        }
                    }
                    // map model base context to positional gapless context base
                    for (int i = 0; i < modelBases.length; i++) {
                        index = Arrays.binarySearch(basePositions, modelPositions[i]);
                        if (index < 0) {
                            if (matchesNearby(modelPositions[i], modelBases[i], basePositions, bases, index)) {
                                modelCaseTypes[i] = 4; // matched insert
                            } else { // elision
                                modelCaseTypes[i] = 3;
                            }
                        } else if (bases[index] != modelBases[i]) { // mismatch
                            modelCaseTypes[i] = 1;
                        }
                    }
                }
                // Value 0 maps to viewHeight minus 2.
                baselineY = qualityToY(0);
                gapPositions = model3.gapIndexes;
                if (gapPositions != null) {
                    gapPositions = toYCoords(gapPositions);
                    // Scrolls the view so the cursor base is centered.
                    paintCursorAt(cursorBase);
                }
            } catch (RuntimeException ex) {
               // Any runtime failure stops the pass and reports no data; arrays already replaced
               // keep their new values.
               Logger.logWarning(ex, "ChV calc");
                return false;
            }
        return true;
    }

    /**
     * Checks whether the position next to the binary search insertion point
     * lies within the match tolerance and carries the same base.
     *
     * @param basePos position of the base
     * @param baseChar the base
     * @param searchModelPositions positions searched in
     * @param searchModelBases bases belonging to the searched positions
     * @param index result of the binary search
     * @return boolean
     */
    private boolean matchesNearby(int basePos, char baseChar, int[] searchModelPositions,
            char[] searchModelBases, int index) {
    	// An exact hit counts as a match; the callers shown here pass only negative search
    	// results.
    	if (index >= 0) {
    		return true;
    	}

        // Decodes the insertion point, the first element greater than basePos.
        int pos = -index - 1;
        // When the right neighbor is within tolerance its letter alone decides; the left neighbor
        // is consulted only when the right one is absent or too far.
        if (pos < searchModelPositions.length && Math.abs(searchModelPositions[pos] - basePos) <= matchTolerance) {
            return (baseChar == searchModelBases[pos]) ? true : false;
        }
        // -index - 2 is the last element smaller than basePos.
        if ((pos = -index - 2) >= 0) {
            if (Math.abs(searchModelPositions[pos] - basePos) <= matchTolerance) {
                return (baseChar == searchModelBases[pos]) ? true : false;
            }
        }
        return false;
    }

    /**
     * Rebinds the view, its marker and its preferences to another sequence. The cached pixel
     * arrays still describe the old one until hasData runs again.
     */
    public final void setModel(GappedSequence gseq) {
        GappedSequence oldModel = model3;

        this.document = gseq;
        this.model3 = gseq;
        basePixelWidth = Math.round(gseq.averageSpacing() * xScale);
        getMarker().setModel(gseq);

        loadPreferences(null);
        scheduleRevalidate();
        // the view, its controller, its scroll pane and the browser showing it follow it to the new model;
        // the read's own entry keeps its model
        Object[] listeners = oldModel.listeners.toArray();
        for (int i = 0; i < listeners.length; i++) {
            ValueSource l = (ValueSource) listeners[i];
            if (l == this || l == mouseHandler || l instanceof SequenceBrowser || l instanceof ViewScrollPane && ((ViewScrollPane) l).getPanel() == this) {
                oldModel.removeListener(l);
                gseq.addListener(l);
            }
        }
    }

    public final SequenceModel getSequenceModel() {
        if (useSuper) {
            return super.getSequenceModel();
        }
        return model3;
    }

    /**
     * Paints from the arrays cached by hasData and returns early while they are missing. Layers go
     * in order: background, selection, baseline, highlights, bearing lines, numbers, model bases,
     * called bases, qualities, traces, highlight line and cursor.
     */
    public final void paintComponent(final java.awt.Graphics g) {
    	Stopwatch sw = Stopwatch.create("ChromatogramView.paintComponent");
        String msg = "paintComponent(cursor=" + cursorBase + ")";
        if (useSuper) {
            super.paintComponent(g);
            return;
        }
        if (!isShowing()) {
            return;
        }
        if (bases == null || basePositions == null || model3 == null) {
            return;
        }
        // The cursor is a base index: -1 means none and values below -1 mean the cursor is
        // outside.
        final int pixelOffset = cursorBase;
        // Happens once, on the first paint that has a cursor; the index is clamped to the last
        // base.
        if (!scrolledToCursor && pixelOffset != -1) {
            scrolledToCursor = true;
            scrollToCursorBase(Math.min(pixelOffset, bases.length - 1));
        }
        Graphics2D g2d = (Graphics2D) g;
        // configure antialiasing
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasing ? RenderingHints.VALUE_ANTIALIAS_ON
                : RenderingHints.VALUE_ANTIALIAS_OFF);
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                textAntialiasing ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON
                        : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        // get the rectangle to redraw
        final Rectangle bounds = isPaintingForPrint() ? new Rectangle(getSize()) : getVisibleRect();
        int x = bounds.x;
        int y = bounds.y;
        int width = bounds.width;
        int height = bounds.height;
        // A zero-size area falls back to 400 by 80.
        if ((width == 0) && (height == 0)) { // default visible size
        	width = 400;
        	height = 80;
        }
        final int maxX = x + width;
        final int lastBaseIndex = bases.length - 1;
        final int maxExtent = x + width;
        // calculate the logical base indexes within the rect
        int startBase = Arrays.binarySearch(basePositions, x);
        if (startBase < 0) {
        	startBase = -startBase - 2;
        }
        int endBase = Arrays.binarySearch(basePositions, maxExtent);
        if (endBase < 0) {
            endBase = -endBase - 2;
        }
        final int firstBase = Math.max(startBase, 0);
        final int lastBase = Math.min(endBase, lastBaseIndex);
        // calculate first/last trace positions
        final int startIndex = Math.max(0, pixelToBase(x) - 10);
        final int endIndex = Math.min(traceXs.length - 1, pixelToBase(maxExtent) + 10);
        final Font charFont = AbstractSequenceView.charFont;
        final int fontWidthA = g2d.getFontMetrics(charFont).charWidth('A');
        final int fontWidthC = g2d.getFontMetrics(charFont).charWidth('C');
        final int fontWidthG = g2d.getFontMetrics(charFont).charWidth('G');
        final int fontWidthT = g2d.getFontMetrics(charFont).charWidth('T');
        // The widest of the four base glyphs; half of it plus 1 centers each letter on its
        // position, e.g. a 9 px width gives qualOffset 5.
        final int charWidth = Math.max(Math.max(fontWidthA, fontWidthC), Math.max(fontWidthG, fontWidthT));
        final int qualOffset = charWidth / 2 + 1;
        final int numberOffset = g2d.getFontMetrics(AbstractSequenceView.qualityFont).charWidth('0');
        // calculate vertical positions for the different rows
        final Font fontNumber = AbstractSequenceView.numberFont;
        int lineHeight = getFontLineHeight(AbstractSequenceView.charFont);
        // determine trim limits (if they exist)
        int trimLeft = model3.getLeftBorder();
        int trimRight = model3.getRightBorder();
        if (trimLeft == -1) {
        	trimLeft = 0;
        }
        if (trimRight == -1 || trimRight >= basePositions.length) {
        	trimRight = basePositions.length - 1;
        }
        final int trimLeftX = basePositions[trimLeft];
        final int trimRightX = basePositions[trimRight];
        final int numberHeight = showNumbers ? getFontLineHeight(fontNumber) : 0;
        // Rows run top to bottom: numbers, model bases, called bases; quality boxes start on the
        // called-base baseline.
        int modelRow = numberHeight + (showModel ? getFontLineHeight(charFont) : 0);
        int baseRow = modelRow + getFontLineHeight(charFont);
        int qualRow = baseRow;
        // erase the update area
        g2d.setClip(x, y, width, height);
        g2d.setColor(getBackground());
        g2d.fillRect(x, y, width, height);
        // draw selection
        if (selectionStart != -1 && selectionEnd != -1) {
            // selectionStart and selectionEnd are trace sample units, scaled here to pixels.
            int xStart = scaleToPixels(Math.min(selectionStart, selectionEnd));
            int xEnd = scaleToPixels(Math.max(selectionStart, selectionEnd));
            g2d.setColor(SwingUtils.withAlpha(AbstractSequenceView.selectionColor, 80));
            g2d.fillRect(xStart, 1, xEnd - xStart, viewHeight);
        }
        // draw baseline
        g2d.setColor(Color.darkGray);
        g2d.drawLine(x, baselineY, x + width, baselineY);
        // draw highlights
        if (model != null) {
        	Highlight[] highs = model.getHighlights();
        	if (highs != null) {
        		// setup the rectangle array
        		overlays = new NamedRectangle[highs.length];
        		int y1 = baseRow - lineHeight;
        		int y2 = y1 + lineHeight;
                for (int i = 0; i < highs.length; i++) {
                    Highlight pair = highs[i];
                    int ci1 = pair.start;
                    int ci2 = pair.end;
                    // skip highlights outside of the bases
                    if (ci1 >= basePositions.length || ci2 < 0) {
                    	continue;
                    }
                    int x1 = 0;
                    if (ci1 >= 0) {
                    	x1 = getBaseEdgeX(ci1, 0);
                    }
                    int x2 = getWidth();
                    if (ci2 < basePositions.length) {
                    	x2 = getBaseEdgeX(ci2, 1);
                    }
                    int h1 = y2 - y1;
                    g2d.setColor(SwingUtils.withAlpha(pair.color, 80));
                    g2d.fill3DRect(x1, y1, x2 - x1, h1, true);
                    // draw markers
                    g2d.setColor(Color.BLACK);
                    // Edge markers are drawn only where the band ends inside the sequence.
                    if (pair.start > 0) {
                    	g2d.drawLine(x1, y1, x1, y2);
                    }
                    if (pair.end < basePositions.length - 1) {
                    	g2d.drawLine(x2, y1, x2, y2);
                    }
                    overlays[i] = new NamedRectangle(x1, y1, x2 - x1, h1, pair.label);
                }
                g2d.setPaintMode();
        	}
        }
        cursorOutside = false;
        if (pixelOffset < -1) {
            cursorOutside = true;
        } else if (pixelOffset == -1 && selection != null) {
            cursorOutside = selection.start <= 0 || selection.end == basePositions.length;
        }
        if (!cursorOutside) {
            // draw base bearing lines from baseline to top
            if (showBearingLines) {
                int lineTop = qualRow + 1;
                for (int i = firstBase; i <= lastBase; i++) {
                    g2d.setColor(AbstractSequenceView.basecallLineColor);
                    g2d.drawLine(basePositions[i], baselineY, basePositions[i], lineTop);
                }
            }
            // draw numbers
            if (showNumbers) {
                // get padding offset
                int offset;
                int dy;
                g2d.setColor(AbstractSequenceView.baseNumberColor);
                g2d.setFont(AbstractSequenceView.numberFont);
                // Numbers are 1-based and skip zero: with baseNumberOffset -3, index 0 shows -3
                // and index 3 shows 1.
                for (int i = firstBase; i <= lastBase; i++) {
                    offset = i + baseNumberOffset;
                    if (offset >= 0) {
                    	offset++;
                    }
                    if (offset == 1 || offset % tickInterval == 0) {
                        dy = numberHeight;
                        g2d.drawLine(basePositions[i], dy, basePositions[i], 0);
                        g2d.drawString(String.valueOf(offset), basePositions[i] + 1, dy - 1);
                    }
                }
            }
            // draw model bases and lines
            if (showModel) {
                g2d.setFont(AbstractSequenceView.numberFont.deriveFont(Font.ITALIC));
                getFontLineHeight(g2d.getFont());
                // determine the extent of model positions visible in the view
                startBase = Arrays.binarySearch(modelPositions, x);
                if (startBase < 0) {
                	startBase = -startBase - 2;
                }
                // Unlike the start, -endBase keeps one extra model base past the right edge before
                // clamping.
                endBase = Arrays.binarySearch(modelPositions, maxExtent);
                if (endBase < 0) {
                	endBase = -endBase;
                }
                final int firstModelBase = Math.max(startBase, 0);
                final int lastModelBase = Math.min(endBase, modelPositions.length - 1);
                for (int i = firstModelBase; i <= lastModelBase; i++) {
                    char base = modelBases[i];
                    byte caseType = modelCaseTypes[i];
                    // skip matching bases and matched inserts
                    if (caseType > 0 && caseType != 4) {
                        base = Character.toLowerCase(base);
                        int pixelPos = modelPositions[i];
                        // Trim is tested in pixels here because model bases have no called-base
                        // index.
                        boolean disabledArea = (fadeOutside && (pixelPos < trimLeftX || pixelPos > trimRightX)) ? true
                                : false;
                        // draw org base bearing lines for elisions
                        if (!disabledArea && showBearingLines) {
                            if (modelCaseTypes[i] == 3) {
                                g2d.setColor(AbstractSequenceView.orgBasecallLineColor);
                                g2d.drawLine(pixelPos, baselineY, pixelPos, modelRow);
                            }
                        }
                        if (disabledArea) {
                            g2d.setColor(AbstractSequenceView.baseDisabledColor);
                        } else {
                            g2d.setColor(AbstractSequenceView.colorForBase(Character.toLowerCase(base)));
                        }
                        g2d.drawString(String.valueOf(base), modelPositions[i] - qualOffset + 1,
                            modelRow);
                    }
                }
            }
            // The header gets the line height of the font current at this point, the italic number
            // font when model bases were drawn.
            lineHeight = getFontLineHeight(g2d.getFont());
            g2d.setFont(AbstractSequenceView.charFont);
            // draw primary sequence
            for (int i = firstBase; i <= lastBase; i++) {
                char base = bases[i];
                // Called bases test trim by index, unlike model bases.
                boolean disabledArea = (fadeOutside && (i < trimLeft || i > trimRight)) ? true : false;
                if (disabledArea) {
                    g2d.setColor(AbstractSequenceView.baseDisabledColor);
                } else {
                    g2d.setColor(AbstractSequenceView.colorForBase(base));
                }
                // gap inserts are shown in lower case
                if (showModel && caseTypes[i] == 2) {
                	base = Character.toLowerCase(base);
                }
                g2d.drawString(String.valueOf(base), basePositions[i] - qualOffset + 1, baseRow);
            }
            // Quality boxes and the cursor band are three '0' glyphs wide and centered on the
            // base.
            int qw = numberOffset * 3;
            int qwh = qw / 2;
            // draw qualities
            try {
                if (showQualities && hasQuals) {
                    g2d.setPaintMode();
                    if (qualities != null) {
                        g2d.setFont(AbstractSequenceView.qualityFont);
                        // Box shape: a colored box with the number in a contrasting color; outside
                        // the trim only the number is drawn, in the disabled color.
                        if (getQualShape() == 0) { // box shape
                        	int qoff  = qw / 3;
                            int qh = qualityHeight - 1;
                            int qy = qualRow - 1;
                            for (int i = firstBase; i <= lastBase; i++) {
                                final byte quality = qualities[i];
                                boolean disabledArea = (fadeOutside && (i < trimLeft || i > trimRight)) ? true
                                        : false;
                                if (disabledArea) {
                                    g2d.setColor(AbstractSequenceView.baseDisabledColor);
                                } else {
                                    Color qc = qualityColor(quality);
                                    g2d.setColor(qc);
                                    g2d.fillRect(basePositions[i] - qwh, qualRow, qw, qh);
                                    g2d.setColor(contrastColor(qc));
                                }
                                g2d.drawString(String.valueOf(quality), basePositions[i] - qoff,
                                        qy + qh);
                            }
                        } else if (getQualShape() == 1) { // line shape
                            for (int i = firstBase; i <= lastBase; i++) {
                                final byte quality = qualities[i];
                                Color qc = qualityColor(quality);
                                g2d.setColor(qc);
                                // Bar height scales the quality by qualityHeight/50; with height
                                // 50 a quality of 30 gives a 30 px bar hanging below the base row.
                                final int h = Math.round(qualityHeight / 50.0f * quality);
                                g2d.fill3DRect(basePositions[i] - qwh, qualRow + 1, qw, h, true);
                            }
                        }
                    }
                }
            } catch (RuntimeException ex) {
               // A failure while drawing qualities is logged with array sizes, and the traces are
               // still drawn.
               Logger.logError("firstBase=" + firstBase + ", lastBase=" + lastBase
                   + ", #bases=" + bases.length + " #model-quals=" + (model3.getQualities() != null ? model3.getQualities().length : 0));
            }
            // draw traces
            for (int i = 0; i < traceCount; i++) {
                try {
                    g2d.setColor(traceColors[i]);
                    if (!clipPolylines) {
                    	// Unclipped, the polyline uses the first endIndex samples; clipped, it
                    	// copies samples startIndex through endIndex inclusive.
                    	g2d.drawPolyline(traceXs, traceYs[i], endIndex);
                    } else {
                    	g2d.drawPolyline(ArrayUtils.subArray(traceXs, startIndex, endIndex + 1), ArrayUtils.subArray(traceYs[i], startIndex, endIndex + 1), endIndex - startIndex + 1); 
                    }
                } catch (ArrayIndexOutOfBoundsException ex) {
                	// A channel whose arrays disagree in length is logged and skipped, and the
                	// other channels still draw.
                	int xlen = (traceXs != null) ? traceXs.length : -1;
                	int ylen = (traceYs[i] != null) ? traceYs[i].length : -1;
                	Logger.logWarning(ex, "ChromatogramView polyline exception (xlen:" + xlen + ", ylen: " + ylen + ")");
                }
            }
            // draw highlight if visible
            if (highlightedBase >= 0) {
                // highlightedBase is in trace sample units and is drawn as a full-height line.
                int highlightX = scaleToPixels(highlightedBase);
                g2d.setColor(AbstractSequenceView.cursorBgColor);
                g2d.drawLine(highlightX, 0, highlightX, height);
            }
            // draw cursor
            cursorOutside = false;
            // A valid cursor base gets a translucent band, with an outline when the view has focus
            // or forcedFocus is set.
            if (pixelOffset >= 0 && pixelOffset < basePositions.length) {
                g2d.setColor(SwingUtils.withAlpha(AbstractSequenceView.cursorBgColor, 90));
                g2d.fillRect(basePositions[pixelOffset] - qwh, 0, qw, baselineY);
                if (this.hasFocus() || forcedFocus) {
                    g2d.setPaintMode();
                    g2d.setColor(AbstractSequenceView.cursorFocusColor);
                    g2d.drawRect(basePositions[pixelOffset] - qwh, 0, qw, baselineY);
                }
            } else {
                // draw selection
                if (selection != null && (selection.end == -1 || !selection.isEmpty())) {
                    // Without a cursor base the selection shows as a gap-colored band between
                    // clamped base positions, with a cursor line at its middle; the band is kept
                    // in noCallRect for contains.
                    int xStart = basePositions[ArrayUtils.clampIndex(selection.start, basePositions)];
                    int xEnd = basePositions[ArrayUtils.clampIndex(selection.end, basePositions)];
                    noCallRect = new Rectangle(xStart, 0, xEnd - xStart, baselineY);
                    g2d.setColor(SwingUtils.withAlpha(AbstractSequenceView.cursorGapColor, 90));
                    g2d.fillRect(xStart, 0, xEnd - xStart, baselineY);
                    // draw cursor
                    int xPos = xStart + (xEnd - xStart) / 2;
                    g2d.setColor(AbstractSequenceView.cursorBgColor);
                    g2d.drawLine(xPos, 0, xPos, baselineY);
                    if (this.hasFocus() || forcedFocus) {
                        g2d.setPaintMode();
                        g2d.setColor(AbstractSequenceView.cursorFocusColor);
                        g2d.drawRect(xPos - 1, 0, 2, baselineY);
                    }
                }
            }
        } else {
        	cursorOutside = true;
            // The message is centered in the visible area.
            g2d.setColor(AbstractSequenceView.paddingBgColor);
            g2d.fillRect(0, 0, getWidth(), baselineY);
            g2d.setColor(Color.GRAY);
            String outString = "(cursor outside of aligned region)";
            int w = g.getFontMetrics().stringWidth(outString);
            g2d.drawString(outString, x + width / 2 - w / 2, y + height / 2 - lineHeight / 2);
        }
        if (action != null) {
        	// The header is painted only when an action is set.
        	paintHeader(g2d, lineHeight);
        }
        Stopwatch.stop(sw);
    }

    public final boolean contains(int x, int y) {
        // Sets the tooltip as a side effect when the point falls in the last no-call band, and
        // claims the point.
        if (noCallRect != null && noCallRect.contains(x,y)) {
            setToolTipText("No according source base call exists");
            return true;
        }
        return super.contains(x,y);
    }

   /**
    * 
    * @return Dimension
    */
    public final Dimension getPreferredSize() {
        if (useSuper) {
            return super.getPreferredSize();
        } else {
            // Width follows the sample count, e.g. 1000 samples at xScale 4 give 4000 px; the
            // height stays current because the view tracks the viewport height.
            return new Dimension(Math.round(baseCount * xScale), getHeight());
        }
    }

    public final Dimension getMinimumSize() {
        if (useSuper) {
           return super.getMinimumSize();
        } else {
            return new Dimension(Math.round(baseCount * xScale), 120);
        }
    }

    /**
     * Returns -1 when the index is out of range or no layout exists yet.
     */
    public final int getBaseX(int base) {
        if (useSuper) {
            Logger.logError(new Exception("Should not be called when useSuper"));
        }
        if (base < 0 || basePositions == null || base >= basePositions.length) {
            return -1;
        } else {
            return basePositions[base];
        }
    }

    public final int getBaseIndexAt(int xPos) {
    	if (useSuper) {
            Logger.logError(new Exception("Should not be called when useSuper"));
        }
        // x divided by xScale and rounded, then clamped to the sample range; e.g. x=22 at xScale 4
        // gives 6.
        int pos = pixelToBase(xPos);
        if (pos < 0) {
        	pos = 0;
        } else if (pos >= baseCount) {
        	pos = baseCount - 1;
        }
        return pos;
    }

    public final int getQualityAtY(int y) {
    	if (useSuper) {
            Logger.logError(new Exception("Should not be called when useSuper"));
        }
        return yToQuality(y);
    }

    public final boolean getScrollableTracksViewportHeight() {
        return true;
    }

    /**
     * Returns, in ascending order, the base indexes whose unscaled positions lie within the
     * selection, both ends inclusive.
     */
    public final int[] getSelectedIndices() {
        if (useSuper) {
            return super.getSelectedIndices();
        }
        IntList indexes = new IntList();
        if (selectionStart == -1 || selectionEnd == -1) {
        	return indexes.toArray();
        }
        int xStart = Math.min(selectionStart, selectionEnd);
        int xEnd = Math.max(selectionStart, selectionEnd);
        for (int i = 0, n = model3.positions.length; i < n; i++) {
            if (model3.positions[i] >= xStart && model3.positions[i] <= xEnd) {
                indexes.add(i);
            }
        }
        return indexes.toArray();
    }

    /**
     * Counts the bases by the same inclusive test as getSelectedIndices.
     */
    public final int getSelectionLength() {
        if (selectionStart == -1 || selectionEnd == -1) {
        	return 0;
        }
        // have an active selection
        int startVal = Math.min(selectionStart, selectionEnd);
        int endVal = Math.max(selectionStart, selectionEnd);
        int length = 0;
        for (int i = 0, n = model3.positions.length; i < n; i++) {
            if (model3.positions[i] >= startVal && model3.positions[i] <= endVal) {
                length++;
            }
        }
        return length;
    }

    public final Range getSelection() {
        if (selectionStart == -1 || selectionEnd == -1) {
        	return null;
        }
        int xStart = Math.min(selectionStart, selectionEnd);
        int xEnd = Math.max(selectionStart, selectionEnd);
        Range range = new Range(xStart, xEnd);
        // An empty or zero-length selection yields null.
        if (range.length() > 0) {
        	return range;
        } else {
        	return null;
        }
    }

    public final int getScrollableUnitIncrement(Rectangle visibleRect,
                                          int orientation,
                                          int direction) {
        if (orientation == SwingConstants.HORIZONTAL) {
           // One horizontal scroll step is one average base width.
           return basePixelWidth;
        } else {
           return super.getScrollableUnitIncrement(visibleRect,
              orientation,
              direction);
        }
    }

    private static Rectangle noCallRectModel = new Rectangle(0, 0, 0, 0);

    /**
     * Height at the last validate; a new layout is scheduled only when it changes, so repeated
     * validates at one height schedule nothing.
     */
    private int lastHeight = 0;

    public final void validate() {
        super.superValidate();
        if (lastHeight != getHeight()) {
            lastHeight = getHeight();
            scheduleRevalidate();
        }
    }

    /**
     * Switches between the trace view and the superclass text view and constructs the popup
     * handler for the chosen mode.
     */
    public final void setShowTraces(boolean show) {
    	this.showTraces = show;
    	this.useSuper = !show;
        if (useSuper) {
           new SequenceContextMenu(this);
        } else {
           new ChromatogramPopupHandler(this);
        }
		revalidate();
		scheduleRevalidate();
    	paintCursorAt(cursorBase);
    }

    /**
     * Scrolls so that the right edge of the base sits at the middle of the visible width.
     */
    public final void scrollToBaseEdge(int pos) {
        if (useSuper) {
            super.paintCursorAt(pos);
        } else {
            if (pos < 0 || basePositions == null) {
            	return;
            }
            int targetX = getBaseEdgeX(pos, 1);
            int visibleAreaWidth = getVisibleRect().width;
            Rectangle targetRect = new Rectangle(targetX - (visibleAreaWidth / 2), 0, visibleAreaWidth, viewHeight);
            scrollRectToVisible(targetRect);
        }
    }

    /**
     * Scrolls only, with no painting: it centers the base horizontally and does nothing when
     * nothing is visible or no cursor is set.
     */
    public final void paintCursorAt(int pos) {
        if (useSuper) {
            super.paintCursorAt(pos);
        } else {
            int visibleAreaWidth = getVisibleRect().width;
            if (visibleAreaWidth <= 0 || pos <= -1) {
            	return;
            }
            int targetX = getBaseX(pos);
            Rectangle targetRect = new Rectangle(targetX - (visibleAreaWidth / 2), 0, visibleAreaWidth,
                    viewHeight);
            scrollRectToVisible(targetRect);
        }
    }

    /**
     * Centers the view on the given position if it is not visible.
     */
    public final void centerOnCursor(int cursorPosition) {
        if (useSuper) {
            super.paintCursorAt(cursorPosition);
        } else {
            if (!isShowing() || cursorPosition <= -1) {
            	return;
            }
            int targetX = getBaseX(cursorPosition);
            if (!getVisibleRect().contains(targetX, 0)) {
                // center on the cursor position
                paintCursorAt(cursorPosition);
            }
        }
    }

    /**
     * With no cursor index the cursor model's range becomes the selection, and the view scrolls to
     * its start. Otherwise the view either repaints the cursor or recenters on it, depending on
     * whether it owns the cursor.
     */
    public final void onSelectionModelChanged() {
        cursorBase = cursorModel.getCursorIndex(this);
        selection = null;
        if (cursorBase == -1) {
            selection = new Range(cursorModel.getStart(this),
                cursorModel.getEnd(this));
            // An empty 0 to 0 range gets start -1, which paintComponent treats as touching the
            // start.
            if (selection.start == 0 && selection.end == 0) {
            	selection.start = -1;
            }
            scrollToBaseEdge(cursorModel.getStart(this));
        } else if (this != cursorModel.cursorOwner){
             repaintCursor();
        } else {
            recenterCursor();
        }
        repaint();
    }

    public final Icon getIcon() {
        return IconRegistry.getIcon(IconRegistry.chromatogram);
    }

    /**
     * This is a horizontal scale
     */
    public final void setScale(float scale) {
    	// Saves the zoom under the key the constructor reads, so new views open at the same zoom;
    	// the view needs a parent here.
    	super.setScale(scale);
        AppConfiguration.getInstance().putFloat("zoom.x.chromatogram", scale);
        scheduleRevalidate();
        repaint();
        getParent().doLayout();
        // reposition screen
        paintCursorAt(cursorBase);
    }

    /**
     * Unlike setScale, this neither saves the zoom nor recenters on the cursor.
     */
    public final void setHorizontalScale(float scale) {
    	super.setHorizontalScale(scale);
        scheduleRevalidate();
        repaint();
        getParent().doLayout();
    }

    /**
     * Converts positions to pixel values using the horizontal scale.
     */
    public final int[] toPixelXs(int[] positions) {
        if (useSuper) {
            Logger.logError(new Exception("Should not be called when useSuper"));
        }
        // At xScale 1 the input array itself is returned, so basePositions would then share
        // storage with the sequence positions.
        if (xScale != 1) {
            int[] pixelXs = new int[positions.length];
            for (int i = 0; i < positions.length; i++) {
                pixelXs[i] = scaleToPixels(positions[i]);
            }
            return pixelXs;
        }
        return positions;
    }

    public final int scaleToPixels(int positionValue) {
        if (useSuper) {
            Logger.logError(new Exception("Should not be called when useSuper"));
        }
        // Example: 13 at xScale 5.2 gives 67.6, rounded to 68.
        return Math.round(positionValue * xScale);
    }

    public final int pixelToBase(int xPos) {
        if (useSuper) {
            Logger.logError(new Exception("Should not be called when useSuper"));
        }
        // Inverse of scaleToPixels, rounded to the nearest sample.
        return Math.round(xPos / xScale);
    }

    /**
     * @param traceData
     * @return int[]
     */
    public final int[] toYCoords(int[] traceData) {
        if (useSuper) {
            Logger.logError(new Exception("Should not be called when useSuper"));
        }
        int[] pixelYs = new int[traceData.length];
        for (int i = 0; i < traceData.length; i++) {
            pixelYs[i] = qualityToY(traceData[i]);
        }
        return pixelYs;
    }

    /**
     * Example: viewHeight 254, value 500 and 0.2 px per value give 254 - 2 - 100 = 152.
     */
    public final int qualityToY(int quality) {
        if (useSuper) {
            Logger.logError(new Exception("Should not be called when useSuper"));
        }
        return viewHeight - 2 - Math.round(quality * pixelsPerValue);
    }

    public final int yToQuality(int yPos) {
        if (useSuper) {
            Logger.logError(new Exception("Should not be called when useSuper"));
        }
        // Also subtracts the base line height and qualityHeight, so it is not the exact inverse of
        // qualityToY.
        return Math.round((viewHeight - 2 - yPos - getFontLineHeight(AbstractSequenceView.charFont) - qualityHeight)
                / pixelsPerValue);
    }

    public final void setShowModel(boolean showModel) {
        this.showModel = showModel;
        scheduleRevalidate();
        repaint();
    }

    /**
     * Set by the first paint that has a cursor; after that, paint no longer scrolls on its own.
     */
    private boolean scrolledToCursor = false;

    /**
     * Shared by all views and false by default; when true, only the visible slice of each trace is
     * passed to drawPolyline.
     */
    public static boolean clipPolylines;

    public int highlightedBase = -1;

    static {
        clipPolylines = false;
    }

    /**
     * Return the x-coord of the edge of base#, if side == 0 return from base
     * position to left or 1 for right side.
     */
    private int getBaseEdgeX(int base, int side) {
        int x = basePositions[base];
        int edge;
        if (base == 0 && side == 0) {
            edge = x / 2;
        } else if (base == bases.length - 1 && side == 1) {
            edge = x + (getWidth()-x) / 2;
        } else if (side == 0) {
            edge = x - (x - basePositions[base - 1]) / 2;
        } else {
            edge = x + (basePositions[base + 1] - x) / 2;
        }
        if (side == 0) {
        	return Math.max(x - basePixelWidth/2, edge);
        } else {
        	return Math.min(x + basePixelWidth/2, edge);
        }
    }

    /**
     * Reads three display flags, each true when unset; changing them here alters header height
     * only after hasData runs again.
     */
    public final void loadPreferences(String content) {
        super.loadPreferences(content);
        AppConfiguration config = AppConfiguration.getInstance();
        showBearingLines = config.getBooleanOrDefault("seqedit.pref.b_vis_bearing_lines", true);
        showModel = config.getBooleanOrDefault("seqedit.pref.b_vis_org_bases", true);
        showQualities = config.getBooleanOrDefault("seqedit.pref.b_vis_quals", true);
    }

}
