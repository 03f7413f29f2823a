package unnamed;

/**
 * Rows of an alignment, one char array per row, where '-' is a gap and '~' is padding. The
 * cursor-based methods act on row currentIndex. qualities, when not null, runs parallel to
 * sequences cell for cell.
 */
public class AlignmentModel extends SequenceModel {

	public char[][] sequences;
	public byte[][] qualities;
	public String[] names;
	public int currentIndex = 0;
	public int qualityThreshold = 0;
	public int number = 0;
	public int displayLength = -1;

	public final void setDisplayLength(int displayLength) {
		this.displayLength = displayLength;
	}

	/**
	 * Set {@code base} and {@code quality} at specified {@code pos}ition.
	 * 
	 * This method has the expense of doing an indexof operation, during counting of gaps preceding the index. Good to use
	 * for single base modifications. Otherwise - use {@link #setBaseAt}
	 * 
	 * @param pos position to set quality and base for
	 * @param base
	 * @param quality
	 */
	public final void setBase(final int pos, final char base, final byte quality) {
		setBaseAt(currentIndex, toAlignedIndex(pos, currentIndex), base, quality);
	}

	public final void replaceBase(final int pos, final char base, final byte quality) {
		replaceBaseAt(currentIndex, toAlignedIndex(pos, currentIndex), base, quality);
	}

	public final void deleteBase(final int pos) {
		clearBase(currentIndex, toAlignedIndex(pos, currentIndex));
	}

	/**
	 * Rewrites the caller's array in place, turning ungapped indexes into aligned ones.
	 */
	public final void setGaps(int[] gappedIndexes) {
		// convert gapped indexes/array into an aligned one
		for (int i = 0; i < gappedIndexes.length; i++) {
			gappedIndexes[i] = toAlignedIndex(gappedIndexes[i], currentIndex);
		}

		setGapsInRow(currentIndex, gappedIndexes);
	}

	/**
	 * Call {@link #placeBase(int, int, char, byte, boolean)} without insert mode.
	 */
	public final void setBaseAt(int row, final int pos, final char base, final byte quality) {
		placeBase(row, pos, base, quality, false);
	}

	/**
	 * Puts base into the row at aligned pos. A gap or padding at pos, or else at pos-1, is filled
	 * in place. Only when neither is a gap does every row grow by one column. With insertMode on a
	 * '-' cell, the base may land elsewhere in the surrounding run of '-'. Listeners hear of it
	 * only when row is the current row.
	 */
	public final void placeBase(final int row, int pos, final char base, final byte quality, boolean insertMode) {

		// detect if the position is just a gap in the current alignment
		// if so, then return the index of the gap
		int detectedGapPos = -1;
		// the gap the base fills; '?' when a column is inserted for it
		char replaced = '?';
		// pos may equal the row length, one past the end; then only the cell before it is tested.
		if (pos < sequences[row].length && SequenceUtils.isAnyGap(sequences[row][pos])) {
			detectedGapPos = pos;
		}
		else if (pos > 0 && SequenceUtils.isAnyGap(sequences[row][pos - 1])) {
			detectedGapPos = pos - 1;
		}

		// ..if this position is found to be a gap
		if (detectedGapPos > -1) {

			// if we're not in insert mode or we're in column end,  then we simply replace a base
			if (!insertMode || sequences[row][detectedGapPos] == '~') {
				replaced = sequences[row][detectedGapPos];
				sequences[row][detectedGapPos] = base;
				pos = detectedGapPos;

				// .. of course also quality as well, if set at all
				if (qualities != null) qualities[row][detectedGapPos] = quality;
			} else {
				// otherwise we try the columns in the neighborhood, and keep the
				// column which matches best with the others
				int columnStartIndex = detectedGapPos;

				// The cell holds '-' here, since '~' took the branch above, so findGapRun never
				// returns null.
				Range maxGapRange = findGapRun(row, detectedGapPos);

				// Trial placement: the base is written into each column of the run and scored.
				// pullin holds the char it displaced at the best column, so that char can go back
				// when a later column wins. A column must score strictly more, so on ties the base
				// stays at detectedGapPos.
				char pullin = sequences[row][detectedGapPos];
				sequences[row][detectedGapPos] = base;
				int mostMatches = countColumnMatches(sequences, detectedGapPos);

				// loop through the gap columns and find the one where the current base
				// matches most of the bases in the other rows
				for (int column = maxGapRange.start; column <= maxGapRange.end; column++) {

					char currentBase = sequences[row][column];
					sequences[row][column] = base;
					int currentMatches = countColumnMatches(sequences, column);

					// if we're better than the best yet -- move the base here
					if (currentMatches > mostMatches) {
						sequences[row][columnStartIndex] = pullin;
						mostMatches = currentMatches;
						columnStartIndex = column;
						pullin = currentBase;
					} else {
						sequences[row][column] = currentBase;
					}

					if (qualities != null) qualities[row][columnStartIndex] = quality;
				}
				replaced = pullin;
				pos = columnStartIndex;
			}
		}
		// otherwise we simply insert the new base
		else insertColumn(row, pos, base, quality);

		// notify listeners of the change
		if (row == currentIndex) fireChange(new EditOperation(this, 3, pos, row, base, replaced, quality, (byte) 0));
	}

