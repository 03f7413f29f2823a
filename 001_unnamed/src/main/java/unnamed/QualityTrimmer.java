package unnamed;

/**
 * This a base trimmer plugin for bioinformatics applications. When given a sequence, it trims off beginning
 * and end to remove bad-quality bases, N bases or other criteria. In order to use this class, call trimBounds() method,
 * then read properties startIndex and endIndex.
 * <p>Properties which are set as arguments to setParameters() method:</p>
 * <p> "maxFrontN"     - max N-bases allowed in front window (default: 5)</p>
 * <p> "frontQuality"  - base quality to set frontPos (default: 20)</p>
 * <p> "windowSize"    - front window size (default: 20)</p>
 * <p> "maxBackN"      - max N-bases allowed in back window (default: 5)</p>
 * <p> "backQuality"   - base quality to set endPos (default: 20)</p>
 * <p> "trimWindowSize"- back window size (default: 20)</p>
 */
public final class QualityTrimmer implements Reportable {
	
	/**
	 * After a call, both are -1 on rejected input. Empty bases give 0 and -1.
	 */
	public int startIndex,     // read-only properties which must be updated whenever properties change
	           endIndex;
	
	public int maxFrontN = 5,
	           frontQuality = 20,
	           windowSize = 20,
	           maxBackN = 5,
	           backQuality = 20,
	           trimWindowSize = 20;

	// base properties
	
	/** Reset is not used in this plugin. */
	public final void complete() throws Exception {}
	/** No notes. */
	public final String getDescription() {
		// With getHelpText, getTitle yields "BaseTrimmer 1.0".
		return "";
	}
	public final String getName() {
		return "BaseTrimmer";
	}
	public final String getHelpText() {
		return "1.0";
	}
	// does nothing
	public final void setOwner(SequenceListener listener) {
	}
	
	/** Sets parameters. See class doc for details. */
	public final void setParameters(int maxFrontN, int frontQuality, int windowSize, int maxBackN, int backQuality, int trimWindowSize) {
		this.maxFrontN = maxFrontN;
		this.frontQuality = frontQuality;
		this.windowSize = windowSize;
		this.maxBackN = maxBackN;
		this.backQuality = backQuality;
		this.trimWindowSize = trimWindowSize;
	}

	/** Returns a list of parameters. See class doc for ordering. */
	public final int[] getParameters() {
		int[] params = {maxFrontN, frontQuality, windowSize, maxBackN, backQuality, trimWindowSize};
		return params;
	}

	/** For sequences without quality, uses only maxFrontN and maxBackN to identify trim positions, ignoring other properties. */
	public final void trim(char[] bases) {
		trim(bases, null);
	}

	/** For sequences without quality, uses only maxFrontN and maxBackN to identify trim positions, ignoring other properties. */
	public final void trim(char[] bases, byte[] qualities) {
		trimBounds(bases, qualities, true, true, qualities != null, qualities != null);
	}

	/**
	 * Trims off starting and ending regions with several N bases or with a low quality score.
	 * Based on parameters passed in setParameters, this method will set startIndex and endIndex to point to a position of good bases.
	 * @param bases sequence to be trimmed.
	 * @param qualities qualities of base in the sequence.
	 * @param trimFront trim sides.
	 * @param trimBack trim sides.
	 * @param useQualityA use qualities instead of N bases; ignored if qualities is null.
	 * @param useQualityB use qualities instead of N bases; ignored if qualities is null.
	 */
	public final void trimBounds(char[] bases, byte[] qualities, boolean trimFront, boolean trimBack, boolean useQualityA, boolean useQualityB) {
		// Null bases or a quality array of a different length give -1/-1.
		if ((bases == null) || ((qualities != null) && (bases.length != qualities.length))) {
			startIndex = -1;
			endIndex = -1;
			return;
		} // if

		// Without qualities, both passes count 'N' bases instead.
		if (qualities == null) { useQualityA = false; useQualityB = false; }
		
		startIndex = 0;
		endIndex = bases.length - 1;
	
		// trim back
		if (trimBack) {
			while (endIndex > startIndex) {
				// The window is inclusive, so it holds trimWindowSize+1 bases; endIndex drops one
				// at a time until at most maxBackN are bad. The back window uses useQualityA, the
				// front window useQualityB, and the per-base passes the reverse.
				if (isBackWindowOk(bases, qualities, Math.max(endIndex - trimWindowSize, startIndex), endIndex, useQualityA))
					break;
				endIndex--;
			} // while
		} // if
		
		// trim front
		if (trimFront) {
			while (startIndex < endIndex) {
				if (isFrontWindowOk(bases, qualities, startIndex, Math.min(startIndex + windowSize, endIndex), useQualityB))
					break;
				startIndex++;
			} // while
		} // if
		
		// now, all windows are ok, trim off front and back
		if (trimBack) {
			// trim back
			while (endIndex > startIndex) {
				// After the window pass, single bad bases are still peeled off the ends one by
				// one.
				if (!(useQualityB ? (qualities[endIndex] < backQuality) : (bases[endIndex] == 'N')))
				// base ok
					break;
				endIndex--;
			} // while
		
		} // if

		if (trimFront) {
			// trim front
			while (startIndex < endIndex) {
				if (!(useQualityA ? (qualities[startIndex] < frontQuality) : (bases[startIndex] == 'N')))
				// base ok
					break;
				startIndex++;
			} // while
		} // if
	} // QualityTrimmer.trimBounds()

	// checks if a sequence window has no more than maxBackN bad bases
	private boolean isBackWindowOk(char[] b, byte[] q, int from, int to, boolean useQuality) {
		int countN = 0;
		for (int i = from; i <= to; i++) {
			if (useQuality ? (q[i] < backQuality) : (b[i] == 'N')) countN++;
		} // for
		
		if (countN > maxBackN) return false;
		return true;
	} // QualityTrimmer.isBackWindowOk()

	// checks if a sequence window has no more than maxFrontN bad bases
	private boolean isFrontWindowOk(char[] b, byte[] q, int from, int to, boolean useQuality) {
		int countN = 0;
		for (int i = from; i <= to; i++) {
			if (useQuality ? (q[i] < frontQuality) : (b[i] == 'N')) countN++;
		} // for
		
		if (countN > maxFrontN) return false;
		return true;
	} // QualityTrimmer.isFrontWindowOk()

	public final String getTitle() {
		return getName() + " " + getHelpText();
	} // QualityTrimmer.getFullName()

} // QualityTrimmer
