/*
 * Finds stop codons, or any other translated letter, in one reading frame of a base sequence by
 * stepping codon by codon through the standard codon table. findStopCodon returns the first hit
 * directly. getPositions collects every hit and caches the list per letter and frame until a new
 * sequence is set.
 */
package unnamed;

import java.util.Hashtable;

/** Finds stop codons in a sequence for a given frame
	*/
public final class OrfFinder {

	public char[] sequence;
	public int start;
	public int end;

	/**
	 * Maps a letter to an array of three position lists, one per frame, each filled on first
	 * request.
	 */
	public Hashtable positionCache = new Hashtable();
	public CodonTable codonTable = CodonTable.getStandardTable();
	
	
	public OrfFinder(char[] sequence) {
		setSequence(sequence, 0, sequence.length);
	}
	
	public OrfFinder() {}
	
	public void reset(char[] bases) {
		setSequence(bases, 0, bases.length);
	}
	
	/**
	 * The cache is cleared because its positions refer to the previous sequence.
	 */
	private void setSequence(char[] bases, int orfStart, int orfEnd) {
		sequence = bases;
		start = orfStart;
		end = orfEnd;
		positionCache.clear();
	}
	
	
	/**
	 * Returns the start index of the first codon that translates to '*', or -1. Only whole codons
	 * are read: with start 0, end 10 and frame 1, the codons at 1, 4 and 7 are checked.
	 */
	public int findStopCodon(int frame) {
		if (frame < 0 || frame > 2) throw new UnsupportedOperationException("Illegal frame: " + frame + "! This method can only be called for frame 0,1,2");
		int pos = start + frame;
		while (end - pos >= 3) {
			if (codonTable.translateSequenceLetterSave(sequence, pos) == '*') return pos;
			pos+=3;
		}
		return -1;
	}
	
	
	public int[] getStopCodonPositions(int frame) {
		return getPositions(frame, '*');
	}
	
	public int[] getPositions(int frame, char ch) {
		// Keys are Character objects, so the same letter always finds the same cache entry.
		int[][] allPos = (int[][])positionCache.get(new Character(ch));
		if (allPos == null) {
			allPos = new int[3][];
			positionCache.put(new Character(ch), allPos);
		}
		if (allPos[frame] == null) {
			allPos[frame] = findPositions(frame, ch);
		}
		return allPos[frame];
	}
	
	
	private int[] findPositions(int frame, char ch) {
		if (frame == -1 || frame == 3) throw new UnsupportedOperationException("Illegal frame: " + frame + "! Method can only be called for FRAME 0,1,2");
		
		IntList list = new IntList();
		int pos = start + frame;
		while (end - pos >= 3) {
			if (codonTable.translateSequenceLetterSave(sequence, pos) == ch) list.add(pos);
			pos+=3;
		}
		
		return list.toArray();
	}
	

}