	/** Inserts a column at pos: the base in the row, padding or a gap in the others. */
	private void insertColumn(final int row, final int pos, final char base, final byte quality) {
		// the length of the current alignment
		int len = sequences[0].length;
		// Every row grows by one column. Other rows get '~' when the column lands at the very
		// start or end, and '-' anywhere inside. len is taken from row 0, so all rows are assumed
		// equal in length.
		char pad;
		byte q;

		// and spread out a base to all sequences
		for (int i = 0; i < sequences.length; i++) {

			// if we're the current base being put in - then do so
			// otherwise we should set this to a gap.
			if (i == row) {
				q = quality;
				pad = base;
			}
			// however, if we're not the row to set first base, then...
			// if we are at end or start of aligment then we pad with a padding -- otherwise as a gap
			else if (pos == 0 || pos == len) {
				q = 0;
				pad = '~';
			} else {
				q = 0;
				pad = '-';
			}

			sequences[i] = ArrayUtils.insertAt(sequences[i], pos, pad);

			if (qualities != null) qualities[i] = ArrayUtils.insertAt(qualities[i], pos, q);
		}
	}

	/**
	 * Replace base in column associated with {@code pos}ition. No gaps will be added.
	 * 
	 * @param row The row to replace in.
	 * @param pos The position to replace at.
	 * @param base The new base to put in the position.
	 * @param qual The quality associated with the base.
	 * 
	 */
	public final void replaceBaseAt(final int row, final int pos, final char base, final byte qual) {

		// Row length never changes. Unlike placeBase and clearBase, this fires for any row, not
		// just the current one.
		char oldBase = sequences[row][pos];
		byte oldQual = 0;

		sequences[row][pos] = base;

		if (qualities != null) {
			oldQual = qualities[row][pos];
			qualities[row][pos] = qual;
		}

		fireChange(new EditOperation(this, 1, pos, row, base, oldBase, qual, oldQual));
	}

	/**
	 * Delete/Clear current base. Remove gap-column if all gaps. Indexed in {@code pos}ition.
	 * 
	 * @param pos
	 */
	public final void clearBase(final int row, final int pos) {
		char oldBase = sequences[row][pos];
		// The cell becomes padding at the row ends or where it already was '~', and '-' elsewhere.
		sequences[row][pos] = paddingFor(row, pos);

		byte oldQual = 0;
		if (qualities != null) {
			oldQual = qualities[row][pos];
			qualities[row][pos] = 0;
		}

		// Dropping a column has to produce a new array, since arrays cannot shrink. Comparing
		// references therefore tells whether pos still exists in this row.
		char[] kept = sequences[row];
		removeGapColumn(pos);

		// with the padding left in the row; '?' when its column was removed
		if (row == currentIndex) fireChange(new EditOperation(this, 2, pos, row, kept == sequences[row] ? kept[pos] : '?', oldBase, (byte) 0, oldQual));
	}

	/**
	 * Remove gaps in the column at {@code pos} if the column consists only of gaps.
	 * 
	 * @param pos The position to remove gaps at
	 */
	public final void removeGapColumn(int pos) {

		// check if all in column is gap
		boolean nosaab = true;
		// '-' and '~' both count as gaps, and a single base in any row keeps the column.
		for (int i = 0; i < sequences.length; i++) {
			nosaab = nosaab && SequenceUtils.isAnyGap(sequences[i][pos]);
		}

		// if so, remove the gappy alignment
		if (nosaab) {
			for (int i = 0; i < sequences.length; i++) {
				sequences[i] = ArrayUtils.removeAt(sequences[i], pos);

				if (qualities != null) qualities[i] = ArrayUtils.removeAt(qualities[i], pos);
			}
		}
	}

