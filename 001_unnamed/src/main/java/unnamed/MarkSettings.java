/*
 * Rebuilds a HighlightTree's highlights from a sequence model. For each enabled mark kind it scans
 * the bases and turns each run of matching positions into one colored, labeled highlight, then
 * appends the hand-marked ranges. Every setter ends in update(), so the list is rebuilt from
 * scratch and the tree refreshed after any change.
 */
package unnamed;

import java.awt.Color;
import java.util.Vector;

/**
 * The marks of one view: which kinds of bases are marked (ambiguities, mismatches, gaps, low
 * qualities) and the bases marked by hand. Hung into the view's HighlightTree, it recomputes
 * its highlights for the current sequence on every refresh.
 */
public final class MarkSettings extends HighlightTree {
	public static final int AMBIGUITIES = 0;
	public static final int MISMATCHES = 1;
	public static final int GAPS = 2;
	public static final int LOW_QUALITIES = 3;

	public static final String[] LABELS = { "Ambiguity", "Mismatch", "Gap", "Low quality" };
	public static Color[] colors = { new Color(255, 200, 0), Color.pink, new Color(200, 200, 255),
			new Color(255, 150, 150) };
	public static Color currentColor = new Color(150, 230, 150);

	public SequenceModel sequence;
	/**
	 * Indexed by the four kind constants above, and all kinds start unmarked.
	 */
	public boolean[] marked = new boolean[4];
	/**
	 * Hand-marked ranges, each stored as an int[] of {start, end} with both ends inclusive.
	 */
	public Vector current = new Vector();
	public int qualityThreshold = 20;

	public MarkSettings(SequenceModel sequence) {
		this.sequence = sequence;
	}

	public final void setSequence(SequenceModel sequence) {
		this.sequence = sequence;
		update();
	}

	public final void setModel(GappedSequence sequence) {
		setSequence(sequence);
	}

	public final boolean isMarked(int kind) {
		return marked[kind];
	}

	public final void setMarked(int kind, boolean b) {
		marked[kind] = b;
		update();
	}

	/** Marks the bases from start to end (inclusive) by hand, or unmarks them when so marked. */
	public final void toggleMark(int start, int end) {
		for (int i = 0; i < current.size(); i++) {
			int[] range = (int[]) current.get(i);
			// Only an exact match of start and end removes a range; an overlapping but different
			// range is added as a new one.
			if (range[0] == start && range[1] == end) {
				current.remove(i);
				update();
				return;
			}
		}
		current.add(new int[] { start, end });
		update();
	}

	public final void refreshAll() {
		update();
	}

	/** Recomputes the highlights for the current sequence. */
	public final void update() {
		highlights.clear();
		if (sequence != null) {
			char[] chars = sequence.getChars();
			byte[] qualities = sequence.getQualities();
			char[][] rows = sequence instanceof AlignmentModel ? ((AlignmentModel) sequence).getSequences() : null;
			int length = chars == null ? 0 : chars.length;
			for (int kind = 0; kind < marked.length; kind++) {
				if (!marked[kind])
					continue;
				int start = -1;
				// Looping one step past the end forces a final miss, which closes a run that
				// reaches the last base. For example, gaps at 3 and 4 give one highlight from 3 to
				// 4.
				for (int i = 0; i <= length; i++) {
					boolean hit = i < length && isHit(kind, i, chars, qualities, rows);
					if (hit && start < 0)
						start = i;
					else if (!hit && start >= 0) {
						highlights.add(new Highlight(start, i - 1, colors[kind], LABELS[kind]));
						start = -1;
					}
				}
			}
			for (int i = 0; i < current.size(); i++) {
				int[] range = (int[]) current.get(i);
				highlights.add(new Highlight(range[0], range[1], currentColor, "Mark"));
			}
		}
		super.refreshAll();
	}

	private boolean isHit(int kind, int i, char[] chars, byte[] qualities, char[][] rows) {
		switch (kind) {
		case AMBIGUITIES:
			return SequenceUtils.isAmbiguous(chars[i]);
		case GAPS:
			return SequenceUtils.isGap(chars[i]);
		case LOW_QUALITIES:
			// Negative qualities are never marked. With the default threshold of 20, a quality of
			// 19 is marked and 20 is not.
			return qualities != null && i < qualities.length && qualities[i] >= 0 && qualities[i] < qualityThreshold;
		case MISMATCHES:
			if (rows == null)
				return false;
			// Row 0 is the reference, and a column is a mismatch when any other row differs there.
			// Columns past the end of either row are skipped.
			for (int r = 1; r < rows.length; r++)
				if (i < rows[r].length && i < rows[0].length && rows[r][i] != rows[0][i])
					return true;
			return false;
		}
		return false;
	}
}
