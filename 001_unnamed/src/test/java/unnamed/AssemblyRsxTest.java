/*
 * Round-trip tests for RSX archives. A two-contig assembly with a loose read, reference settings
 * and an overlap record is built in memory, saved with FileExporter.saveToFile, and read back
 * through ModelFactory.loadModel, OpenFileListModel or SequenceFiles.openSequence. The static
 * traces map keeps each read's trace as built, so assertSameRead can compare it with the trace
 * loaded later from the archive. Other tests damage or edit archives through rewrite and check the
 * error codes and messages, or swap an ABIF file into an entry.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * An assembly made through the model classes, saved as RSX by FileExporter /
 * RsxWriter and opened again through ModelFactory / SequenceFiles / RsxReader.
 */
public class AssemblyRsxTest {
	static File dir;

	@BeforeClass
	public static void setUp() throws IOException {
		dir = Files.createTempDirectory("assemblyrsx").toFile();
		// From here on, any code that reads user.home during these tests gets the temporary
		// directory.
		System.setProperty("user.home", dir.getPath());
	}

	/** A read with SCF-like traces, kept in memory as its fragment's model. */
	static Fragment read(String name, String bases, int seed) {
		GappedSequence seq = new GappedSequence();
		char[] b = bases.toCharArray();
		byte[] q = new byte[b.length];
		int[] peaks = new int[b.length];
		for (int i = 0; i < b.length; i++) {
			// Qualities run from 20 to 44 as 20 + (i*7 + seed) % 25; for seed 1, base 0 gets 21
			// and base 1 gets 28.
			q[i] = (byte) (20 + (i * 7 + seed) % 25);
			// Peaks are 4 samples apart, starting at 2, to match traces of 4 samples per base;
			// with 10 bases the last peak is 38 of 40 samples.
			peaks[i] = 4 * i + 2;
		}
		seq.setBases(b);
		seq.setQualities(q);
		seq.positions = peaks;
		seq.gapStarts = peaks.clone();
		// The four channels use seeds seed to seed+3, so each is the same ramp shifted by a
		// further 17.
		seq.columnValues = trace(seed, 4 * b.length);
		seq.secondaryValues = trace(seed + 1, 4 * b.length);
		seq.tertiaryValues = trace(seed + 2, 4 * b.length);
		seq.quaternaryValues = trace(seed + 3, 4 * b.length);
		seq.setName(name);
		Fragment f = new Fragment(name, b.clone(), q.clone(), null, 3);
		f.model = seq;
		// The trace is recorded here because saving sets f.model to null, as the end of
		// assemblySavedAsRsxOpensAgainEqual checks.
		traces.put(name, seq);
		f.length = b.length;
		// One base is trimmed at each end: offset 1 and length b.length - 2, so 8 of 10 bases are
		// kept.
		f.trimLength = b.length - 2;
		f.trimOffset = 1;
		f.rtMin = 0.5f;
		f.rtMinRatio = 0.25f;
		f.minBaseQuality = 31.5f;
		f.origin = "/data/" + name + ".scf";
		f.state = 1;
		f.statusMessage = "checked";
		return f;
	}

	/**
	 * Builds a repeating ramp in 0..299, where sample i is (i*11 + seed*17) % 300; for seed 1 the
	 * samples start 17, 28, 39.
	 */
	static int[] trace(int seed, int n) {
		int[] t = new int[n];
		for (int i = 0; i < n; i++) t[i] = (i * 11 + seed * 17) % 300;
		return t;
	}

	/**
	 * Builds one contig row: the read's gapped bases as placed in the contig, a flat quality of 30
	 * per column, its offset in the consensus and its strand.
	 */
	static ContigFragment row(Fragment read, String gapped, int offset, boolean reversed) {
		ContigFragment r = new ContigFragment();
		r.read = read;
		r.bases = gapped.toCharArray();
		r.qualities = new byte[r.bases.length];
		Arrays.fill(r.qualities, (byte) 30);
		r.offset = offset;
		r.reversed = reversed;
		return r;
	}

	/**
	 * Builds a contig whose fragments array lists the rows' reads in row order. Consensus
	 * qualities cycle 40 to 49, so column 12 gets 42, and the base-number offset is 100.
	 */
	static Contig contig(String name, String consensus, ContigFragment[] rows, int left, int right) {
		Contig c = new Contig();
		c.setName(name);
		c.bases = consensus.toCharArray();
		c.qualities = new byte[c.bases.length];
		for (int i = 0; i < c.qualities.length; i++) c.qualities[i] = (byte) (40 + i % 10);
		c.setRows(rows);
		Fragment[] reads = new Fragment[rows.length];
		for (int i = 0; i < rows.length; i++) reads[i] = rows[i].read;
		c.fragments = reads;
		c.setLeftBorder(left);
		c.setRightBorder(right);
		c.setBaseNumberOffset(100);
		c.realign = false;
		return c;
	}