	/** set gaps in the alignment */
	public final void setGapsInRow(int row, int[] idxs) {

		// Overwrites cells, so row length is unchanged. No EditOperation is fired, only a full
		// refresh.
		for (int i = 0; i < idxs.length; i++) {
			sequences[row][idxs[i]] = '-';
		}

		fireInitialChange();
	}

	// removes a single gap from the row at the given position
	public final void removeGap(int row, int pos) {

		// only allowed on gaps
		if (!SequenceUtils.isGap(sequences[row][pos])) {
			// Only '-' can be removed; '~' is left alone.
			return;
		}

		// shift the rest of the row one position to the left
		int len = sequences[row].length - 1;

		// Row length stays the same: cells after pos move left by one, and the freed last cell
		// becomes '~'.
		for (int i = pos; i < len; i++) {
			sequences[row][i] = sequences[row][i + 1];
			if (qualities != null) qualities[row][i] = qualities[row][i + 1];
		}

		// ..and put in a padding at the very end
		sequences[row][len] = '~';
		if (qualities != null) qualities[row][len] = 0;

		// 11: remove gap
		fireChange(new EditOperation(this, 11, pos,
				row));
	}

	/**
	 * Grows every row by one. This row gets '-' at pos, and every other row gets '~' appended at
	 * its end, so lengths stay equal. Refused when pos already holds '-', but '~' is accepted.
	 */
	public final void insertGap(int row, int pos) {

		// only insert in front of a non-gap
		if (SequenceUtils.isGap(sequences[row][pos])) {
			return;
		}

		// otherwise we have to do this to all
		for (int i = 0; i < sequences.length; i++) {

			if (i != row) {
				int len = sequences[i].length;
				sequences[i] = ArrayUtils.insertAt(sequences[i], len, '~');

				if (qualities != null) {
					qualities[i] = ArrayUtils.insertAt(qualities[i], len, (byte) 0);
				}
			} else {
				sequences[i] = ArrayUtils.insertAt(
						sequences[i], pos, '-');

				if (qualities != null) {
					qualities[i] = ArrayUtils.insertAt(
							qualities[i], pos, (byte) 0);
				}
			}
		}

		// 10: insert gap
		fireChange(new EditOperation(this, 10, pos,
				row));
	}

	/**
	 * Apply low-level editing operation. Depending on {@code op}
	 * 
	 * @param op
	 */
	public final void applyEdit(EditOperation op) {
		// Replays op through the same edit methods, which fire their own events. fireInitialChange
		// then adds a full refresh.
		int row = op.firstRow(), pos = op.firstPosition();
		// undo applies the inverse of the last edit, redo the edit itself (see UndoHistory)
		boolean undo = op != undoManager.peekUndo();
		switch (op.type) {
			case 1 -> replaceBaseAt(row, pos, op.oldBase(), op.oldCode());
			case 2 -> {
				// a gap goes back into the cell, else the base is cleared (with its column)
				if (SequenceUtils.isAnyGap(op.oldBase())) replaceBaseAt(row, pos, op.oldBase(), op.oldCode());
				else clearBase(row, pos);
			}
			case 3 -> {
				// a base cleared with its column comes back in a column of its own
				if (undo && op.newBase() == '?') insertColumn(row, pos, op.oldBase(), op.oldCode());
				else placeBase(row, pos, op.oldBase(), op.oldCode(), false);
			}
			case 10 -> {
				// The row keeps its length. For example, "AC~" gets '-' inserted at 1 to give
				// "A-C~". The old length 3 is read before the assignment, so index 3 is dropped,
				// leaving "A-C".
				if (undo) {
					// a removed gap goes back, and the row loses the '~' that padded its end
					sequences[row] = ArrayUtils.removeAt(ArrayUtils.insertAt(sequences[row], pos, '-'), sequences[row].length);
					if (qualities != null) qualities[row] = ArrayUtils.removeAt(ArrayUtils.insertAt(qualities[row], pos, (byte) 0), qualities[row].length);
				} else insertGap(row, pos);
			}
			case 11 -> {
				removeGap(row, pos);
				// undoing an inserted gap also takes back the '~' column that padded the other rows
				if (undo) removeGapColumn(sequences[row].length - 1);
			}
		}
		fireInitialChange();
	}

