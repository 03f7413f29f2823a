/*
 * Writes small sequence files as single-byte text into a temporary directory that also serves as
 * user.home. Each file is opened through SequenceFile.getSequence and the model type, bases,
 * qualities and names are checked. FASTA is also saved and reread. Damaged input is checked
 * through SequenceFiles.openSequence with a format number, which reports an error code, or through
 * the IOException that opening raises. setUp installs FragmentTrimming settings on the
 * ViewportSizer singleton before any file is read.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * FASTA, GenBank, MSF and plain text opened as OpenFileListModel does
 * (SequenceFile -> ModelFactory -> SequenceFiles -> reader), and a sequence
 * saved as FASTA through FileExporter.
 */
public class FormatTextTest {
	static File dir;

	@BeforeClass
	public static void setUp() throws IOException {
		dir = Files.createTempDirectory("formattext").toFile();
		System.setProperty("user.home", dir.getPath());
		// as SequenceBrowser does at start
		ViewportSizer.getInstance().settings = new FragmentTrimming();
	}

	/**
	 * ISO-8859-1 writes each character of the text as one byte.
	 */
	static File write(String name, String text) throws IOException {
		File f = new File(dir, name);
		Files.write(f.toPath(), text.getBytes("ISO-8859-1"));
		return f;
	}

	static AbstractModel open(File f) throws IOException {
		return new SequenceFile(f).getSequence();
	}

	@Test
	public void fastaWithTwoRecordsOpensIntoCompositeModel() throws Exception {
		// The blank line between the records is skipped, and the first record's two lines join
		// into ACGTACGT. The name is the whole header after '>', space included.
		AbstractModel model = open(write("two.fasta", ">first one\nACGTAC\nGT\n\n>second\nTTGA\n"));

		assertTrue(model instanceof CompositeModel);
		CompositeModel multi = (CompositeModel) model;
		assertEquals(2, multi.getModelCount());
		assertArrayEquals("ACGTACGT".toCharArray(), ((SequenceModel) multi.getModel(0)).getBases());
		assertArrayEquals("TTGA".toCharArray(), ((SequenceModel) multi.getModel(1)).getBases());
		assertEquals("first one", multi.getModel(0).rawName);
		// A FASTA record gets one quality per base, here 4.
		assertEquals(4, ((SequenceModel) multi.getModel(1)).getQualities().length);
	}

	@Test
	public void lowercaseFastaGetsTheDefaultQualities() throws Exception {
		// Lowercase bases are read as uppercase, and the qualities are whatever defaultQualities
		// gives for those bases.
		SequenceModel seq = (SequenceModel) open(write("lower.fasta", ">lower\nacgtn\n"));

		assertArrayEquals("ACGTN".toCharArray(), seq.getBases());
		assertArrayEquals(ModelFactory.defaultQualities("ACGTN".toCharArray()), seq.getQualities());
	}

	@Test
	public void sequenceSavedAsFastaReadsBackEqual() throws Exception {
		SequenceModel seq = (SequenceModel) open(write("one.fasta", ">single\nACGTNACGT\n"));
		File out = new File(dir, "saved.fasta");

		// The save must round-trip the bases and the name and leave the model unmodified.
		FileExporter.saveToFile(seq, 1, out);
		AbstractModel back = open(out);

		assertTrue(back instanceof SequenceModel);
		assertArrayEquals(seq.getBases(), ((SequenceModel) back).getBases());
		assertEquals(seq.getName(), back.rawName);
		assertTrue(!seq.isModified());
	}

	@Test
	public void genBankRecordOpensIntoSequence() throws Exception {
		// The file name has no extension, so the content alone identifies it as GenBank. The bases
		// come from the ORIGIN lines, with position numbers and spaces dropped.
		AbstractModel model = open(write("record", "LOCUS       AB000001                  20 bp    DNA     linear   PLN 01-JAN-2000\n"
				+ "DEFINITION  test record.\n"
				+ "ACCESSION   AB000001\n"
				+ "VERSION     AB000001.1\n"
				+ "FEATURES             Location/Qualifiers\n"
				+ "     source          1..20\n"
				+ "                     /organism=\"test\"\n"
				+ "ORIGIN      \n"
				+ "        1 acgtacgtac ggggcccctt\n"
				+ "//\n"));

		assertTrue(model instanceof SequenceModel);
		assertArrayEquals("ACGTACGTACGGGGCCCCTT".toCharArray(), ((SequenceModel) model).getBases());
		assertEquals("AB000001", model.rawName);
	}