	/**
	 * Shared fixture. Contig_1 holds r1 at offset 0 and reversed r2 at offset 7 under a 17-column
	 * consensus with one gap, so r2 covers columns 7 to 16. Contig_2 holds r3 alone with both
	 * borders at -1, and loose is a group item outside any contig.
	 */
	static SequenceGroup assembly() throws Exception {
		Fragment r1 = read("r1", "ACGTACGTAC", 1);
		Fragment r2 = read("r2", "GTACGTTTGA", 5);
		Fragment r3 = read("r3", "TTGACCAGGT", 9);
		Fragment loose = read("loose", "CCCCGGGGAA", 13);
		Contig c1 = contig("Contig_1", "ACGTAC-GTACGTTTGA", new ContigFragment[] {
				row(r1, "ACGTAC-GTAC", 0, false), row(r2, "GTACGTTTGA", 7, true) }, 2, 14);
		Contig c2 = contig("Contig_2", "TTGACCAGGT", new ContigFragment[] { row(r3, "TTGACCAGGT", 0, false) }, -1, -1);
		SequenceGroup group = new SequenceGroup();
		group.setName("asm");
		group.setChildren(new Contig[] { c1, c2 });
		group.addItem(loose);
		group.selection.reference.name = "ref";
		group.selection.reference.bases = "ACGTACGTACGTTTGA".toCharArray();
		group.selection.reference.orfMode = 2;
		group.selection.fragmentParameters.minOverlapLength = 42;
		group.selection.analysis.checkStopCodon = true;
		group.flags = new AssemblyCommentsXml();
		group.flags.comment = "two contigs, one loose read";
		SettingsRecord overlap = new SettingsRecord();
		// The record is parsed from one semicolon-separated line; the tests compare only its
		// serialize() text before and after the round trip.
		overlap.parse("r1;2;r2;2;7;10;1;1;0;0;0;0");
		group.features = new SettingsRecord[] { overlap };
		group.index = 5;
		return group;
	}

	/**
	 * When two fragments share a name, the later one replaces the earlier one in the map.
	 */
	static Map<String, Fragment> byName(Fragment[] fragments) {
		Map<String, Fragment> m = new HashMap<String, Fragment>();
		for (Fragment f : fragments) m.put(f.name, f);
		return m;
	}

	/** The traces of the reads as made, before saving drops them from memory. */
	static Map<String, GappedSequence> traces = new HashMap<String, GappedSequence>();

	/**
	 * Compares a loaded read's stored fields with the expected read. It then checks that the trace
	 * is still unloaded and comes from a FragmentSource, and compares the trace's arrays with the
	 * copy kept in traces.
	 */
	static void assertSameRead(Fragment expected, Fragment actual) {
		assertArrayEquals(expected.getBases(), actual.getBases());
		assertArrayEquals(expected.getQualities(), actual.getQualities());
		assertEquals(expected.length, actual.length);
		assertEquals(expected.trimLength, actual.trimLength);
		assertEquals(expected.trimOffset, actual.trimOffset);
		assertEquals(expected.rtMin, actual.rtMin, 0f);
		assertEquals(expected.rtMinRatio, actual.rtMinRatio, 0f);
		assertEquals(expected.minBaseQuality, actual.minBaseQuality, 0f);
		assertEquals(expected.origin, actual.origin);
		assertEquals(expected.state, actual.state);
		assertEquals(expected.statusMessage, actual.statusMessage);
		// the trace is not read with the assembly, but on first use, from the archive entry
		assertFalse(actual.isLoaded());
		assertTrue(actual.source instanceof FragmentSource);
		// getModel() is what loads the trace, so the isLoaded check above must stay before this
		// call.
		GappedSequence trace = (GappedSequence) actual.getModel();
		GappedSequence original = traces.get(expected.name);
		assertArrayEquals(original.getBases(), trace.getBases());
		assertArrayEquals(original.getQualities(), trace.getQualities());
		assertArrayEquals(original.positions, trace.positions);
		assertArrayEquals(original.getArrays(), trace.getArrays());
		assertEquals(expected.name, trace.getName());
	}

