package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.stream.Stream;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * ABIF and SCF chromatograms opened as OpenFileListModel does (SequenceFile ->
 * ModelFactory -> SequenceFiles -> reader), saved as SCF through FileExporter,
 * and damaged files.
 */
public class FormatChromatogramTest {
	static File dir;

	static final char[] BASES = "ACGTTGCA".toCharArray();
	static final byte[] QUALS = { 20, 30, 40, 35, 25, 15, 10, 45 };
	static final int[] PEAKS = { 2, 6, 10, 14, 18, 22, 26, 30 };

	@BeforeClass
	public static void setUp() throws IOException {
		dir = Files.createTempDirectory("formatchrom").toFile();
		System.setProperty("user.home", dir.getPath());
		// as SequenceBrowser does at start
		ViewportSizer.getInstance().settings = new FragmentTrimming();
	}

	static int[] trace(int channel) {
		int[] t = new int[33];
		for (int i = 0; i < t.length; i++) t[i] = (i * 7 + channel * 13) % 50;
		return t;
	}

	/** One ABIF directory entry; data of 4 bytes or less stands in the offset field. */
	static final class Entry {
		String name; int number; int type; int elementSize; int count; byte[] data;
		Entry(String name, int number, int type, int elementSize, int count, byte[] data) {
			this.name = name; this.number = number; this.type = type;
			this.elementSize = elementSize; this.count = count; this.data = data;
		}
	}