	public int getSequenceCount() {
		return sequences == null ? 0 : sequences.length;
	}

	/** returns the ungapped length of the current sequence */
	public final int getUngappedLength() {

		if (sequences == null || currentIndex >= sequences.length) {
			return 0;
		}

		return stripGaps(sequences[currentIndex]).length;
	}

	/** get length of current sequence */
	public int getAlignedLength() {

		// if no sequences in pane -- return 0
		if (sequences == null || currentIndex >= sequences.length) {
			return 0;
		}

		return sequences[currentIndex].length;
	}

	/** get ungapped sequence */
	public char[] getUngappedSequence() {

		// if no sequences in pane -- return null
		if (sequences == null || currentIndex >= sequences.length) {
			return null;
		}

		return stripGaps(sequences[currentIndex]);
	}

	/** the current row, as the SequenceModel views and actions read it */
	public final char[] getBases() {

		// Returns the row array itself, not a copy. Writes through it change the model without
		// firing an event.
		return getAlignedSequence();
	}

	public final int getLength() {

		return getAlignedLength();
	}

	/** get sequence-chars */
	public final char[] getSequenceChars() {

		return this.stripGaps(super.getSequenceChars());
	}

	/** get sequence as it is */
	public final char[] getAlignedSequence() {

		// if no sequences in pane -- return null
		if (sequences == null || currentIndex >= sequences.length) {
			return null;
		}

		return sequences[currentIndex];
	}

	/** Not supported for AlignmentModels. */
	public final void setRow(char[] row) {}

	/**
	 * return ungapped qualities. A copy of qualities is returned.
	 */
	public final byte[] getUngappedQualities() {

		// A fresh array sized to the ungapped length. Qualities at '-' and '~' are dropped, so
		// entry i belongs to base i of getUngappedSequence.
		if (qualities == null || currentIndex >= sequences.length) {
			return null;
		}

		byte[] result = new byte[getUngappedSequence().length];
		char[] chars = sequences[currentIndex];
		byte[] qual = qualities[currentIndex];
		int pos = 0;

		for (int i = 0; i < chars.length; i++) {
			// only set qualities of non-gaps
			if (!SequenceUtils.isAnyGap(chars[i])) {
				result[pos++] = qual[i];
			}
		}

		return result;
	}

	/** Get names of sequences in this pane */
	public String[] getSequenceNames() {

		// create default names if none are set
		if (names == null) names = createDefaultNames();

		// return [sequence-names]
		return names;
	}

	/** Set sequencenames for this pane */
	public final void setSequenceNames(String[] names) {

		this.names = names;

		// notify model of new names
		fireInitialChange();
	}

	/** Set current row to find bases @ and use in calculations */
	public final void setCurrentIndex(int currentIndex) {

		this.currentIndex = currentIndex;

		// notify listeners of new content
		fireInitialChange();
	}

	/** Preconditions: Sequences.length == Qualities.length == Names.length */
	public final void setSequences(char[][] sequences) {

		// Only the rows are replaced. qualities and names are kept, hence the length precondition.
		this.sequences = sequences;

		// notify model of new sequences		
		fireInitialChange();
	}

	/** Return the sequence-block for all sequences. */
	public char[][] getSequences() {

		return sequences;
	}

	/** Count number of gaps preceeding the next non-gap aligned index */
	public int countLeadingGaps(int row) {

		// '-' and '~' count alike. A row of only gaps returns its full length, and an empty row
		// returns 0.
		char[] data = sequences[row];
		char currentChar;
		int positions = 0;

		for (int i = 0; i < data.length; i++) {

			currentChar = data[i];

			// as soon as we find a non-gap, then return
			if (!(currentChar == '~' || currentChar == '-')) {
				return positions;
			} else {
				positions++;
			}
		}

		return positions;
	}

	public int countTrailingGaps(int row) {

		char[] data = sequences[row];
		char currentChar;
		int positions = 0;

		// ..go from the opposite end
		for (int i = data.length - 1; i >= 0; i--) {

			currentChar = data[i];

			if (!(currentChar == '~' || currentChar == '-')) {
				return positions;
			}

			positions++;
		}

		return positions;
	}

