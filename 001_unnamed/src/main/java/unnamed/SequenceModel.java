package unnamed;

import java.util.Hashtable;

/**
 * A plain sequence of bases with their quality values. Edits change the
 * arrays and fire an EditOperation, which the model's UndoHistory records.
 * Edit types: 1 substitution, 2 deletion, 3 insertion, 4 multiple deletion,
 * 14 multiple insertion, 16 multiple substitution, 13 reverse complement.
 */
public class SequenceModel extends AbstractModel {

	/**
	 * It starts as an empty array, but setBases(null) is still possible, which getLength handles.
	 */
	public char[] bases = new char[0];
	/**
	 * Null when the sequence has no quality values. Every edit checks for that.
	 */
	public byte[] qualities;
	/** the bases and qualities as loaded; used by reset and reverse complement */
	public char[] originalBases;
	public byte[] originalQualities;

	/** the trim borders (auto-trim marks); -1 = none */
	public int leftBorder = -1;
	public int rightBorder = -1;

	public boolean reverseComplemented = false;
	/** 1 = nucleotide, 0 = protein */
	public int sequenceType = 1;
	public boolean flagged = false;
	public byte defaultQuality = 30;
	public Hashtable comments = new Hashtable();
	/** the base-number offset (number of the first base minus one) */
	public int offset = 0;

	public SequenceModel() {
	}

	// ------------------------------------------------------------ data

	public char[] getBases() {
		return bases;
	}

	public void setBases(char[] bases) {
		this.bases = bases;
		// Only the first non-null array is copied as the original. Later calls keep it, so reset
		// returns to the loaded data.
		if (originalBases == null && bases != null)
			originalBases = (char[]) bases.clone();
	}

	public byte[] getQualities() {
		return qualities;
	}

	public void setQualities(byte[] qualities) {
		this.qualities = qualities;
		if (originalQualities == null && qualities != null)
			originalQualities = (byte[]) qualities.clone();
	}

	public final boolean hasQualities() {
		return qualities != null;
	}

	public int getLength() {
		return bases == null ? 0 : bases.length;
	}

	public int length() {
		return getLength();
	}

	/** the displayed bases */
	public char[] getChars() {
		return getBases();
	}

	/** the bases without gaps */
	public char[] getUngappedSequence() {
		// Null bases give null, not an empty array.
		if (bases == null) return null;
		StringBuffer buffer = new StringBuffer(bases.length);
		for (int i = 0; i < bases.length; i++) {
			if (!SequenceUtils.isAnyGap(bases[i])) buffer.append(bases[i]);
		}
		return buffer.toString().toCharArray();
	}

	/** true if a trim border is set */
	public final boolean hasSequenceChars() {
		return leftBorder != -1 || rightBorder != -1;
	}

	/** the bases between the trim borders */
	public char[] getSequenceChars() {
		char[] all = getBases();
		if (all == null || !hasSequenceChars()) return all;
		// The right border is inclusive, and out-of-range borders are clamped. For example, length
		// 10 with borders 2 and 6 gives bases 2 to 6, which is 5 chars. Crossed borders give an
		// empty array.
		int start = leftBorder == -1 ? 0 : Math.max(0, leftBorder);
		int end = rightBorder == -1 ? all.length : Math.min(all.length, rightBorder + 1);
		if (end <= start) return new char[0];
		char[] part = new char[end - start];
		System.arraycopy(all, start, part, 0, part.length);
		return part;
	}

	public final String getSequenceName() {
		return getName();
	}

	// ------------------------------------------------------------ trim borders

	public final int getLeftBorder() {
		return leftBorder;
	}

	public final void setLeftBorder(int leftBorder) {
		this.leftBorder = leftBorder;
	}

	public final int getRightBorder() {
		return rightBorder;
	}

	public final void setRightBorder(int rightBorder) {
		this.rightBorder = rightBorder;
	}

	public final void setOffsets(int offset) {
		this.offset = offset;
	}

	// ------------------------------------------------------------ comments

	public final void setAttribute(String key, String value) {
		if (key == null) return;
		if (value == null) comments.remove(key);
		else comments.put(key, value);
	}

	// ------------------------------------------------------------ edits

	/** Substitutes the base and quality at <code>pos</code>. */
	public void setBase(int pos, char base, byte quality) {
		replaceBase(pos, base, quality);
	}

	public void replaceBase(int pos, char base, byte quality) {
		char oldBase = bases[pos];
		// Without qualities, the old quality is recorded as 0.
		byte oldQuality = qualities != null ? qualities[pos] : 0;
		bases[pos] = base;
		if (qualities != null) qualities[pos] = quality;
		substitute(pos, base, oldBase, quality, oldQuality);
	}

	public void replaceBases(int[] pos, char[] newBases, byte[] newQualities) {
		char[] oldBases = new char[pos.length];
		byte[] oldQualities = new byte[pos.length];
		for (int i = 0; i < pos.length; i++) {
			oldBases[i] = bases[pos[i]];
			// A null newBases or newQualities leaves that array as it is, but the old values are
			// still recorded.
			if (newBases != null) bases[pos[i]] = newBases[i];
			if (qualities != null) {
				oldQualities[i] = qualities[pos[i]];
				if (newQualities != null) qualities[pos[i]] = newQualities[i];
			}
		}
		substitute(pos, newBases, oldBases, newQualities, oldQualities);
	}

