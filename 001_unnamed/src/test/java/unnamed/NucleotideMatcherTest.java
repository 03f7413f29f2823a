/*
 * Checks near-match search: a pattern one base off a stretch of SEQ is still found, and one four
 * bases off is not.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Near-match search: NucleotideMatcher through AffineSemiGlobalAligner. */
public class NucleotideMatcherTest {
	/**
	 * Indices 20 to 39 hold the 20-base stretch the patterns are compared with.
	 */
	static final String SEQ = "CCCCTTTTGGGGAAAACCCCGATTACAGGCATAACGTCCATTTTGGGGCCCCAAAA";

	@Test
	public void findsNearMatchWithOneMismatch() {
		NucleotideMatcher matcher = new NucleotideMatcher();
		matcher.setPattern("gattacaggcttaacgtcca");
		matcher.search(SEQ.toCharArray());

		assertEquals(1, matcher.matchPositions.length);
		// Start and end are both inclusive, covering the full 20 bases.
		assertArrayEquals(new int[] { 20, 39 }, matcher.matchPositions[0]);
		assertEquals(95, matcher.matchScores[0]);
		assertEquals("GATTACAGGCTTAACGTCCA", matcher.matchedSequences[0]);
	}

	@Test
	public void tooDistantPatternIsNoMatch() {
		NucleotideMatcher matcher = new NucleotideMatcher();
		matcher.setPattern("GATTACAGGGGGGACGTCCA");
		matcher.search(SEQ.toCharArray());

		// This pattern differs from SEQ at indices 29, 30, 31 and 32.
		assertEquals(0, matcher.matchPositions.length);
	}
}
