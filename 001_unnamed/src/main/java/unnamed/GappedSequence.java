/*
 * Sequence model that ties each called base to a sample position in a trace of four value
 * channels, and keeps positions, bases and optional qualities as parallel arrays that every insert
 * and delete changes together. Single-base inserts pass the new base to the inherited delete
 * helper, and deletions pass the removed base to the inherited insert helper. applyEdit replays an
 * EditOperation by dispatching on its type. The class also tracks a cursor and an index that bound
 * a span around a base, caches the largest trace value, and on reset restores positions from
 * gapStarts and bases and qualities from the inherited originals.
 */
package unnamed;

public final class GappedSequence extends SequenceModel {

	public int[] columnValues;
	public int[] secondaryValues;
	public int[] tertiaryValues;
	public int[] quaternaryValues;

	public int[] positions;

	public int[] gapIndexes;
	public int[] gapStarts;

	/**
	 * A value of -1 means not yet computed; getMaxValue fills it and invalidateCache clears it.
	 */
	private int cachedMax = -1;

	/**
	 * Row indexes for the span: getStartPosition reads cursor and getEndPosition reads index, and
	 * -1 means none.
	 */
	public int cursor = -1;
	public int index = -1;
	
	public GappedSequence() { }
	
	/**
	 *  Inserts a base at the given row, taking its position from the gap
	 *  starts or, failing that, from the middle between its neighbours.
	 */
	public final void insertAtDefault(int row, char base, byte confidence) {
		int where;
		
		// If findGapValue finds no loaded position strictly between the neighbours, the midpoint
		// is used instead. For example, neighbours at samples 100 and 140 give 120, and a first
		// base at sample 30 gives 15 for row 0.
		if ((where = findGapValue(row)) == -1) {
			if (row == 0)
				where = positions[0] / 2;
			else if (row == bases.length)
				where = (positions[positions.length - 1] + length()) / 2;
			else
				where = (positions[row - 1] + positions[row]) / 2;
		}

		insertBase(where, base, confidence);
	}

	public final void insertBase(int position, char base, byte confidence) {		
		insertBaseRecording(position, base, confidence, true);
	}
	
	/**
	 *  Inserts a base at the given position and, if requested, records
	 *  the edit operation.
	 */
	public final void insertBaseRecording(int position, char base, byte confidence, boolean isUserEvent) {
		final int defaultConfidence = 0;
		
		// positions stays sorted, so a miss encodes the row: searching 25 in {10, 20, 30} returns
		// -3, which gives row 2. A sample that already holds a base is refused.
		int found = java.util.Arrays.binarySearch(positions, position);
		
		if (found >= 0) {
			reportInsertError();
			return;
		}
		
		int insertRow = -found - 1;
		
		positions = ArrayUtils.insertAt(positions, insertRow, position);
		bases = ArrayUtils.insertAt(bases, insertRow, base);

		// The quality array grows only when qualities exist; otherwise the delete helper receives
		// a zero confidence.
		if (qualities != null) {
			qualities = ArrayUtils.insertAt(qualities, insertRow, confidence);
			
			if (isUserEvent) delete(insertRow, position, base, confidence);
		} else {
			if (isUserEvent) delete(insertRow, position, base, (byte)defaultConfidence);
		}
	}
	
	/**
	 * Inserts several bases at trace samples, collecting the bases in a StringBuffer and qualities
	 * in an IntList so those arrays are rebuilt once at the end. Each sample is searched in the
	 * already-updated positions, so a later entry sees the earlier insertions. An occupied sample
	 * only logs a warning, and the new base goes in before the existing one.
	 */
	private void insertSampleBases(int[] positions, char[] bases, byte[] confidences) {

		IntList confs = new IntList(this.qualities);
		StringBuffer seq = new StringBuffer(new String(this.bases));
		
		for (int i = 0; i < positions.length; i++) {
			int insertRow;

			int found = java.util.Arrays.binarySearch(this.positions, positions[i]);

			if (found >= 0) {
				Logger.logWarning("Inserting a base where already one exists! (model:"
						+ name + ", sample:" + positions[i] + ", base:" + this.positions[found] + ")");
			}

			insertRow = found >= 0 ? found : -found - 1;
			this.positions = ArrayUtils.insertAt(this.positions, insertRow, positions[i]);

			seq.insert(insertRow, bases[i]);

			if (this.qualities != null) {
				confs.insert(confidences[i], insertRow);
			}
		}
		
		this.bases = seq.toString().toCharArray();
		if (this.qualities != null) this.qualities = confs.toByteArray();
	}

