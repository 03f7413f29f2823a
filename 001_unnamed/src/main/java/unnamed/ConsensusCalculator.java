/*
 * Computes one consensus base per column from every row except the target row. Each base's
 * coverage is a count of matching letters, or the sum of their qualities when vQuality is given.
 * The winner is written into textRow, and its quality becomes the winner's margin over the other
 * bases.
 */
package unnamed;

public final class ConsensusCalculator {
	public static final void computeConsensus(int column, int textRow, char[][] vObject, byte[][] vQuality) {
		int aCoverage = 0;
		int cCoverage = 0;
		int gCoverage = 0;
		int tCoverage = 0;
		
		// The target row is skipped so that its previous consensus does not vote; letters other
		// than A, C, G and T, in either case, add nothing.
		for (int r = 0; r < vObject.length; r++) {
			if (r != textRow) {
				switch (vObject[r][column]) {
					case 'A':
					case 'a':
						if (vQuality != null) {
							aCoverage += vQuality[r][column];
						}
							
						else {
							aCoverage++;
						}
						
						break;
					case 'C':
					case 'c':
						if (vQuality != null) {
							cCoverage += vQuality[r][column];
						}
						else {
							cCoverage++;
						}
						
						break;
					case 'G':
					case 'g':
						if (vQuality != null) {
							gCoverage += vQuality[r][column];
						}
						else {
							gCoverage++;
						}
							
						break;
					case 'T':
					case 't':
						if (vQuality != null) {
							tCoverage += vQuality[r][column];
						}
						else {
							tCoverage++;
						}
							
						break;
				}
			}
		}

		int maxCoverage = Math.max(Math.max(aCoverage, cCoverage), Math.max(gCoverage, tCoverage));
		
		// too little coverage: no consensus base
		if (maxCoverage < 10) {
			vObject[textRow][column] = '-';
			
			if (vQuality != null) {
				vQuality[textRow][column] = 0;
			}
				
			return;
		}
		
		int score;
		
		// Ties go to A first, then C, G and T.
		if (aCoverage == maxCoverage) {
			score = aCoverage - cCoverage - gCoverage - tCoverage;
			
			vObject[textRow][column] = 'A';
		}
		else if (cCoverage == maxCoverage) {
			score = cCoverage - aCoverage - gCoverage - tCoverage;
			vObject[textRow][column] = 'C';
		}
		else if (gCoverage == maxCoverage) {
			score = gCoverage - cCoverage - aCoverage - tCoverage;
			vObject[textRow][column] = 'G';
		}
		else if (tCoverage == maxCoverage) {
			score = tCoverage - cCoverage - gCoverage - aCoverage;
			
			vObject[textRow][column] = 'T';
		}
		else {
			return;
		}
		
		if (vQuality != null) {
			// The score is the winner's coverage minus the other three. For example, A 40, C 10, G
			// 0 and T 5 give 25, and the result is clamped to the byte range before storing.
			vQuality[textRow][column] = (byte)Math.max(Byte.MIN_VALUE, Math.min(Byte.MAX_VALUE, score));
		}
	}
}
