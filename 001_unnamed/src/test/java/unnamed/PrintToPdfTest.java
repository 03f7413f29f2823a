package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.MainWindowTest.*;

import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.JComponent;

import org.junit.Test;

/**
 * File > Print to PDF... of the main window: the open chromatogram goes through PrintablePdfDocument
 * and PdfViewer to the PDF viewer set in applications.f_acrobat (the stand-in stubs/pdfviewer). The
 * PDF holds the whole read, whatever part of it the view shows.
 */
public class PrintToPdfTest {

	/** A copy of the stand-in stubs/NAME in a temp dir; it writes its NAME.log beside itself. */
	static File stub(String name) throws Exception {
		// The stub is found from the module folder or from its parent, whichever the working
		// directory is.
		File src = new File("stubs", name);
		if (!src.exists()) src = new File("../stubs", name);
		File copy = new File(Files.createTempDirectory("stub").toFile(), name);
		Files.copy(src.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
		// Made executable so the program can launch the copy.
		copy.setExecutable(true);
		return copy;
	}

	/** The stand-in's log once it holds a line starting with the given text. */
	static String log(final File stub, final String line) throws Exception {
		final File log = new File(stub.getParentFile(), stub.getName() + ".log");
		// The leading newline lets a match at the log's start count, while a match in the middle
		// of a line does not.
		waitFor(log.getName(), () -> ("\n" + read(log)).indexOf("\n" + line) >= 0);
		return read(log);
	}

	static String read(File f) {
		try {
			// A missing or unreadable log reads as empty, so waitFor keeps polling.
			return f.exists() ? new String(Files.readAllBytes(f.toPath()), "ISO-8859-1") : "";
		} catch (IOException ex) {
			return "";
		}
	}

	@Test
	public void printToPdfHandsTheViewerAValidPdfOfTheWholeReadNamedAfterTheSequence() throws Exception {
		final File viewer = stub("pdfviewer");
		initProgram(); // the test files go to its temp dir
		// 60 bases (20 repeated three times), each with quality 42.
		final MainWindow w = openWindow(new File[] {writeScf("pdf_trace.scf", "pdftrace", "ACGTTGCAACGTAGCTAGGA".repeat(3), 42)});
		AppConfiguration.getInstance().storeString("applications.f_acrobat", viewer.getPath(), true);

		edt(new Runnable() {
			public void run() {
				JComponent view = (JComponent) SequenceBrowser.getActiveEditor(w.actions);
				view.scrollRectToVisible(new Rectangle(view.getWidth() - 1, 0, 1, 1)); // the read's end in view
				w.actions.printPdfAction.actionPerformed(null);
			}
		});
		String name = SequenceBrowser.getActiveEditor(w.actions).getSequenceModel().getName();
		String log = log(viewer, "valid:");
		assertTrue(log, log.indexOf("valid: yes") >= 0);
		assertTrue(log, log.indexOf("Title:           " + name + "\n") >= 0);
		// Given "-", pdftotext writes the PDF's text to standard output.
		Process text = new ProcessBuilder("pdftotext", new File(viewer.getParentFile(), "last.pdf").getPath(), "-").start();
		// Whitespace is collapsed to single spaces and a space is put in front, so every 42 stands
		// between two spaces.
		String words = " " + new String(text.getInputStream().readAllBytes(), "ISO-8859-1").replaceAll("\\s+", " ");
		assertEquals(words, 60, words.split(" 42 ", -1).length - 1); // every base's quality
	}
}