	/**
	 * The argument indexes rows of the parallel arrays, and negative values are ignored. The
	 * removed sample, base and quality go to the inherited insert helper, and a cursor past the
	 * row moves back by one.
	 */
	public final void deleteBase(int position) {
		if (position < 0) return;

		int curPos = positions[position];
		char curBase = bases[position];

		positions = ArrayUtils.removeAt(positions, position);
		bases = ArrayUtils.removeAt(bases, position);

		invalidateCache();
		
		if (qualities != null) {
			byte curConf = qualities[position];
			qualities = ArrayUtils.removeAt(qualities, position);
			
			insert(position, curPos, curBase, curConf);
		} else {
			insert(position, curPos, curBase, (byte)0);
		}

		if (position < cursor)
			setCursor(cursor - 1);
	}
	
	/**
	 * Samples and bases are collected before removeIndices shifts the arrays. The cursor drops by
	 * one for each removed row before it; for example, cursor 5 with rows {1, 3, 7} becomes 3. A
	 * null or empty array does nothing.
	 */
	public final void deleteBases(int[] rows) {
		if (rows == null || rows.length <= 0) return;

		int[] curPos = new int[rows.length];
		char[] curBases = new char[rows.length];
		
		int curCursor = this.cursor;
		
		for (int i = 0; i < rows.length; i++) {
			curPos[i] = positions[rows[i]];
			curBases[i] = bases[rows[i]];
			
			if (rows[i] < curCursor) cursor--;
		}

		positions = ArrayUtils.removeIndices(positions, rows);
		bases = ArrayUtils.removeIndices(bases, rows);

		invalidateCache();
		
		if (qualities != null) {
			byte[] curConfs = new byte[rows.length];

			for (int i = 0; i < rows.length; i++) {
				curConfs[i] = qualities[rows[i]];
			}

			qualities = ArrayUtils.removeIndices(qualities, rows);

			insert(rows, curPos, curBases, curConfs);
		}
		else {
			insert(rows, curPos, curBases, null);
		}
	}

	/**
	 * The edit is first passed to takeBorders, and every branch then uses the edit's old bases and
	 * codes. Type 4 treats the edit's positions as rows to delete, and type 14 takes its trace
	 * samples from the rows array, throwing when rows is null. Other types, such as 10, 11 and 12,
	 * do nothing more here.
	 */
	public final void applyEdit(EditOperation edit) {		
		takeBorders(edit);
		switch (edit.type) {

		case 1: // replace base
		{
			replaceBase(edit.firstPosition(), edit.oldBase(), edit.oldCode());
			break;
		}

		case 2: // delete base
		{
			deleteBase(edit.firstPosition());
			break;
		}

		case 3: // insert base
		{
			if (edit.firstRow() > -1)
				insertBase(edit.firstRow(), edit.oldBase(), edit.oldCode());
			else
				insertAtDefault(edit.firstPosition(), edit.oldBase(), edit.oldCode());
			
			break;
		}
		
		case 4: // delete bases
			deleteBases(edit.positions);
			break;
		
		case 14: // insert bases
			if (edit.rows != null) {
				insertSampleBases(edit.rows, edit.oldBases, edit.oldCodes);
				fireChange(edit);
			} else {
				throw new UnsupportedOperationException("Not implemented for non-sample insertion");
			}
			break;

		case 16: // replace column
			replaceBases(edit.positions, edit.oldBases, edit.oldCodes);
			break;
			
		case 13: // reverse complement
			ReverseComplementer.reverseComplement(this);
			break;
			
		}

	}
	
	/**
	 * The span ends halfway to the next base's sample; for example, 100 followed by 131 gives 100
	 * + 15 = 115. With no valid index, or at the last base, the span runs to the last trace
	 * sample.
	 */
	public final int getEndPosition() {
		if (index >= 0 && index < positions.length - 1) {
			int nextDifference = positions[index + 1] - positions[index];
			return positions[index] + nextDifference / 2;
		}
		
		return length()-1;
	}
	
	/**
	 * The span starts halfway back to the previous base; for example, 131 after 100 gives 131 - 15
	 * = 116. A cursor of 0 or -1 starts at sample 0.
	 */
	public final int getStartPosition() {
		if (cursor > 0) {
			int previousDifference = positions[cursor] - positions[cursor - 1];
			return positions[cursor] - previousDifference / 2;
		}
		
		return 0;
	}
	
	/**
	 * Combines the cursor-based start with the index-based end, with both bounds inclusive.
	 */
	public final boolean containsPosition(int position) {
		return (position >= getStartPosition() && position <= getEndPosition()) ?
				true : false;
	}
	
