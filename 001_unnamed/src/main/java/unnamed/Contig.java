package unnamed;

import java.util.Arrays;

/**
 * An assembled contig: the gapped consensus (the <code>bases</code> and
 * <code>qualities</code> of SequenceModel) and the aligned rows of its reads.
 * <p>
 * Names kept for members the first commit calls under several names:
 * the gapped consensus is <code>bases</code> / <code>qualities</code> and
 * <code>getConsensus()</code>; the rows are <code>rows</code>, the reads
 * <code>fragments</code>; the crop range is SequenceModel's left and right
 * border; the parent assembly is <code>owner</code>; automatic realignment
 * is <code>realign</code>.
 */
public class Contig extends SequenceModel {

	/** The aligned rows. */
	public ContigFragment[] rows = new ContigFragment[0];
	/** The reads of the contig. */
	public Fragment[] fragments;

	/** The assembly holding this contig. */
	public SequenceGroup owner;
	/** The consensus caller of the assembly. */
	public ResultFactory resultFactory;
	/** The reference sequence, when the contig is shown without its assembly. */
	public ReferenceSequence referenceSequence;

	/** Whether the contig is realigned and cropped automatically. */
	public boolean realign = true;
	/** Number of the first consensus base minus one. */
	public int baseNumberOffset = 0;

	/** Offset of the contig in the alignment to the reference. */
	public int referenceOffset = 0;
	/** Width of the alignment to the reference. */
	public int displayLength = -1;
	public int id;
	public Object iconSource;

	// ------------------------------------------------------------ consensus

	/** The gapped consensus. */
	public final char[] getConsensus() {
		return bases;
	}

	public final void setConsensus(char[] bases, byte[] qualities) {
		this.bases = bases;
		this.qualities = qualities;
	}

	/** The consensus without gaps. */
	public char[] getBases() {
		return SequenceUtils.stripGaps(bases);
	}

	/** The qualities of the consensus without gaps. */
	public byte[] getQualities() {
		if (qualities == null) return null;
		// Assumes qualities is at least as long as bases, since the gaps are read from bases.
		return SequenceUtils.stripGapsQuality(qualities, bases, 0, bases.length);
	}

	/** The consensus without gaps inside the crop range. */
	public char[] getSequenceChars() {
		// A border of -1 means no crop on that side. rightBorder is inclusive, so end adds one:
		// borders 2 and 5 take columns 2 to 5.
		int start = leftBorder == -1 ? 0 : leftBorder;
		int end = rightBorder == -1 ? bases.length : rightBorder + 1;
		return SequenceUtils.stripGapsInRange(bases, start, end);
	}

	public final int getUngappedLength() {
		return getBases().length;
	}

	/** Maps an index of the ungapped consensus to its column. */
	public final int toContigIndex(int ungapped) {
		// Counting from -1 makes the first base match index 0. For A-C, index 1 gives column 2. A
		// negative index gives -1, and an index past the last base gives bases.length.
		int count = -1;
		for (int i = 0; i < bases.length; i++) {
			if (!SequenceUtils.isAnyGap(bases[i]) && ++count == ungapped) return i;
		}
		return ungapped < 0 ? -1 : bases.length;
	}

	/** The base number shown at a column. */
	public final int getBaseNumberAt(int column) {
		// Counts bases up to and including the column, so a gap shows the number of the base
		// before it. For A-C with offset 0, columns 1 and 2 give 1 and 2.
		int count = 0;
		for (int i = 0; i <= column && i < bases.length; i++) {
			if (!SequenceUtils.isAnyGap(bases[i])) count++;
		}
		return count + baseNumberOffset;
	}

	public final void setBaseNumberOffset(int offset) {
		baseNumberOffset = offset;
	}

	/** The reading frame <code>frame</code> counted from the base numbering. */
	public final int getFrame(int frame) {
		// Java's % can be negative, so adding 3 and taking the remainder again keeps the result in
		// 0 to 2. Frame 1 with offset 5 gives -1, then 2.
		return ((frame - baseNumberOffset) % 3 + 3) % 3;
	}

	/** The reading frame of the reference sequence, or frame 0. */
	public final int getFrame() {
		ReferenceSequence ref = owner != null ? owner.selection.reference : referenceSequence;
		// An orfMode of 0 or less counts as frame 0. With an owner, the assembly's reference is
		// used instead of referenceSequence.
		return getFrame(ref != null && ref.orfMode > 0 ? ref.orfMode : 0);
	}

