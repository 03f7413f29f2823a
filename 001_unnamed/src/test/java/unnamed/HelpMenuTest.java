/*
 * Drives three Help and Options actions of a real main window and checks what each hands to an
 * outside program by reading the log that a stub executable keeps. Each stub from
 * PrintToPdfTest.stub is stored under the applications setting that its action launches, so the
 * action starts the stub. The test then reads back the logged "url:" or "valid:" lines through
 * PrintToPdfTest.log. The About test instead finds the dialog on screen, measures its text area
 * and closes it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.MainWindowTest.*;
import static unnamed.PrintToPdfTest.log;
import static unnamed.PrintToPdfTest.stub;

import java.awt.Dialog;
import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The Help and Options menu entries that leave the program: NCBI Blast Search and the home page
 * (the browser set in applications.f_browser, the stand-in stubs/browser), TraceEdit Help (PDF)
 * (the PDF viewer); About... shows the program's system information.
 */
public class HelpMenuTest {

	@Test
	public void blastAndTheHomePageHandTheirAddressesToTheBrowser() throws Exception {
		final File browser = stub("browser");
		initProgram(); // the test files go to its temp dir
		final MainWindow w = openWindow(new File[] {writeFasta("blast_query.fasta", "query", "ACGTTGCAACGTAGCT")});
		// Points the browser setting at the stub, so both actions below launch it.
		AppConfiguration.getInstance().storeString("applications.f_browser", browser.getPath(), true);

		edt(new Runnable() {
			public void run() {
				// Blast takes its query from the shown sequence: the expected address ends with
				// the bases written into blast_query.fasta.
				w.actions.blastSearchAction.actionPerformed(null);
			}
		});
		String log = log(browser, "url:");
		assertEquals("url: http://www.ncbi.nlm.nih.gov/blast/Blast.cgi?CMD=Web&PAGE_TYPE=BlastSearch&PROGRAM=blastn"
				+ "&QUERY=ACGTTGCAACGTAGCT\n", log);

		edt(new Runnable() {
			public void run() {
				w.actions.homePageAction.actionPerformed(null);
			}
		});
		// The second launch is awaited by polling browser.log until it holds two lines, the Blast
		// one and the new one; reading at once could miss the home page line.
		waitFor("the home page", () -> PrintToPdfTest.read(new File(browser.getParentFile(), "browser.log")).split("\n").length == 2);
		// endsWith checks only the second line; the first is the Blast address checked above.
		assertTrue(log(browser, "url:").endsWith("\nurl: http://www.vendor.example/\n"));
	}

	@Test
	public void helpPdfHandsTheShippedManualToTheViewer() throws Exception {
		final File viewer = stub("pdfviewer");
		final MainWindow w = openWindow(null);
		AppConfiguration.getInstance().storeString("applications.f_acrobat", viewer.getPath(), true);

		edt(new Runnable() {
			public void run() {
				w.actions.helpAction.actionPerformed(null);
			}
		});
		String log = log(viewer, "valid:");
		// The whole log is the failure message, so a mismatch shows what the viewer was given.
		assertTrue(log, log.indexOf("valid: yes") >= 0);
		assertTrue(log, log.indexOf("TraceEdit Manual") >= 0);
	}

	@Test
	public void aboutShowsTheSystemTabTallEnoughToRead() throws Exception {
		final MainWindow w = openWindow(null);
		// invokeLater rather than edt, so the test thread is not held while the action shows the
		// dialog that the test must find and close itself.
		SwingUtilities.invokeLater(() -> w.actions.aboutAction.actionPerformed(null));
		final Dialog about = PrefsDialogTest.dialog("About");
		final DebugInfoPanel panel = (DebugInfoPanel) find(about, DebugInfoPanel.class);
		edt(() -> panel.tabs.setSelectedIndex(1));
		// One text line's pixel height in the editor's own font; with a 15 px line, for example,
		// the viewport needs at least 150 px.
		int line = panel.infoEditor.getFontMetrics(panel.infoEditor.getFont()).getHeight();
		assertTrue(panel.editorScroll.getViewport().getHeight() + " px", panel.editorScroll.getViewport().getHeight() >= 10 * line);
		// OK closes the dialog so a later test does not find it still showing.
		edt(() -> button(about, "OK").doClick());
	}
}
