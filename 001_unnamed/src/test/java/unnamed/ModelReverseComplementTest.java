/*
 * Checks that reverse-complementing a plain model and a chromatogram model reverses bases,
 * qualities, trim borders, trace channels and peak positions, and that one undo restores the plain
 * model. Both tests share a temporary home that is set up once for the class.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/** ReverseComplementer as the Reverse Complement action calls it, and its undo. */
public class ModelReverseComplementTest {

	@BeforeClass
	public static void setUp() throws Exception {
		File home = Files.createTempDirectory("modelrevcomp").toFile();
		System.setProperty("user.home", home.getPath());
		// as SequenceBrowser does at start
		ViewportSizer.getInstance().settings = new FragmentTrimming();
		// The chromatogram test's writeAbif call depends on this folder, so it must be set before
		// that test runs.
		FormatChromatogramTest.dir = home;
	}

	@Test
	public void sequenceAndTrimMarksMirroredAndUndone() {
		SequenceModel seq = ModelFactory.fromBasesAndQualities("s", "AACGTG".toCharArray(), new byte[] { 1, 2, 3, 4, 5, 6 });
		seq.setLeftBorder(1);
		seq.setRightBorder(3);

		// AACGTG read backwards is GTGCAA, whose complement is CACGTT; borders mirror as 5 - i, so
		// 1..3 becomes 2..4 and the trimmed part reads CGT.
		ReverseComplementer.reverseComplement(seq);

		assertEquals("CACGTT", new String(seq.getBases()));
		assertArrayEquals(new byte[] { 6, 5, 4, 3, 2, 1 }, seq.getQualities());
		assertEquals(2, seq.getLeftBorder());
		assertEquals(4, seq.getRightBorder());
		assertEquals("CGT", new String(seq.getSequenceChars()));
		assertTrue(seq.reverseComplemented);

		seq.undo();
		assertEquals("AACGTG", new String(seq.getBases()));
		assertEquals(1, seq.getLeftBorder());
		assertEquals(3, seq.getRightBorder());
	}

	@Test
	public void chromatogramTracesAndPeaksMirrored() throws Exception {
		GappedSequence seq = (GappedSequence) new SequenceFile(FormatChromatogramTest.writeAbif("rc.ab1")).getSequence();
		int[] a = seq.columnValues.clone();
		int[] t = seq.quaternaryValues.clone();
		int last = seq.length() - 1;

		ReverseComplementer.reverseComplement(seq);

		// ACGTTGCA reads the same backwards, so the result is just its complement; the channel in
		// columnValues ends up reversed in quaternaryValues and the reverse also holds, while
		// peaks are measured back from the final trace index.
		assertEquals("TGCAACGT", new String(seq.getBases()));
		assertEquals(a[0], seq.quaternaryValues[last]);
		assertEquals(t[last], seq.columnValues[0]);
		assertEquals(last - 30, seq.positions[0]);
		assertEquals(last - 2, seq.positions[7]);
	}
}