	public final int[][] getArrays() {
		return new int[][] {
				columnValues, secondaryValues, tertiaryValues, quaternaryValues
		};
	}

	/**
	 * The four channels are scanned only while the cache holds -1, so code that changes channel
	 * values must call invalidateCache first.
	 */
	public final int getMaxValue() {
		if (cachedMax == -1) {			
			for (int i = 0; i < columnValues.length; i++) {
				if (columnValues[i] > cachedMax)
					cachedMax = columnValues[i];
			}

			for (int i = 0; i < secondaryValues.length; i++) {
				if (secondaryValues[i] > cachedMax)
					cachedMax = secondaryValues[i];
			}
			
			for (int i = 0; i < tertiaryValues.length; i++) {
				if (tertiaryValues[i] > cachedMax)
					cachedMax = tertiaryValues[i];
			}
			
			for (int i = 0; i < quaternaryValues.length; i++) {
				if (quaternaryValues[i] > cachedMax)
					cachedMax = quaternaryValues[i];
			}
		}
		
		return cachedMax;
	}

	public final int length() {
		return columnValues.length;
	}
	
	/**
	 * Integer mean gap between neighbouring samples, which equals (last - first) / (count - 1);
	 * for example, {10, 22, 31} gives 21 / 2 = 10. Fewer than two positions give 0.
	 */
	public final int averageSpacing() {
		if (positions == null || positions.length <= 1) return 0;
		
		int diffs = 0;
		
		for (int i=1; i<positions.length; i++) {
			diffs += positions[i] - positions[i - 1];
		}
		
		return diffs / (positions.length - 1);
	}
	
	/**
	 * Restores from clones so that later edits leave the loaded arrays intact. The undo history is
	 * cleared and the layout is readjusted before listeners receive the type 12 change. cursor and
	 * index go back to -1 before fireInitialChange.
	 */
	public final void reset() {
		bases = (char[])originalBases.clone();
		positions = (int[])gapStarts.clone();

		if (originalQualities != null)
			qualities = (byte[])originalQualities.clone();
		
		undoManager.clear();
		ViewportSizer.getInstance().adjustLayout(this); // the trim borders as loaded
		// 12: reset edit
		fireChange(new EditOperation(this, 12));

		invalidateCache();

		cursor = -1;
		index = -1;

		fireInitialChange();
	}

	/** Cuts the bases outside the trim borders (automatic base trimming on load). */
	public final void trimEnds() {
		// A border of -1 leaves that end uncut; for example, 10 bases with borders 2 and 7 lose
		// rows 0, 1, 8 and 9. Afterwards the borders are unset and the undo history is cleared.
		if (!hasSequenceChars()) return;
		int start = leftBorder == -1 ? 0 : leftBorder;
		int end = rightBorder == -1 ? bases.length - 1 : rightBorder;
		IntList cut = new IntList();
		for (int i = 0; i < bases.length; i++) {
			if (i < start || i > end) cut.add(i);
		}
		deleteBases(cut.toArray());
		leftBorder = -1;
		rightBorder = -1;
		undoManager.clear();
	}

	/** true if the base at the position may be edited */
	public final boolean isEditableAt(int position) {
		return !readOnly && position >= 0 && position < bases.length;
	}

	/** Substitutes the base, keeping its quality. */
	public final void setBase(int position, char base) {
		// Without qualities, the inherited defaultQuality is passed instead.
		setBase(position, base, qualities != null ? qualities[position] : defaultQuality);
	}

	public final void setCursor(int cursor) {
		this.cursor = cursor;
	}

	/** Drops the cached maximum trace value. */
	public final void invalidateCache() {
		cachedMax = -1;
	}

	/**
	 * Takes a row and treats the neighbouring bases' samples as start and end, using 0 and the
	 * trace length at the edges. It returns the largest loaded position at or below end - 1 if
	 * that lies after start, otherwise -1. For example, neighbours 100 and 140 with gapStarts {95,
	 * 118, 150} give 118.
	 */
	private int findGapValue(int position) {
		final int start = position == 0 ? 0 : positions[position - 1];
		final int end = position == positions.length ? length() : positions[position];
		
		int where;
		
		// A miss returns -(insertion point) - 1, so negating it and subtracting 2 gives the index
		// just before the insertion point, or -1 when there is none.
		if ((where = java.util.Arrays.binarySearch(gapStarts, end - 1)) < 0) {
			where = -where -2;
		}
		
		if (where >= 0 && gapStarts[where] > start)
			return gapStarts[where];
		else {
			return -1;
		}
	}
}
