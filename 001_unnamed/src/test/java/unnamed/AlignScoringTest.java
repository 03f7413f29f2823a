/*
 * Checks the scoring objects from AlignmentFactory. For types 1 to 3, every pair of the listed
 * residue letters must score the same in both orders. Type 2 must give fixed values for identity,
 * mismatch, lower case and unknown letters. The default scheme must score nucleotide matches,
 * mismatches and N.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The scoring schemes AlignmentFactory offers. */
public class AlignScoringTest {
	static final String RESIDUES = "ARNDCQEGHILKMFPSTWYVBZX";

	@Test
	public void substitutionMatricesAreSymmetric() {
		for (int type = 1; type <= 3; type++) {
			AlignOptions matrix = AlignmentFactory.create(type);
			for (int i = 0; i < RESIDUES.length(); i++)
				for (int j = 0; j < RESIDUES.length(); j++) {
					char a = RESIDUES.charAt(i), b = RESIDUES.charAt(j);
					// The message names the type and the letter pair, so a failure shows which of
					// the 23 by 23 pairs broke symmetry.
					assertEquals("type " + type + " " + a + "/" + b, matrix.score(a, b), matrix.score(b, a));
				}
		}
	}

	@Test
	public void blosum62AndUnknownResidues() {
		AlignOptions blosum = AlignmentFactory.create(2);
		assertEquals(4, blosum.score('A', 'A'));
		// Lower case 'w' against 'W' scores like W/W, so the lookup is expected to ignore case.
		assertEquals(11, blosum.score('w', 'W'));
		assertEquals(-2, blosum.score('Y', 'A'));
		assertEquals("unknown characters score as X", blosum.score('X', 'C'), blosum.score('J', 'C'));
	}

	@Test
	public void nucleotideScoring() {
		AlignOptions dna = AlignmentFactory.createDefault();
		assertEquals(5, dna.score('G', 'G'));
		assertEquals(-4, dna.score('G', 'T'));
		assertEquals(0, dna.score('N', 'T'));
	}
}
