/*
 * A read-only alignment view that switches its ReadingFrameAlignment model between frames 0 to 2,
 * reports itself non-interactive and locked, and shows codon tooltips over '?' cells.
 */
package unnamed;

public final class ScoreGrid extends AlignmentPanel {

    public ScoreGrid(ReadingFrameAlignment model) {
        super(model);
        highlightEditingRow = false;
    }

    public final boolean isInteractive() {
        return false;
    }

    public final int getMode() {
        return ((ReadingFrameAlignment)model2).frame;
    }

    public final void setMode(int mode) {
        // Out-of-range modes fall back to frame 0, so setMode(3) selects 0, before the model is
        // updated and refreshed asynchronously.
        if (mode < 0 || mode > 2) {
            mode = 0;
        }
        ((ReadingFrameAlignment)model2).setFrame(mode);
        refreshAsync();
    }

    public final boolean isLocked() {
        return true;
    }

    public final boolean hasData() {
        return super.hasData();
    }

    /**
     * Over a '?' cell, the codon HTML for that column and row becomes the tooltip and true is
     * returned. Lookup errors, such as a column past the row's end, are swallowed, and the
     * superclass decides.
     */
    public final boolean contains(int x, int y) {
        int col = columnAt(x);
        int row = rowAt(y);
        if (row >= 0 && col >= 0) {
            try {
                char aa = model2.getSequences()[row][col];
                if (aa == '?') {
                    setToolTipText(((ReadingFrameAlignment)model2).getCodonHtml(col, row));
                    return true;
                }
            } catch (Exception exception) {
            }
        }
        return super.contains(x, y);
    }

}