	// ------------------------------------------------------------ rows

	public final void setRows(ContigFragment[] rows) {
		this.rows = rows;
	}

	public final int getCount() {
		return rows == null ? 0 : rows.length;
	}

	public final int getColumnCount() {
		return bases.length;
	}

	public final int getOffset(int row) {
		return rows[row].offset;
	}

	public final int getEnd(int row) {
		// Inclusive last column: offset 3 with 5 bases ends at column 7.
		return rows[row].offset + rows[row].bases.length - 1;
	}

	/** The read's bases before the first base of row <code>row</code>, in its trace turned as the row. */
	public final int getClipStart(int row) {
		// A reverse row counts its clip from the other end: length 100, trimOffset 10 and
		// trimLength 70 give 20.
		return rows[row].reversed ? rows[row].read.length - rows[row].read.trimOffset - rows[row].read.trimLength : rows[row].read.trimOffset;
	}

	public final char[] getBases(int row) {
		return rows[row].bases;
	}

	public final byte[] getQualities(int row) {
		return rows[row].qualities;
	}

	public final boolean isReversed(int row) {
		return rows[row].reversed;
	}

	public final Fragment getFragment(int row) {
		return rows[row].read;
	}

	/** The trace of row <code>row</code>, turned round for a reverse row. */
	public final SequenceModel getSequence(int row) {
		SequenceModel trace = (SequenceModel) rows[row].read.getModel();
		// The trace is turned in place only when its orientation differs from the row, so repeated
		// calls leave it unchanged.
		if (trace.reverseComplemented != rows[row].reversed) ReverseComplementer.reverseComplement(trace);
		return trace;
	}

	public final boolean hasBaseAt(int row, int column) {
		return rows[row].coversPosition(column);
	}

	/** Columns the rows stand out left of the consensus. */
	public final int getTrackOffset() {
		int min = 0;
		// Starting at 0 means rows at or right of column 0 give 0. Offsets -3 and 2 give 3.
		for (int i = 0; i < getCount(); i++) min = Math.min(min, rows[i].offset);
		return -min;
	}

	/** The base-number offset, kept by a sequence made from the consensus. */
	public final int getOffsets() {
		return baseNumberOffset;
	}

	// ------------------------------------------------------------ crop range

	/** Whether a crop range is set. */
	public final boolean hasCrop() {
		return leftBorder != -1 || rightBorder != -1;
	}

	public final int getSecondaryLength() {
		int start = leftBorder == -1 ? 0 : leftBorder;
		// Inclusive width of the crop range: borders 2 and 5 give 4. With no borders, it is the
		// column count.
		int end = rightBorder == -1 ? bases.length - 1 : rightBorder;
		return end - start + 1;
	}

	// ------------------------------------------------------------ reference

	public final void setDisplayLength(int length) {
		displayLength = length;
	}

	// ------------------------------------------------------------ edits

	/** Inserts a gap into row <code>row</code> at column <code>column</code>. */
	public final void insertBase(int row, int column) {
		insertGap(row, column);
		fireChange(new EditOperation(this, 10, column, row));
	}

	/** Removes the gap of row <code>row</code> at column <code>column</code>. */
	public final void removeBase(int row, int column) {
		removeGap(row, column);
		fireChange(new EditOperation(this, 11, column, row));
	}

	/** Inserts a gap column at <code>column</code>. */
	public final void insertBaseAt(int column) {
		// Row -1 stands for the consensus column together with every row that covers it.
		insertBase(-1, column);
	}

	/** Removes the gap column at <code>column</code>. */
	public final void deleteBaseAt(int column) {
		removeBase(-1, column);
	}

	private void insertGap(int row, int column) {
		if (row >= 0) {
			// Row positions are relative to the row's offset.
			rows[row].insertBase(column - rows[row].offset, '-', (byte) 0);
		} else {
			bases = ArrayUtils.insertAt(bases, column, '-');
			if (qualities != null) qualities = ArrayUtils.insertAt(qualities, column, (byte) 0);
			for (int i = 0; i < getCount(); i++) {
				// Rows starting at or right of the new column shift right. Rows that cover it take
				// a gap inside instead.
				if (rows[i].offset >= column) rows[i].offset++;
				else if (rows[i].coversPosition(column)) rows[i].insertBase(column - rows[i].offset, '-', (byte) 0);
			}
		}
	}

