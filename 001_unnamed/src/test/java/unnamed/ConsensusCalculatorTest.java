/*
 * Checks the column consensus that ConsensusCalculator writes into row 0 of the bases and
 * qualities, voted from the three read rows below it, with the column given as the first argument.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ConsensusCalculatorTest {
	@Test
	public void qualityWeightedMajorityAndLowCoverage() {
		char[][] rows = { "--".toCharArray(), "AC".toCharArray(), "AG".toCharArray(), "TG".toCharArray() };
		// Row 0 starts as gaps with zero qualities and receives the result.
		byte[][] qualities = { new byte[2], { 30, 4 }, { 20, 3 }, { 15, 2 } };

		ConsensusCalculator.computeConsensus(0, 0, rows, qualities);
		ConsensusCalculator.computeConsensus(1, 0, rows, qualities);

		assertEquals('A', rows[0][0]);
		// The column holds A, A and T with qualities 30, 20 and 15, so the two A reads outvote the
		// T and 30 + 20 - 15 gives 35.
		assertEquals(30 + 20 - 15, qualities[0][0]);
		assertEquals("coverage under 10 gives no base", '-', rows[0][1]);
		assertEquals(0, qualities[0][1]);
	}

	@Test
	public void threeGoodReadsGiveAHighNotANegativeQuality() {
		char[][] rows = { "-".toCharArray(), "A".toCharArray(), "A".toCharArray(), "A".toCharArray() };
		byte[][] qualities = { new byte[1], { 50 }, { 50 }, { 50 } };

		ConsensusCalculator.computeConsensus(0, 0, rows, qualities);

		assertEquals('A', rows[0][0]);
		assertEquals(127, qualities[0][0]); // 150 held in a byte, not -106
	}
}
