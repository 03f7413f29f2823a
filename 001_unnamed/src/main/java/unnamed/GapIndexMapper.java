/*
 * Converts column indices between the first sequence's gapped alignment (shifted by offset),
 * ungapped residue counts, an optional codon frame and the second sequence's gapped positions.
 * mapFirst goes from first to second and mapSecond goes back the other way. A result of -1 means
 * no position and is passed through every later step unchanged. A null sequence makes its step
 * return the index unchanged, so each constructor turns on only the conversions it is given.
 */
package unnamed;

public final class GapIndexMapper {
	private int offset = 0 ;
	private char[] firstSequence = null ;
	private char[] secondSequence = null ;
	// in seq column, not alignment column:
	private int codonFrame = -1 ;

	public GapIndexMapper(int offset) {
		super();
		this.offset = offset ;
	}

	public GapIndexMapper(char[] sequence, int offset) {
		super();
		this.firstSequence = sequence ;
		this.offset = offset ;
	}

	public GapIndexMapper(char[] firstSequence, char[] secondSequence,
			int offset) {
		super();
		this.firstSequence = firstSequence;
		this.offset = offset;
		this.secondSequence = secondSequence;
	}

	public GapIndexMapper(char[] firstSequence, int offset, int codonFrame) {
		super();
		this.firstSequence = firstSequence;
		this.offset = offset;
		this.codonFrame = codonFrame;
	}

	public final int mapFirst (int column)  {
		if (firstSequence != null)  {
			// Negative input stays as it is; a column on a gap of the first sequence becomes -1.
			if (column >= 0)  column = column - offset ;
			// -1 means no match found
			if (column >= 0 && column < firstSequence.length && SequenceUtils.isAnyGap(firstSequence[column]))  column = -1 ;
			if (column >= 0)  column = residueCount(column, firstSequence) ;
		}
		if (column >= 0 && codonFrame >= 0)  {
			if (column >= codonFrame)  {
				column = ((column - codonFrame) / 3) ;
			}
			else  {
				// Residues before the frame start belong to no codon: frame 2 with residue 1 gives
				// -1.
				column = -1 ;
			}
		}
		if (column >= 0 && secondSequence != null)  {
			column = gappedIndexOf(column, secondSequence) ;
		}

		return column ;
	}

	public final int mapSecond (int column)  {
		if (secondSequence != null)  {
			if (column >= 0 && column < secondSequence.length && SequenceUtils.isAnyGap(secondSequence[column]))  column = -1 ;
			if (column >= 0)  column = residueCount(column, secondSequence) ;
		}
		if (column >= 0 && codonFrame >= 0)  {
			// The inverse of the codon step gives the codon's first residue: codon 2 in frame 1
			// maps to residue 7.
			column = ((column * 3) + codonFrame) ;
		}
		if (column >= 0)  column = gappedIndexOf(column, firstSequence) ;
		if (column >= 0)  column = column + offset ;

		return column ;
	}

	public final int previousResidue(int alignmentIndex) {
		alignmentIndex = alignmentIndex - offset ;
		// Walks back over gaps to the nearest residue at or before the index, stopping at 0;
		// indices past the end give 0.
		if (alignmentIndex < firstSequence.length)  {
			while (alignmentIndex > 0 && isGap(firstSequence[alignmentIndex]))  {
				alignmentIndex = alignmentIndex - 1;
			}
			return (residueCount(alignmentIndex, firstSequence));
		}
		else  {
			return 0 ;
		}
	}

	/**
	 * Index of next residue begin
	 */
	public final int nextResidue(int alignmentIndex) {
		alignmentIndex = alignmentIndex - offset ;
		if (alignmentIndex >= 0)  {
			// Walks forward over gaps; if only gaps remain, the index runs past the end and
			// residueCount returns -1.
			while (alignmentIndex < firstSequence.length  && isGap(firstSequence[alignmentIndex]))  {
				alignmentIndex = alignmentIndex +  1;
			}
			return (residueCount(alignmentIndex, firstSequence));
		}
		else  {
			return (-1) ;
		}
	}

	/**
	 * Number of residues before the aligned index.
	 */
	public static final int residueCount (int alignedIndex, char[] sequence)  {
		if (sequence == null)  {
			return alignedIndex ;
		}
		else if (alignedIndex < 0 || alignedIndex >= sequence.length)  {
			return -1 ;
		}
		int counter = 0 ;
		// Counts residues strictly before the index: in "A-C-G", index 4 gives 2.
		for (int i = 0 ; i < alignedIndex ; i++)  {
			if (!isGap(sequence[i]))  {
				counter++ ;
			}
		}
		return counter ;
	}

	/**
	 * Introduces Gaps into (non-gapped) index
	 */
	public static final int gappedIndexOf (int nonGappedIndex, char[] sequence)  {
		return skipGapsFrom(nonGappedIndex, sequence, 0) ;
	}

	/**
	 * Can handle trailing gaps:
	 *
	 */
	public static final int skipGapsFrom (int residueIndex, char[] sequence, int previousGapless)  {
		if (sequence == null)  {
			return residueIndex ;
		}
		else if (residueIndex < 0)  {
			return -1 ;
		}
		// previousGapless is used both as the start index and as the residue count there, which
		// holds for 0. For "A-C-G" and residue 2, counting stops at index 3 and the gap is skipped
		// to reach 4, the G; asking for more residues than exist returns sequence.length.
		int index = previousGapless ;
		int base = previousGapless ;

		while (base < residueIndex && index < sequence.length)  {
			if (!isGap(sequence[index++]))  {
				base ++ ;
			}
		}
		// skip following gaps, too:
		while (index < sequence.length && isGap(sequence[index]))  {
			index ++ ;
		}

		return index ;
	}

	/**
	 * Whether the character is a '-' or '~' gap.
	 */
	private final static boolean isGap (char baseOrGap)  {
		if (baseOrGap == '-' || baseOrGap == '~')  {
			return true ;
		}
		else  {
			return false ;
		}
	}
}
