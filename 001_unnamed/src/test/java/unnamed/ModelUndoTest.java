/*
 * Drives a model through substitute, insert and delete edits, then steps back and forward through
 * its undo history, checking bases, qualities and peak positions after each step. undo returns the
 * index of the edit it reverts, or -1 once the history is empty.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/** Edits on a model undone and redone through its UndoHistory, as UndoAction and RedoAction call it. */
public class ModelUndoTest {

	@BeforeClass
	public static void setUp() throws Exception {
		File home = Files.createTempDirectory("modelundo").toFile();
		System.setProperty("user.home", home.getPath());
		// as SequenceBrowser does at start
		ViewportSizer.getInstance().settings = new FragmentTrimming();
	}

	/**
	 * Compares both bases and qualities, so an undo that restores one but not the other fails.
	 */
	static void assertState(SequenceModel seq, String bases, byte[] qualities) {
		assertEquals(bases, new String(seq.getBases()));
		assertArrayEquals(qualities, seq.getQualities());
	}

	@Test
	public void substituteInsertDeleteUndoneAndRedone() {
		SequenceModel seq = ModelFactory.fromBasesAndQualities("s", "ACGT".toCharArray(), new byte[] { 10, 20, 30, 40 });
		assertFalse(seq.canUndo());

		// Trace: setBase gives ATGT with quality 5 at index 1; inserting G at 2 and then G at 3
		// gives ATGGGT with qualities 7 and 8; deleting index 0 leaves TGGGT.
		seq.setBase(1, 'T', (byte) 5);
		seq.insertBases(new int[] { 2, 3 }, "GG".toCharArray(), new byte[] { 7, 8 });
		seq.deleteBase(0);
		assertState(seq, "TGGGT", new byte[] { 5, 7, 8, 30, 40 });

		// The last edit is undone first and its index 0 is returned; the two-base insert is then
		// undone in a single step, and undoing the substitution returns index 1.
		assertEquals(0, seq.undo());
		assertState(seq, "ATGGGT", new byte[] { 10, 5, 7, 8, 30, 40 });
		seq.undo();
		assertState(seq, "ATGT", new byte[] { 10, 5, 30, 40 });
		assertEquals(1, seq.undo());
		assertState(seq, "ACGT", new byte[] { 10, 20, 30, 40 });
		assertFalse(seq.canUndo());
		assertEquals(-1, seq.undo());

		seq.redo();
		seq.redo();
		// The third redo replays the deletion at index 0, leaving the model modified with nothing
		// left to redo.
		assertEquals(0, seq.redo());
		assertState(seq, "TGGGT", new byte[] { 5, 7, 8, 30, 40 });
		assertFalse(seq.canRedo());
		assertTrue(seq.isModified());
	}

	@Test
	public void chromatogramBaseEditsUndoneAndRedone() throws Exception {
		File dir = Files.createTempDirectory("modelundochrom").toFile();
		FormatChromatogramTest.dir = dir;
		GappedSequence seq = (GappedSequence) new SequenceFile(FormatChromatogramTest.writeAbif("undo.ab1")).getSequence();
		int[] positions = seq.positions.clone();

		seq.deleteBase(2);
		// Although 12 exceeds the seven remaining bases, the C lands third, so for a chromatogram
		// model this argument places the base along the trace rather than by base index.
		seq.insertBase(12, 'C', (byte) 9);
		assertEquals("ACCTTGCA", new String(seq.getBases()));

		seq.undo();
		seq.undo();
		assertEquals("ACGTTGCA", new String(seq.getBases()));
		// Undo must restore the peak positions as well as the bases.
		assertArrayEquals(positions, seq.positions);

		seq.redo();
		assertEquals("ACTTGCA", new String(seq.getBases()));
		seq.redo();
		assertEquals("ACCTTGCA", new String(seq.getBases()));
	}

	@Test
	public void chromatogramBaseInsertedBeforeTheFirstBase() throws Exception {
		FormatChromatogramTest.dir = Files.createTempDirectory("modelundofirst").toFile();
		GappedSequence seq = (GappedSequence) new SequenceFile(FormatChromatogramTest.writeAbif("first.ab1")).getSequence();

		// Position 0 puts the new base in front of the existing first base.
		seq.insertAtDefault(0, 'C', (byte) 9);
		assertEquals("CACGTTGCA", new String(seq.getBases()));
	}
}
