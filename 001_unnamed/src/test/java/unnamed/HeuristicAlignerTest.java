package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

/** The reference alignment of a contig: HeuristicAligner as SequenceAlignment.alignPair calls it. */
public class HeuristicAlignerTest {
	static final String REF = "ATGGCTAGCTTACGGATCCAGTCGATGCAAGTTCGACTGATCGGATCCTAGCTAGGCTTAACGGTACCTTGAC";

	private static HeuristicAligner align(String ref, String read) throws DetailedException {
		byte[] refQ = new byte[ref.length()], readQ = new byte[read.length()];
		Arrays.fill(refQ, (byte) 30);
		Arrays.fill(readQ, (byte) 20);
		HeuristicAligner aligner = new HeuristicAligner();
		aligner.setGapOpen(new ReferenceSequence().gapPenalty);
		aligner.align(new char[][] { ref.toCharArray(), read.toCharArray() }, new byte[][] { refQ, readQ });
		return aligner;
	}

	@Test
	public void alignsReadWithMismatchDeletionAndInsertion() throws Exception {
		// the read covers REF[9..65]: C22 -> A, T37 deleted, A inserted after C51
		String read = REF.substring(9, 22) + "A" + REF.substring(23, 37) + REF.substring(38, 52) + "A" + REF.substring(52, 66);

		HeuristicAligner aligner = align(REF, read);

		assertEquals(REF.substring(0, 52) + "-" + REF.substring(52), new String(aligner.alignedSequences[0]));
		assertEquals("~~~~~~~~~" + REF.substring(9, 22) + "A" + REF.substring(23, 37) + "-" + REF.substring(38, 52) + "A"
				+ REF.substring(52, 66) + "~~~~~~~", new String(aligner.alignedSequences[1]));
		// consensus by quality: the reference wins the mismatch and keeps its deleted base, the read adds its insertion
		assertEquals(REF.substring(0, 52) + "A" + REF.substring(52), new String(aligner.aligner.alignedRows[0]));
	}

	@Test
	public void unrelatedSequencesAreRefused() {
		try {
			align(REF, "CCCCCCCCCCAAAAAAAAAACCCCCCCCCCAAAAAAAAAA");
			fail("no alignment expected");
		} catch (DetailedException expected) {
		}
	}
}