	@Test
	public void msfAlignmentOpensIntoAlignmentModel() throws Exception {
		AbstractModel model = open(write("pair.msf", "!!NA_MULTIPLE_ALIGNMENT 1.0\n\n"
				+ " pair.msf  MSF: 10  Type: N  Check: 1234 ..\n\n"
				+ " Name: seqA  Len: 10  Check: 1111  Weight: 1.00\n"
				+ " Name: seqB  Len: 10  Check: 2222  Weight: 1.00\n\n"
				+ "//\n\n"
				+ "seqA  ACGTACGTAC\n"
				+ "seqB  ACGT-CGTAC\n"));

		assertTrue(model instanceof AlignmentModel);
		AlignmentModel alignment = (AlignmentModel) model;
		assertEquals(2, alignment.getSequenceCount());
		assertArrayEquals(new String[] { "seqA", "seqB" }, alignment.getSequenceNames());
		assertArrayEquals("ACGTACGTAC".toCharArray(), alignment.getSequences()[0]);
		assertArrayEquals("ACGT-CGTAC".toCharArray(), alignment.getSequences()[1]);
	}

	@Test
	public void msfAlignmentIsShownAsItsRowsInTheEditableView() throws Exception {
		// This file has no first header line, yet it still opens as an alignment.
		AbstractModel model = open(write("shown.msf", "shown.msf  MSF: 4  Type: N  Check: 1 ..\n\n"
				+ " Name: a  Len: 4  Check: 1  Weight: 1.00\n Name: b  Len: 4  Check: 2  Weight: 1.00\n\n//\n\n"
				+ "a  ACGT\nb  AC-T\n"));
		// as SequenceBrowser.createEditor makes the view of an open entry
		AlignmentPanel view = (AlignmentPanel) ViewFactory.createView((SequenceModel) model, false);

		assertTrue(view.isInteractive());
		assertTrue(view.hasData());
		// The view's column count is the alignment length, 4, and its preferred width is more than
		// the four columns alone.
		assertEquals(4, view.columnCount);
		assertTrue(view.getPreferredSize().width > 4 * view.columnWidth);
	}

	@Test
	public void malformedMsfGivesTheReadersErrorAndNoBugReport() throws Exception {
		PrintStream stderr = System.err;
		ByteArrayOutputStream reported = new ByteArrayOutputStream();
		System.setErr(new PrintStream(reported)); // the program reports System.err output as a bug (ErrorStream)
		try {
			open(write("bad.msf", "this is not an alignment\n"));
			fail();
		} catch (IOException e) {
			// The message is the reader's own text followed by its error code.
			assertEquals("Not in MSF format (Error code: 1004)", e.getMessage());
		} finally {
			System.setErr(stderr);
		}
		// Nothing may reach standard error while the bad file is read.
		assertEquals("", reported.toString());
	}

	@Test
	public void plainTextOpensIntoSequence() throws Exception {
		// Spaces, newlines and the number 10 are dropped and the bases are uppercased. The name is
		// the file name.
		AbstractModel model = open(write("plain", "acgt acgt\n 10 ttaa\n"));

		assertTrue(model instanceof SequenceModel);
		assertArrayEquals("ACGTACGTTTAA".toCharArray(), ((SequenceModel) model).getBases());
		assertEquals("plain", model.getName());
	}

	@Test
	public void wrongTextGivesTheReadersErrorCode() throws Exception {
		// Text without a '>' header read as FASTA gives error code 1004. A LOCUS line with nothing
		// after it, read as GenBank, only has to report some error.
		SampleRecord record = SequenceFiles.openSequence(new FileSource(write("nofasta.fasta", "ACGT\nACGT\n")), 1);
		assertEquals(1004, record.errorCode);

		record = SequenceFiles.openSequence(new FileSource(write("nogb", "LOCUS  broken\n")), 6);
		assertTrue(record.hasError());
	}
}
