package unnamed;

/**
 * Containig results of aligned reference and read sequence.
 *  
 */
public final class AlignmentResult {
	
	/** Ungapped offsets of the selected positions. */
	private int[] offsets;
	
	/** Reference bases at the selected positions. */
	private char[] refBases;
	/** Read bases at the selected positions. */
	private char[] readBases;
	private char[] altBases;		// alternate bases differing from the reference
	
	/** Quality values at the selected positions. */
	private byte[] qualities;
	
	/**
	 * Alignment report: count of positions with a gap in either sequence.
	 */
	public int unknownCount;

	/** Count of positions where either base is a gap symbol. */
	private int mismatchCount;

	/** Count of matching positions. */
	public int matchCount;

	/**
	 * Number of selected positions. Only the extracting constructor sets it.
	 */
	public int length;

	/**
	 * @param offsets
	 *                reference position offsets or null
	 * @param refBases
	 *                aligned reference bases or null
	 * @param readBases
	 *                aligned read bases or null
	 * @param insertReference
	 *                unused
	 * @param alt  
	 *                aligned secondary sequence
	 * @param counts0 
	 *                count of unknown positions
	 * @param counts1 
	 *                count of mismatches
	 * @param counts2 
	 *                count of matches
	 */
	public AlignmentResult(int[] offsets, char[] refBases, char[] readBases,
			char[] insertReference, char[] alt, int counts0, int counts1, int counts2) throws IllegalArgumentException {
		// This constructor stores the arrays as given and keeps the supplied counts. length stays
		// 0, qualities stays null and updateCounts is not run.
		this.offsets = offsets;
		this.refBases = refBases;
		this.readBases = readBases;

		this.altBases = alt;
		this.unknownCount = counts0;
		this.mismatchCount = counts1;
		this.matchCount = counts2;
	}
 
	/**
	 * Extracts bases, qualities and ungapped offsets at the positions given by
	 * <code>readOffsetsGapped</code>.
	 * 
	 * @param readOffsetsGapped positions in the gapped alignment
	 * @param alignedReference gapped reference
	 * @param alignedRead gapped read
	 * @param quals read quality values, may be null
	 */
	public AlignmentResult(int[] readOffsetsGapped,	char[] alignedReference, char[] alignedRead,
			byte[] quals) {
		this(readOffsetsGapped, alignedReference, alignedRead, quals, null);
	}

	/**
	 * Extracts bases, qualities and ungapped offsets at the positions given by
	 * <code>readOffsetsGapped</code>, and alternate bases where they differ
	 * from the reference.
	 * 
	 * @param readOffsetsGapped positions in the gapped alignment
	 * @param alignedReference gapped reference
	 * @param alignedRead gapped read
	 * @param quals read quality values, may be null
	 * @param alt ungapped alternate sequence, may be null
	 */
	public AlignmentResult(int[] readOffsetsGapped,	char[] alignedReference, char[] alignedRead,
			byte[] quals, char[] alt) {
		// readOffsetsGapped must not be null. Its length sets the size of every per-position
		// array, and each entry must be a valid index into both aligned arrays.
		this.length = readOffsetsGapped.length;
		if(null != alt) {
			this.altBases = new char[this.length];
		}
		
		this.readBases = new char[this.length];
		this.refBases = new char[this.length];
		
		if (null != quals) {
			this.qualities = new byte[this.length];
		}			
		
		// Allocate offsets
		this.offsets = new int[this.length];

		// Extract sequences from gapped offsets
		for (int i = 0; i < this.length; i++) {
			refBases[i] = alignedReference[readOffsetsGapped[i]];
			readBases[i] = alignedRead[readOffsetsGapped[i]];
		}
		
		int selectIndex = 0;
		// Starts at -1 so the first ungapped read base gets offset 0. For read "--AC" with offsets
		// {2,3}, the offsets become {0,1}.
		int gapped = -1; 

		if (null != alignedRead && 
				alignedRead.length > 0 && 
				readOffsetsGapped != null && 
				readOffsetsGapped.length > 0) {

			for (int k = 0; k < alignedRead.length; k++) {
				if (!SequenceUtils.isAnyGap(alignedRead[k])) {
					gapped++; // counts ungapped bases
				}
				
				// readOffsetsGapped must be ascending, because selectIndex moves only when k
				// reaches the current entry. An entry smaller than an earlier one is never
				// reached.
				if (k == readOffsetsGapped[selectIndex]) {
					// A selected position before the first ungapped base, or past the end of
					// quals, keeps offset 0 and quality 0.
					if (gapped >= 0 && (null == quals || gapped < quals.length)) {
						if (null != quals && quals.length > 0) {
							qualities[selectIndex] = quals[gapped];
						}
						
						// Ungapped offsets (original sequence)
						this.offsets[selectIndex] = Math.max(0, gapped);
					}
					selectIndex++;
				}
				// Stops once every selected position is filled, or once the ungapped count passes
				// the end of quals.
				if ((null != quals && gapped >= quals.length) || selectIndex >= readOffsetsGapped.length) {
					// Already above ungapped sequence
					break;
				}
			}
		}
		
		// Take alternate bases that differ from the reference at the
		// selected positions
		if (null != alt && null != readOffsetsGapped && readOffsetsGapped.length > 0) {
			// ngapped counts the ungapped reference bases before k, so alt is indexed in ungapped
			// reference coordinates. For reference "A-C" and alt "AT", k=2 compares 'C' with
			// alt[1]='T' and stores 'T'.
			int ngapped = 0;
			int altIndex = 0;
			// alt must be non-empty if a selected position can be reached before the range check
			// below runs.
			for (int k = 0; k < alignedReference.length; k++) {
				if (k == readOffsetsGapped[altIndex]) {
					if (alignedReference[k] != alt[ngapped] && 
							!SequenceUtils.isAnyGap(alignedReference[k]) && 
							!SequenceUtils.isAnyGap(alt[ngapped])) {
						// Positions where alt equals the reference, or either base is a gap, keep
						// the char value 0.
						this.altBases[altIndex] = alt[ngapped];
					}
					altIndex++;
				}
				if (!SequenceUtils.isAnyGap(alignedReference[k])) {
					// Ungapped offsets
					ngapped++; 
				}
				
				// Selected positions after the last alt base keep the char value 0.
				if (ngapped >= alt.length || altIndex >= readOffsetsGapped.length) {
					// Already above ungapped alternate sequence range
					break;
				}
			}
		}
		
		// Counts are recomputed from the extracted bases, not passed in.
		updateCounts();
	}

	/**
	 * Update match, mismatch and positions with a gap in either sequence.
	 */
	private void updateCounts() {
		this.unknownCount = 0;
		this.mismatchCount = 0;
		this.matchCount = 0;
		
		// Every selected position adds to exactly one of the three counts, so the counts sum to
		// length.
		for (int k = 0; k < this.length; k++) {
			if (!SequenceUtils.isAnyGap(readBases[k]) && 
					!SequenceUtils.isAnyGap(refBases[k])) {
				
				if (SequenceUtils.isGap(readBases[k]) || SequenceUtils.isGap(refBases[k])) {
					
					// Sequencing error
					this.mismatchCount++; 
				} else {	
					if (!SequenceUtils.isAnyGap(readBases[k]) && 
							!SequenceUtils.isAnyGap(refBases[k])) {
						// Match 
						this.matchCount++; 
					}					
				}
			} else {
				// Gap in either sequence
				this.unknownCount++;
			}
		}
	}
}