	/**
	 * Saves the whole group, loads it again and checks the group's settings, each contig and row,
	 * and the reads. Then the original group's own read must reload from the written archive.
	 */
	@Test
	public void assemblySavedAsRsxOpensAgainEqual() throws Exception {
		SequenceGroup group = assembly();
		Contig[] contigs = group.children;
		File file = new File(dir, "two-contigs.rsx");

		FileExporter.saveToFile(group, 4, file);
		AbstractModel model = ModelFactory.loadModel(file);

		assertTrue(model instanceof SequenceGroup);
		SequenceGroup back = (SequenceGroup) model;
		assertFalse(back.isModified());
		assertEquals(2, back.getChildCount());
		assertEquals("two contigs, one loose read", back.flags.comment);
		assertEquals("ref", back.selection.reference.name);
		assertArrayEquals(group.selection.reference.bases, back.selection.reference.bases);
		assertEquals(2, back.selection.reference.orfMode);
		assertEquals(42, back.selection.fragmentParameters.minOverlapLength);
		assertTrue(back.selection.analysis.checkStopCodon);
		assertEquals(5, back.index);
		assertEquals(1, back.features.length);
		assertEquals(group.features[0].serialize(), back.features[0].serialize());

		for (int c = 0; c < 2; c++) {
			Contig expected = contigs[c], actual = back.children[c];
			assertEquals(expected.name, actual.name);
			// Identity check: each loaded contig's owner must be the loaded group object itself.
			assertSame(back, actual.owner);
			assertArrayEquals(expected.getConsensus(), actual.getConsensus());
			assertArrayEquals(expected.qualities, actual.qualities);
			assertEquals(expected.getLeftBorder(), actual.getLeftBorder());
			assertEquals(expected.getRightBorder(), actual.getRightBorder());
			assertEquals(100, actual.baseNumberOffset);
			assertFalse(actual.realign);
			assertEquals(expected.getCount(), actual.getCount());
			// Reads are indexed by name so each row's fragment can be checked by identity against
			// the contig's fragments array, one shared object per read.
			Map<String, Fragment> reads = byName(actual.fragments);
			for (int i = 0; i < expected.getCount(); i++) {
				assertEquals(expected.getOffset(i), actual.getOffset(i));
				assertArrayEquals(expected.getBases(i), actual.getBases(i));
				assertArrayEquals(expected.getQualities(i), actual.getQualities(i));
				assertEquals(expected.isReversed(i), actual.isReversed(i));
				assertSame(reads.get(expected.getFragment(i).name), actual.getFragment(i));
			}
		}
		Fragment[] loose = back.getItems();
		assertEquals(1, loose.length);
		assertSameRead(group.getItems()[0], loose[0]);
		Map<String, Fragment> reads = byName(back.children[0].fragments);
		assertSameRead(contigs[0].fragments[0], reads.get("r1"));
		assertSameRead(contigs[0].fragments[1], reads.get("r2"));
		// the ungapped consensus of a contig, as a sequence made from it shows it
		assertArrayEquals("ACGTACGTACGTTTGA".toCharArray(), back.children[0].getBases());
		// The expected text is consensus columns 2 to 14, the borders set in assembly(), with the
		// gap column dropped: GTAC-GTACGTTT gives GTACGTACGTTT.
		assertArrayEquals("GTACGTACGTTT".toCharArray(), back.children[0].getSequenceChars());

		// after saving, the saved group's reads load from the written archive
		Fragment saved = group.getItems()[0];
		// The model set by read() is gone after saving, so the following getModel() call has to
		// fetch the bases again.
		assertNull(saved.model);
		assertArrayEquals(saved.getBases(), ((SequenceModel) saved.getModel()).getBases());
	}

	/**
	 * Passes only when both references point to the same object; equals is never called.
	 */
	static void assertSame(Object expected, Object actual) {
		assertTrue(expected == actual);
	}

	/**
	 * Opening the archive through the open-file list gives exactly one entry: a model whose class
	 * is exactly SequenceModel, holding the first contig's bases and qualities, named after the
	 * file plus #Contig_1, and unmodified.
	 */
	@Test
	public void openFileListsTheFirstContigAsASequence() throws Exception {
		SequenceGroup group = assembly();
		Contig first = group.children[0];
		File file = new File(dir, "listed.rsx");
		FileExporter.saveToFile(group, 4, file);
		OpenFileListModel list = new OpenFileListModel();
		// the trim settings SequenceBrowser gives the auto-trim marks at start
		ViewportSizer.getInstance().settings = new FragmentTrimming();

		assertTrue(list.openFile(file, null));

		assertEquals(1, list.getSize());
		AbstractModel model = list.getModelAt(0);
		assertTrue(model.getClass() == SequenceModel.class);
		assertArrayEquals(first.getBases(), ((SequenceModel) model).getBases());
		assertArrayEquals(first.getQualities(), ((SequenceModel) model).getQualities());
		assertEquals(file + "#Contig_1", model.fileName);
		assertFalse(model.isModified());
	}

