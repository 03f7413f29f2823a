package unnamed;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/** Stop codons per frame, as the "Search for Stop Codons" action asks OrfFinder. */
public class OrfFinderTest {
	@Test
	public void findsStopCodonsInEachFrame() {
		// frame 0: ATG TAA GTG ACC TAG ATA GCC; frame 1: TGT AAG TGA CCT AGA TAG CCC; frame 2: no stop
		OrfFinder finder = new OrfFinder("ATGTAAGTGACCTAGATAGCCCA".toCharArray());

		// Each position is the first base of a stop codon: TAA at 3 and TAG at 12.
		assertArrayEquals(new int[] { 3, 12 }, finder.getStopCodonPositions(0));
		assertArrayEquals(new int[] { 7, 16 }, finder.getStopCodonPositions(1));
		assertArrayEquals(new int[0], finder.getStopCodonPositions(2));
		// A stop codon in the last three bases still counts.
		assertArrayEquals("a stop codon that ends the sequence", new int[] { 6 }, new OrfFinder("ATGAAATAA".toCharArray()).getStopCodonPositions(0));
		// '>' asks for start codons; the ATG at 0 opens frame 0.
		assertArrayEquals("start codons", new int[] { 0 }, finder.getPositions(0, '>'));
	}
}