	// default names "seq_0", "seq_1", ...
	private String[] createDefaultNames() {

		// Sized to the row count at the first call; getSequenceNames keeps the result in names.
		String[] result = new String[sequences.length];

		for (int i = 0; i < result.length; i++) {
			result[i] = "seq_" + i;
		}

		return result;
	}

	/**
	 * Convert {@code alignedIndex} of the given row to ungapped index.
	 */
	public final int toUngappedIndex(int alignedIndex, int row) {

		return GapIndexMapper.residueCount(alignedIndex, sequences[row]);
	}

	/** 
	 * Convert {@code ungappedIndex} of the given row to an aligned index.
	 * 
	 * @param ungappedIndex 
	 * @param row 
	 */
	public final int toAlignedIndex(int ungappedIndex, int row) {

		return GapIndexMapper.gappedIndexOf(ungappedIndex, sequences[row]);
	}

	// takes all characters in array and remove gaps/paddings
	private static char[] stripGaps(char[] chars) {

		StringBuffer buffer = new StringBuffer();
		char currentBase;

		for (int i = 0; i < chars.length; i++) {

			// if not a gap we simply add the base to buffer
			if (!((currentBase = chars[i]) == '~' || currentBase == '-')) {
				buffer.append(currentBase);
			}
		}

		return buffer.toString().toCharArray();
	}

	/** is identified as a gap */
	private static final boolean isGap(char base) {

		// Only '-', so runs found by findGapRun stop at padding.
		return (base == '-');
	}

	/**
	 * Find the run of gaps around a particular position (column) in the given row.
	 */
	private Range findGapRun(int row, int startPos) {

		// Null when neither startPos nor startPos-1 holds '-'. Otherwise the range widens over
		// adjacent '-' cells; for row "A--C" and startPos 2 it gives 1..2.
		Range maxGappedRange = null;

		// first..  do we have a direct gap in the current position
		if (isGap(sequences[row][startPos])) {
			maxGappedRange = new Range(startPos, startPos);
		}
		// do we have a gap left of this position?
		else if (startPos > 0 && isGap(sequences[row][startPos - 1])) {
			maxGappedRange = new Range(startPos - 1, startPos - 1);
		}

		// if found a position with directly adjacent gaps, then start expanding
		// this gap along the data
		if (maxGappedRange != null) {
			// move start-pointer towards the start of the alignment
			for (int i = maxGappedRange.start; i > 0; i--) {
				if (isGap(sequences[row][i - 1])) {
					maxGappedRange.start--;
				} else break;
			}

			// and then move end-pointer to the end of the aligment
			for (int i = maxGappedRange.end; i < sequences[row].length - 1; i++) {
				if (isGap(sequences[row][i + 1])) {
					maxGappedRange.end++;
				} else break;
			}
		}

		return maxGappedRange;
	}

	// counts the pairs of rows with the same non-gap character in the column
	private static final int countColumnMatches(char[][] data, int column) {

		// Counts equal pairs, not rows: three 'A' in a column give 3, and four give 6. Gaps and
		// padding never score.
		int matchCount = 0;

		// for all rows except last		
		for (int row = 0; row < data.length - 1; row++) {

			for (int row2 = row + 1; row2 < data.length; row2++) {

				if (data[row][column] == data[row2][column] && !SequenceUtils.isAnyGap(data[row2][column])) {
					matchCount++;
				}
			}
		}

		return matchCount;
	}

	/** Reset this model for servicing a new dataset */
	public final void reset() {
		throw new UnsupportedOperationException("No reset for AlignmentModel yet!");
	}

	/** Get the appropriate padding given the char at {@code (row,column)}. */
	private char paddingFor(int row, int column) {

		// '~' on the first or last column or where the cell already holds '~', and '-' elsewhere.
		if (column == 0
				|| column == sequences[row].length - 1 || SequenceUtils.isPadding(sequences[row][column])
				|| SequenceUtils.isPadding(sequences[row][column])) {

			return '~';
		}

		return '-';
	}

	/** 
	 * Get aligned index of {@code pos}ition in the given row; same as
	 * {@link #toAlignedIndex(int, int)}.
	 */
	public final int getAlignedIndex(int pos, int row) {

		return toAlignedIndex(pos, row);
	}
}
