package unnamed;

import java.awt.Point;
import java.util.Vector;

/** Superclass for pairwise alignments.
  */
public abstract class PairwiseAligner extends AbstractTask implements AlignmentAlgorithm {
	
	public AlignOptions scoring;
	
	public char[][] alignedSequences;

	public char[][] alignedRows;
	
	
	/**
	 * Without options, MatchScorer does the scoring.
	 */
	public PairwiseAligner() {
		this.owner = ServiceManager.createCallback();
		this.scoring = new MatchScorer();
	}
	
	public PairwiseAligner(AlignOptions options) {
		this.owner = ServiceManager.createCallback();
		this.scoring = options;
	}
	
	
	// Name methods to be implemented in subclasses
	// -------------------------------------------
	
	public abstract String getTitle();
	public abstract String getName();
	public abstract String getHelpText();
	public abstract String getDescription();

	
	// Align
	// --------------------------------

	public void align(char[][] seqs) throws DetailedException {
		align(seqs, null);
	}
	
	public void align(char[][] seqs, byte[][] quals) throws DetailedException {
		
		// Exactly two non-empty sequences are required before any work starts.
		if (seqs.length !=2) throw new DetailedException("This Algorithm supports 2 input sequences only", this);
		if (seqs[0] == null || seqs[0].length ==0) throw new DetailedException("First sequence is empty!", this);
		if (seqs[1] == null || seqs[1].length ==0) throw new DetailedException("Second sequence is empty!", this);
		if (seqs[0] == null || seqs[0].length ==0) throw new DetailedException("First sequence is empty!", this);
		if (seqs[1] == null || seqs[1].length ==0) throw new DetailedException("Second sequence is empty!", this);
		// onInsert and onDelete are both passed the length of the first sequence.
		if (owner != null) owner.onInsert(seqs[0].length);

		// Always call validate first!
		validateInput(seqs);
		
		// Compute alignment path
		Vector path = computeAlignmentPath(seqs);
		
		// Creates aligned sequences
		this.alignedSequences = buildAlignedSequences(path, seqs);

		// Merge qualities
		AlignmentMerger merger = new AlignmentMerger(path, seqs, quals);
		this.alignedRows = merger.rows;
		
		if (owner != null) owner.onDelete(seqs[0].length);
	}
	
	
	/**
	 * Checks the two sequences passed in before they are aligned.
	 */
	public abstract void validateInput(char[][] seqs) throws DetailedException;
	
	/**
	 * Computes an alignment of two sequence passed in.
	 * NOTE: does not trim to size!
	 * @return a path of coordinates, each denoting a matching pair of columns in the alignment.
	 * A coordinate value of -1 denotes a gap in that sequence.
	 */
	public abstract Vector computeAlignmentPath(char[][] seqs);
	
	/**
	 * Builds the gapped sequences from an alignment path.
	 * @return the two aligned sequences.
	 */
	public final char[][] buildAlignedSequences(Vector path, char[][] seqs) {
		// Memory optimization
		path.trimToSize();
		
		// Create aligned sequences
		int len = path.size();
		Point p;
		// Positions of -1 become '-'. For example, path (0,0),(1,-1),(2,1) on "ACG" and "AG" gives
		// "ACG" and "A-G".
		char[][] gappedSeqs = new char[2][len];
		for (int i=0; i<len; i++) {
			p = (Point) (path.elementAt(i));
			gappedSeqs[0][i] = (p.x != -1) ? seqs[0][p.x] : '-';
			gappedSeqs[1][i] = (p.y != -1) ? seqs[1][p.y] : '-';
		}
		return gappedSeqs;
	}
	
	// Utilities
	// -------------------------------------------------
	

	/** Scoring */
	public int score(char ch1, char ch2) {
		return scoring.score(ch1, ch2);
	}
	
	/** Align two sequences */	
	public void align(char[] seq1, char[] seq2) throws DetailedException {
		align(new char[][] {seq1, seq2});
	}
	
	
	//----------------------------------
	// General info
	//-----------------------------------
	
	
	public String toString() {
		return getName();
	}

}
