package unnamed;

import static org.junit.Assert.assertTrue;
import static unnamed.MainWindowTest.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;

/**
 * File > Print to PDF... of the main window: the open chromatogram goes through PrintablePdfDocument
 * and PdfViewer to the PDF viewer set in applications.f_acrobat (the stand-in stubs/pdfviewer).
 */
public class PrintToPdfTest {

	/** A copy of the stand-in stubs/NAME in a temp dir; it writes its NAME.log beside itself. */
	static File stub(String name) throws Exception {
		File src = new File("stubs", name);
		if (!src.exists()) src = new File("../stubs", name);
		File copy = new File(Files.createTempDirectory("stub").toFile(), name);
		Files.copy(src.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
		copy.setExecutable(true);
		return copy;
	}

	/** The stand-in's log once it holds a line starting with the given text. */
	static String log(final File stub, final String line) throws Exception {
		final File log = new File(stub.getParentFile(), stub.getName() + ".log");
		waitFor(log.getName(), () -> ("\n" + read(log)).indexOf("\n" + line) >= 0);
		return read(log);
	}

	static String read(File f) {
		try {
			return f.exists() ? new String(Files.readAllBytes(f.toPath()), "ISO-8859-1") : "";
		} catch (IOException ex) {
			return "";
		}
	}

	@Test
	public void printToPdfHandsTheViewerAValidPdfNamedAfterTheSequence() throws Exception {
		final File viewer = stub("pdfviewer");
		initProgram(); // the test files go to its temp dir
		final MainWindow w = openWindow(new File[] {writeScf("pdf_trace.scf", "pdftrace", "ACGTTGCAACGTAGCTAGGA", 40)});
		AppConfiguration.getInstance().storeString("applications.f_acrobat", viewer.getPath(), true);

		edt(new Runnable() {
			public void run() {
				w.actions.printPdfAction.actionPerformed(null);
			}
		});
		String name = SequenceBrowser.getActiveEditor(w.actions).getSequenceModel().getName();
		String log = log(viewer, "valid:");
		assertTrue(log, log.indexOf("valid: yes") >= 0);
		assertTrue(log, log.indexOf("Title:           " + name + "\n") >= 0);
	}
}