	static byte[] shorts(int[] values) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(b);
		for (int v : values) d.writeShort(v);
		return b.toByteArray();
	}

	/** An ABIF file written byte by byte: header, directory at 128, then the data. */
	static File writeAbif(String fileName, Entry... extra) throws IOException {
		Entry[] entries = {
			new Entry("FWO_", 1, 2, 1, 4, "GATC".getBytes("ISO-8859-1")),
			new Entry("DATA", 9, 4, 2, 33, shorts(trace(2))),
			new Entry("DATA", 10, 4, 2, 33, shorts(trace(0))),
			new Entry("DATA", 11, 4, 2, 33, shorts(trace(3))),
			new Entry("DATA", 12, 4, 2, 33, shorts(trace(1))),
			new Entry("PBAS", 1, 2, 1, 8, new String(BASES).getBytes("ISO-8859-1")),
			new Entry("PBAS", 2, 2, 1, 8, new String(BASES).getBytes("ISO-8859-1")),
			new Entry("PLOC", 1, 4, 2, 8, shorts(PEAKS)),
			new Entry("PLOC", 2, 4, 2, 8, shorts(PEAKS)),
			new Entry("PCON", 1, 2, 1, 8, QUALS.clone()),
			new Entry("PCON", 2, 2, 1, 8, QUALS.clone()),
			new Entry("SMPL", 1, 18, 1, 6, new byte[] { 5, 'r', 'e', 'a', 'd', '1' }),
		};
		entries = Stream.concat(Arrays.stream(entries), Arrays.stream(extra)).toArray(Entry[]::new);
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(b);
		d.writeBytes("ABIF");
		d.writeShort(101);
		d.writeBytes("tdir"); d.writeInt(1); d.writeShort(1023); d.writeShort(28);
		d.writeInt(entries.length); d.writeInt(entries.length * 28); d.writeInt(128); d.writeInt(0);
		while (b.size() < 128) d.writeByte(0);
		int offset = 128 + entries.length * 28;
		for (Entry e : entries) {
			d.writeBytes(e.name); d.writeInt(e.number); d.writeShort(e.type); d.writeShort(e.elementSize);
			d.writeInt(e.count); d.writeInt(e.data.length);
			if (e.data.length <= 4) {
				byte[] inline = Arrays.copyOf(e.data, 4);
				d.write(inline);
			} else {
				d.writeInt(offset);
				offset += e.data.length;
			}
			d.writeInt(0);
		}
		for (Entry e : entries) if (e.data.length > 4) d.write(e.data);
		File f = new File(dir, fileName);
		Files.write(f.toPath(), b.toByteArray());
		return f;
	}

	static AbstractModel open(File f) throws IOException {
		return new SequenceFile(f).getSequence();
	}

	@Test
	public void abifRunDateIsReadAsStoredAndOneWithoutItsEventIsSkipped() throws Exception {
		byte[] event = "\u000BRun Started".getBytes("ISO-8859-1");
		byte[] day = { 0x07, (byte) 0xD5, 3, 15 }; // 2005-03-15
		GappedSequence seq = (GappedSequence) open(writeAbif("rund.ab1", new Entry("EVNT", 1, 18, 1, event.length, event),
				new Entry("RUND", 1, 10, 4, 1, day), new Entry("RUNT", 1, 11, 4, 1, new byte[] { 14, 30, 5, 0 }),
				new Entry("RUND", 2, 10, 4, 1, day)));

		assertArrayEquals(BASES, seq.getBases());
		assertEquals(new GregorianCalendar(2005, Calendar.MARCH, 15, 14, 30, 5).getTime().toString(), seq.comments.get("Run Started"));
	}

	@Test
	public void abifOpensIntoGappedSequence() throws Exception {
		AbstractModel model = open(writeAbif("read1.ab1"));

		assertTrue(model instanceof GappedSequence);
		GappedSequence seq = (GappedSequence) model;
		assertArrayEquals(BASES, seq.getBases());
		assertArrayEquals(QUALS, seq.getQualities());
		assertArrayEquals(PEAKS, seq.positions);
		// FWO_ "GATC": DATA9 is G, DATA10 A, DATA11 T, DATA12 C
		assertArrayEquals(trace(0), seq.columnValues);
		assertArrayEquals(trace(1), seq.secondaryValues);
		assertArrayEquals(trace(2), seq.tertiaryValues);
		assertArrayEquals(trace(3), seq.quaternaryValues);
		assertEquals("read1", seq.rawName);
	}

	@Test
	public void chromatogramSavedAsScfReadsBackEqual() throws Exception {
		GappedSequence seq = (GappedSequence) open(writeAbif("read2.ab1"));
		File scf = new File(dir, "read2.scf");

		FileExporter.saveToFile(seq, 3, scf);
		AbstractModel model = open(scf);

		assertTrue(model instanceof GappedSequence);
		GappedSequence back = (GappedSequence) model;
		assertArrayEquals(seq.getBases(), back.getBases());
		assertArrayEquals(seq.getQualities(), back.getQualities());
		assertArrayEquals(seq.positions, back.positions);
		assertArrayEquals(seq.getArrays(), back.getArrays());
		assertArrayEquals(seq.originalBases, back.originalBases);
		assertEquals("read2", back.getName());
		assertTrue(!seq.isModified());
	}

	@Test
	public void damagedChromatogramsGiveTheReadersErrorCode() throws Exception {
		GappedSequence seq = (GappedSequence) open(writeAbif("read3.ab1"));
		File scf = new File(dir, "read3.scf");
		FileExporter.saveToFile(seq, 3, scf);
		byte[] whole = Files.readAllBytes(scf.toPath());

		File truncated = new File(dir, "truncated.scf");
		Files.write(truncated.toPath(), Arrays.copyOf(whole, 100));
		SampleRecord record = SequenceFiles.openSequence(new FileSource(truncated), 3);
		assertEquals(1001, record.errorCode);

		File wrong = new File(dir, "wrong.scf");
		char[] text = new char[200];
		Arrays.fill(text, 'x');
		Files.write(wrong.toPath(), new String(text).getBytes("ISO-8859-1"));
		record = SequenceFiles.openSequence(new FileSource(wrong), 3);
		assertEquals(1004, record.errorCode);

		byte[] abif = Files.readAllBytes(writeAbif("read4.ab1").toPath());
		File cut = new File(dir, "cut.ab1");
		Files.write(cut.toPath(), Arrays.copyOf(abif, 200));
		record = SequenceFiles.openSequence(new FileSource(cut), 2);
		assertTrue(record.hasError());
		try {
			ModelFactory.loadModel(cut);
			throw new AssertionError("no error reported");
		} catch (IOException expected) {
			assertTrue(expected.getMessage(), expected.getMessage().contains("(Error code: " + record.errorCode + ")"));
		}
	}
}
