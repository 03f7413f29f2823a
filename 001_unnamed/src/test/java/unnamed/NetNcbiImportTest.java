/*
 * Runs the whole program against a local server on a chosen port, letting NetDialogAnswerer pick
 * menu items, type accessions and press buttons, then checks its dialog log for the failure report
 * and the shown sequence. A second test calls the accession parser directly. The record must be in
 * the data folder before the server starts, and the server is stopped after each test.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Options > Import Sequence from NCBI (jobs.md §1.1): accessions typed into AccessionPanel are fetched by
 * GenBankFetcher from efetch (the stand-in, through the proxy setting), read as GenBank, added to the list
 * and shown; an accession that NCBI does not know is reported.
 */
public class NetNcbiImportTest
{
	/**
	 * A 60-base GenBank record whose ORIGIN bases are lowercase; the test expects them to be shown
	 * in uppercase.
	 */
	static final String RECORD =
		"LOCUS       ZZ000001                  60 bp    DNA     linear   SYN 10-DEC-2026\n"
		+ "DEFINITION  TraceEdit test record.\n"
		+ "ACCESSION   ZZ000001\n"
		+ "VERSION     ZZ000001.1\n"
		+ "KEYWORDS    .\n"
		+ "SOURCE      synthetic DNA construct\n"
		+ "  ORGANISM  synthetic DNA construct\n"
		+ "            other sequences; artificial sequences.\n"
		+ "FEATURES             Location/Qualifiers\n"
		+ "     source          1..60\n"
		+ "                     /organism=\"synthetic DNA construct\"\n"
		+ "                     /mol_type=\"other DNA\"\n"
		+ "ORIGIN\n"
		+ "        1 acgtacgtac gtacgtacgt ggccttaagg ccttaaggcc ttaaggccaa ttggccaatt\n"
		+ "//\n";

	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	private NetSupport standIn;

	@After
	public void stopStandIn() throws Exception
	{
		// standIn stays null if setup fails before the server starts, hence the check.
		if (standIn != null) standIn.stop();
	}

	@Test
	public void accessionIsImportedAndShownWithItsBasesAndAnUnknownOneIsReported() throws Exception
	{
		File data = NetSupport.netData(tmp.newFolder("netdata"), "1.1.0");
		Files.createDirectories(new File(data, "records").toPath());
		// Only ZZ000001 gets a file under records, so ZZ999999 is the accession the program must
		// report as failed.
		Files.writeString(new File(data, "records/ZZ000001.gb").toPath(), RECORD);
		standIn = NetSupport.startStandIn(data);
		File install = tmp.newFolder("install");

		Properties answers = new Properties();
		// Menu steps run one at a time once no dialog has shown for a moment; the @ step logs
		// NetShownSequence.dump() between the import and Exit.
		answers.setProperty("menu", "Import Sequence from NCBI Nulceotide DB...|@unnamed.NetShownSequence|Exit");
		// Set into the editable combo box of the accession dialog; both ids go in as one
		// comma-separated entry.
		answers.setProperty("type", "ZZ000001, ZZ999999");
		// For each dialog, the first listed button that is showing gets pressed, so OK wins over
		// No when both appear.
		answers.setProperty("buttons", "OK|No|Don't report again");
		// Returns the dialog log written during the run; 90000 bounds how long the run may take.
		String dialogs = NetSupport.runProgram(install, standIn.port, answers, 90000);

		assertTrue(dialogs, dialogs.contains("[Fetching Sequence Failed]") && dialogs.contains("ZZ999999"));
		assertTrue(dialogs, dialogs.contains(
				"shown: ZZ000001 ACGTACGTACGTACGTACGTGGCCTTAAGGCCTTAAGGCCTTAAGGCCAATTGGCCAATT"));
	}

	@Test
	public void accessionRangesAreExpandedAndMixedPrefixesRefused() throws Exception
	{
		// A ';' separates ids, and a range with one shared prefix expands to each number, ZZ100
		// through ZZ102 inclusive.
		assertArrayEquals(new String[] {"AB7", "ZZ100", "ZZ101", "ZZ102"},
				AccessionPanel.parseAccessionIds("AB7; ZZ100-ZZ102"));
		// The digits keep their width across a carry, so 000099 steps to 000100.
		assertArrayEquals(new String[] {"AF000098", "AF000099", "AF000100"}, AccessionPanel.parseAccessionIds("AF000098-AF000100"));
		try {
			// Prefixes AB and CD differ, so the call must throw; reaching the next line fails the
			// test.
			AccessionPanel.parseAccessionIds("AB1-CD3");
			throw new AssertionError("a range over two prefixes was accepted");
		} catch (Exception expected) {
			assertTrue(expected.getMessage(), expected.getMessage().contains("Illegal range"));
		}
	}
}
