package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Test;

/** The reference alignment of a contig: HeuristicAligner as SequenceAlignment.alignPair calls it. */
public class HeuristicAlignerTest {
	static final String REF = "ATGGCTAGCTTACGGATCCAGTCGATGCAAGTTCGACTGATCGGATCCTAGCTAGGCTTAACGGTACCTTGAC";

	/**
	 * The reference gets quality 30 and the read 20, so the reference wins every mismatch in the
	 * consensus.
	 */
	private static HeuristicAligner align(String ref, String read) throws DetailedException {
		byte[] refQ = new byte[ref.length()], readQ = new byte[read.length()];
		Arrays.fill(refQ, (byte) 30);
		Arrays.fill(readQ, (byte) 20);
		HeuristicAligner aligner = new HeuristicAligner();
		// The gap penalty is the one a new ReferenceSequence uses, which keeps these gaps the same
		// as in the program.
		aligner.setGapOpen(new ReferenceSequence().gapPenalty);
		aligner.align(new char[][] { ref.toCharArray(), read.toCharArray() }, new byte[][] { refQ, readQ });
		return aligner;
	}

	@Test
	public void alignsReadWithMismatchDeletionAndInsertion() throws Exception {
		// the read covers REF[9..65]: C22 -> A, T37 deleted, A inserted after C51
		String read = REF.substring(9, 22) + "A" + REF.substring(23, 37) + REF.substring(38, 52) + "A" + REF.substring(52, 66);

		HeuristicAligner aligner = align(REF, read);

		// The reference gets one "-" at column 52 for the read's inserted A. REF has 73 bases, so
		// the row has 74 columns.
		assertEquals(REF.substring(0, 52) + "-" + REF.substring(52), new String(aligner.alignedSequences[0]));
		// "~" marks columns outside the read, and "-" marks a gap inside it. There are 9 leading
		// "~" for REF[0..9) and 7 trailing for REF[66..73).
		assertEquals("~~~~~~~~~" + REF.substring(9, 22) + "A" + REF.substring(23, 37) + "-" + REF.substring(38, 52) + "A"
				+ REF.substring(52, 66) + "~~~~~~~", new String(aligner.alignedSequences[1]));
		// consensus by quality: the reference wins the mismatch and keeps its deleted base, the read adds its insertion
		assertEquals(REF.substring(0, 52) + "A" + REF.substring(52), new String(aligner.aligner.alignedRows[0]));
	}

	@Test
	public void gapColumnsOfAContigConsensusAreKept() throws Exception {
		// ContigAlignment passes the gapped consensus: its '-' columns are bases of the input, no base is repeated at the end
		String consensus = REF.substring(9, 30) + "-" + REF.substring(30, 66);

		// The "-" in the input is kept as a column, and the reference takes a "-" at column 30 to
		// match it.
		HeuristicAligner aligner = align(REF, consensus);

		assertEquals(REF.substring(0, 30) + "-" + REF.substring(30), new String(aligner.alignedSequences[0]));
		assertEquals("~~~~~~~~~" + consensus + "~~~~~~~", new String(aligner.alignedSequences[1]));
	}

	@Test
	public void referenceAlignmentPadsEarlierRowsAndSkipsUnrelatedConsensus() {
		// as ContigAlignment aligns each contig's consensus to the reference
		SequenceAlignment alignment = new SequenceAlignment("Reference", REF.toCharArray());
		// The second sequence starts with 5 bases not in REF. The reference row and the earlier
		// rows therefore gain 5 leading "-". The second row is then padded with 43 "~" to the full
		// 78 columns.
		String first = REF.substring(9, 66), second = "CATTG" + REF.substring(0, 30);

		assertNotNull(alignment.align("c1", first.toCharArray(), new byte[first.length()], 3));
		assertNotNull(alignment.align("c2", second.toCharArray(), new byte[second.length()], 3));
		// A sequence unrelated to the reference gives null and adds no row, which is why only
		// three names are listed.
		assertNull(alignment.align("c3", "CCCCCCCCCCAAAAAAAAAACCCCCCCCCCAAAAAAAAAA".toCharArray(), null, 3));

		char[][] rows = alignment.getSequences();
		assertEquals(3, rows.length);
		assertEquals("-----" + REF, new String(rows[0]));
		assertEquals("-----~~~~~~~~~" + first + "~~~~~~~", new String(rows[1]));
		assertEquals(second + "~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~", new String(rows[2]));
		assertArrayEquals(new String[] { "Reference", "c1", "c2" }, alignment.getNames());
	}
}