	public void deleteBase(int pos) {
		// An out-of-range position is ignored and fires no edit.
		if (pos < 0 || pos >= bases.length) return;
		char oldBase = bases[pos];
		byte oldQuality = qualities != null ? qualities[pos] : 0;
		bases = ArrayUtils.removeAt(bases, pos);
		if (qualities != null) qualities = ArrayUtils.removeAt(qualities, pos);
		// 2: deletion, the removed base kept for the inverse insertion
		insert(pos, oldBase, oldQuality);
	}

	/** Deletes the bases at the given (ascending) positions. */
	public void deleteBases(int[] pos) {
		if (pos == null || pos.length == 0) return;
		char[] oldBases = new char[pos.length];
		byte[] oldQualities = new byte[pos.length];
		// The old values must be read before removal, because removal shifts the indices.
		for (int i = 0; i < pos.length; i++) {
			oldBases[i] = bases[pos[i]];
			if (qualities != null) oldQualities[i] = qualities[pos[i]];
		}
		bases = ArrayUtils.removeIndices(bases, pos);
		if (qualities != null) qualities = ArrayUtils.removeIndices(qualities, pos);
		// 4: multiple deletion
		insert(pos, oldBases, oldQualities);
	}

	public void insertBase(int pos, char base, byte quality) {
		bases = ArrayUtils.insertAt(bases, pos, base);
		if (qualities != null) qualities = ArrayUtils.insertAt(qualities, pos, quality);
		// 3: insertion
		delete(pos, base, quality);
	}

	/**
	 * Inserts the bases so that each stands at its given position afterwards
	 * (positions ascending).
	 */
	public void insertBases(int[] pos, char[] newBases, byte[] newQualities) {
		if (pos == null || pos.length == 0) return;
		// Each insertion shifts the later bases, so the positions are final ones and must ascend.
		// For example, X and Y at [1, 3] turn "ABCD" into "AXBYCD".
		for (int i = 0; i < pos.length; i++) {
			bases = ArrayUtils.insertAt(bases, pos[i], newBases[i]);
			if (qualities != null)
				qualities = ArrayUtils.insertAt(qualities, pos[i], newQualities != null ? newQualities[i] : defaultQuality);
		}
		// 14: multiple insertion
		delete(pos, newBases, newQualities);
	}

	/**
	 * Moves the trim borders with the bases that an edit deletes (2, 4) or inserts (3, 14)
	 * and keeps them in the edit, so that undo and redo put them back. An alignment's edits
	 * are cells of its rows and leave its borders.
	 */
	public void fireChange(EditOperation edit) {
		boolean deletion = edit.type == 2 || edit.type == 4, insertion = edit.type == 3 || edit.type == 14;
		// Borders move only for edits made while the undo manager is not suspended. A replayed
		// edit gets its stored borders from applyEdit instead.
		if (hasSequenceChars() && !undoManager.suspended && (deletion || insertion) && !(this instanceof AlignmentModel)) {
			// For a deletion at 3 with borders 5 and 20, the borders become 4 and 19. For an
			// insertion at 2, they become 6 and 21.
			int left = leftBorder, right = rightBorder;
			for (int i = 0; i < edit.positions.length; i++) {
				int p = edit.positions[i];
				if (deletion) {
					if (p < leftBorder) left--;
					if (p <= rightBorder) right--;
				} else {
					if (p < left) left++;
					if (p <= right) right++;
				}
			}
			// The layout is old left, old right, new left, new right. takeBorders reads the last
			// two.
			edit.borders = new int[] { leftBorder, rightBorder, left, right };
			takeBorders(edit);
		}
		super.fireChange(edit);
	}

	/** Sets the trim borders that the edit leaves. */
	public final void takeBorders(EditOperation edit) {
		if (edit.borders != null) {
			leftBorder = edit.borders[2];
			rightBorder = edit.borders[3];
		}
	}

	/**
	 * Applies an edit operation to this sequence (undo applies the inverse,
	 * redo the operation itself).
	 */
	public void applyEdit(EditOperation edit) {
		// The borders are set from the stored edit before the bases change.
		takeBorders(edit);
		switch (edit.type) {
		case 1:
			replaceBase(edit.firstPosition(), edit.oldBase(), edit.oldCode());
			break;
		case 2:
			deleteBase(edit.firstPosition());
			break;
		case 3:
			insertBase(edit.firstPosition(), edit.oldBase(), edit.oldCode());
			break;
		case 4:
			deleteBases(edit.positions);
			break;
		case 14:
			insertBases(edit.positions, edit.oldBases, edit.oldCodes);
			break;
		case 16:
			replaceBases(edit.positions, edit.oldBases, edit.oldCodes);
			break;
		case 13:
			ReverseComplementer.reverseComplement(this);
			break;
		}
	}

	/** Restores the bases and qualities as loaded. */
	public void reset() {
		// Copies are taken, so later edits never alter the loaded originals.
		if (originalBases != null) bases = (char[]) originalBases.clone();
		if (originalQualities != null) qualities = (byte[]) originalQualities.clone();
		// 12: reset edit
		fireChange(new EditOperation(this, 12));
		fireInitialChange();
	}
}