	/**
	 * Saves one contig on its own and checks that it loads back as a Contig with the same
	 * consensus, two rows, r2 still at offset 7 and left border 2.
	 */
	@Test
	public void contigAloneSavedAsRsxOpensAgain() throws Exception {
		Contig contig = assembly().children[0];
		File file = new File(dir, "contig.rsx");

		FileExporter.saveToFile(contig, 4, file);
		AbstractModel model = ModelFactory.loadModel(file);

		assertTrue(model instanceof Contig);
		Contig back = (Contig) model;
		assertArrayEquals(contig.getConsensus(), back.getConsensus());
		assertEquals(2, back.getCount());
		assertEquals(7, back.getOffset(1));
		assertEquals(2, back.getLeftBorder());
	}

	/**
	 * Covers three kinds of damage: an archive cut to half its bytes, a plain text file, and a
	 * main.xml whose fragment reference is changed to an id that no fragment has.
	 */
	@Test
	public void damagedArchiveGivesTheReadersError() throws Exception {
		File file = new File(dir, "damaged-source.rsx");
		FileExporter.saveToFile(assembly(), 4, file);
		byte[] whole = Files.readAllBytes(file.toPath());

		File cut = new File(dir, "cut.rsx");
		Files.write(cut.toPath(), Arrays.copyOf(whole, whole.length / 2));
		SampleRecord record = SequenceFiles.openSequence(new FileSource(cut), 4);
		assertTrue(record.hasError());
		assertNotNull(record.errorMessage);

		File text = new File(dir, "text.rsx");
		Files.write(text.toPath(), "not an archive".getBytes("ISO-8859-1"));
		record = SequenceFiles.openSequence(new FileSource(text), 4);
		// The same failure code appears both in the openSequence record and in the text of the
		// IOException that loadModel throws.
		assertEquals(1006, record.errorCode);
		try {
			ModelFactory.loadModel(text);
			// Reached only if loadModel returns normally; AssertionError is not an IOException, so
			// it escapes the catch and fails the test.
			throw new AssertionError("no error reported");
		} catch (IOException expected) {
			assertTrue(expected.getMessage(), expected.getMessage().contains("(Error code: 1006)"));
		}

		// replace rewrites every occurrence, so each matching reference now points at 9, which the
		// expected message reports as unsatisfied.
		File unsatisfied = rewrite(file, "unsatisfied.rsx", "ref=\"1\" revcompl", "ref=\"9\" revcompl", null);
		try {
			ModelFactory.loadModel(unsatisfied);
			throw new AssertionError("no error reported");
		} catch (IOException expected) {
			assertTrue(expected.getMessage(), expected.getMessage().contains("Unsatisified Fragment Reference: \"9\"!"));
			assertTrue(expected.getMessage(), expected.getMessage().contains("(Error code: 1006)"));
		}
	}

	/**
	 * Replaces entry "0" with an ABIF file written by FormatChromatogramTest and edits the type
	 * attribute of the element with r1's bases. Loading r1's model must then give the ABIF file's
	 * bases.
	 */
	@Test
	public void abifTraceInTheArchiveLoads() throws Exception {
		File file = new File(dir, "abif-source.rsx");
		FileExporter.saveToFile(assembly(), 4, file);
		FormatChromatogramTest.dir = dir;
		byte[] abif = Files.readAllBytes(FormatChromatogramTest.writeAbif("r1.ab1").toPath());
		// The search text includes trimoff and the bases ACGTACGTAC, which only r1 has, so only
		// r1's element is edited.
		File withAbif = rewrite(file, "abif.rsx", "trimoff=\"1\" type=\"3\"><Bases>ACGTACGTAC", "trimoff=\"1\" type=\"2\"><Bases>ACGTACGTAC", abif);

		Fragment r1 = byName(((SequenceGroup) ModelFactory.loadModel(withAbif)).children[0].fragments).get("r1");
		assertArrayEquals(FormatChromatogramTest.BASES, ((SequenceModel) r1.getModel()).getBases());
	}

	/** A copy of an archive with a change to main.xml and, if given, another entry "0". */
	static File rewrite(File rsx, String name, String from, String to, byte[] entry0) throws IOException {
		File copy = new File(dir, name);
		ZipInputStream in = new ZipInputStream(new FileInputStream(rsx));
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(copy));
		// Copies each entry in turn under its own name, reading its bytes whole so main.xml can be
		// edited as UTF-8 text.
		for (ZipEntry e; (e = in.getNextEntry()) != null;) {
			byte[] data = FileUtil.readAllBytes(in, false);
			if (e.getName().equals("main.xml")) data = new String(data, "UTF-8").replace(from, to).getBytes("UTF-8");
			if (e.getName().equals("0") && entry0 != null) data = entry0;
			// A fresh entry carrying only the name is written, so no size or checksum recorded for
			// the old data is attached to edited data.
			out.putNextEntry(new ZipEntry(e.getName()));
			out.write(data);
		}
		// Closing the output writes the zip's central directory; without it the copy would not
		// open as an archive.
		in.close();
		out.close();
		return copy;
	}
}
