/*
 * Searches a fixed sequence for patterns with IUPAC codes, with ambiguity expansion on and off,
 * and checks the inclusive start and end index of each match.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Signature / find search with IUPAC ambiguity codes. */
public class MotifSearcherTest {
	static final String SEQ = "TTGAATCCCGGATCAAGCATCGARTC";

	@Test
	public void ambiguityCodesMatchEveryCompatibleBase() {
		MotifSearcher searcher = new MotifSearcher();
		// The lowercase pattern still matches: R takes A or G and N takes any base, so GAATC at 2,
		// GGATC at 9 and GARTC at 21 all count.
		searcher.setPatternAndSearch(SEQ.toCharArray(), "grnTC");

		assertEquals(3, searcher.getMatchCount());
		assertArrayEquals(new int[] { 2, 6 }, searcher.getFirstMatch());
		assertArrayEquals(new int[] { 9, 13 }, searcher.matchPositions[1]);
		assertArrayEquals(new int[] { 21, 25 }, searcher.getLastMatch());
	}

	@Test
	public void withoutExpansionCodesAreLiteral() {
		MotifSearcher searcher = new MotifSearcher();
		searcher.expandAmbiguity = false;
		// With expansion off, R matches only the literal R at index 23, so GAATC and GGATC no
		// longer count.
		searcher.setPatternAndSearch(SEQ.toCharArray(), "GARTC");

		assertEquals(1, searcher.getMatchCount());
		assertArrayEquals(new int[] { 21, 25 }, searcher.getFirstMatch());
	}
}