	private void removeGap(int row, int column) {
		if (row >= 0) {
			rows[row].deleteBase(column - rows[row].offset);
		} else {
			bases = ArrayUtils.removeAt(bases, column);
			if (qualities != null) qualities = ArrayUtils.removeAt(qualities, column);
			for (int i = 0; i < getCount(); i++) {
				// Strictly greater: a row starting at the removed column keeps its offset and
				// loses its base there if it covers that column.
				if (rows[i].offset > column) rows[i].offset--;
				else if (rows[i].coversPosition(column)) rows[i].deleteBase(column - rows[i].offset);
			}
		}
	}

	/** Undoes (10/11: gap inserted/removed) or applies an edit. */
	public void applyEdit(EditOperation edit) {
		if (edit.type == 10) insertBase(edit.firstRow(), edit.firstPosition());
		else if (edit.type == 11) removeBase(edit.firstRow(), edit.firstPosition());
		else super.applyEdit(edit);
	}

	/**
	 * Mirrors an edit of the trace of row <code>row</code> into the row:
	 * the edit's positions are positions of the read's bases.
	 */
	public final void applyEdit(int row, EditOperation edit) {
		ContigFragment r = rows[row];
		// Subtracting the clip start turns a read position into an index among the row's non-gap
		// bases. Positions outside the row are ignored.
		int column = readToRow(r, edit.firstPosition() - getClipStart(row));
		if (column < 0 || column >= r.bases.length) return;
		// Type 1 restores the old base and quality, type 3 inserts the old base, and type 2
		// deletes. Other types return without being recorded.
		if (edit.type == 1) {
			r.bases[column] = edit.oldBase();
			if (r.qualities != null) r.qualities[column] = edit.oldCode();
		} else if (edit.type == 3) {
			r.insertBase(column, edit.oldBase(), edit.oldCode());
		} else if (edit.type == 2) {
			r.deleteBase(column);
		} else {
			return;
		}
		undoManager.record(edit); // undone/redone through the trace's model (TVMC.scrollToAdjacent finds its view)
		refresh();
	}

	/** The index in the row's bases of the read base <code>index</code>. */
	private static int readToRow(ContigFragment r, int index) {
		// Counts from -1 as toContigIndex does. Returns -1 when the row has too few bases.
		int count = -1;
		for (int i = 0; i < r.bases.length; i++) {
			if (!SequenceUtils.isAnyGap(r.bases[i]) && ++count == index) return i;
		}
		return -1;
	}

	/** Sorts the rows, computes the consensus again and tells the listeners. */
	public final void refresh() {
		// The sort needs ContigFragment to be Comparable, otherwise it throws ClassCastException.
		// It runs first, so the grid rows follow the sorted order.
		Arrays.sort(rows);
		int columns = bases.length;
		// The grid widens to the rightmost row end, so the consensus can grow past the old column
		// count.
		for (int i = 0; i < getCount(); i++) columns = Math.max(columns, getEnd(i) + 1);
		// The extra row at index getCount() receives the consensus.
		char[][] chars = new char[getCount() + 1][columns];
		byte[][] quals = new byte[getCount() + 1][columns];
		for (int i = 0; i < getCount(); i++) {
			// Blanks mark columns the row does not cover, and their quality stays 0.
			Arrays.fill(chars[i], ' ');
			for (int j = 0; j < rows[i].bases.length; j++) {
				int c = rows[i].offset + j;
				// Bases left of column 0 are left out of the grid.
				if (c < 0) continue;
				chars[i][c] = rows[i].bases[j];
				quals[i][c] = rows[i].qualities != null ? rows[i].qualities[j] : 0;
			}
		}
		for (int c = 0; c < columns; c++) ConsensusCalculator.computeConsensus(c, getCount(), chars, quals);
		setConsensus(chars[getCount()], quals[getCount()]);
		fireInitialChange();
	}

	/** Realigns the columns from <code>start</code> to <code>end</code>. */
	public final void selectRange(int start, int end) {
		// The range is clamped to the consensus columns before padding.
		new GapAligner().padSequence(this, Math.max(0, start), Math.min(bases.length - 1, end));
		refresh(); // padSequence only pads/shortens the consensus (with N), see its comment
	}

	/** Position of the edit that would be redone. */
	public final int getFirstPosition() {
		EditOperation op = undoManager.peekRedo();
		// Gives -1 when there is nothing to redo.
		return op == null ? -1 : op.firstPosition();
	}

	/** Position of the edit that would be undone. */
	public final int getLastPosition() {
		EditOperation op = undoManager.peekUndo();
		return op == null ? -1 : op.firstPosition();
	}
}
