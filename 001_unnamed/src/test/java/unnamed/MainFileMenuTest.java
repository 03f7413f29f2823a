package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static unnamed.MainTestSupport.*;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The File menu of the main window: Open..., Add Files/Directories..., New Sequence from
 * Clipboard, Copy Sequence to Clipboard (Edit menu), Save As..., Export... and Exit.
 */
public class MainFileMenuTest {

	static void run(final AcceleratorAction action) throws Exception {
		edt(new Runnable() {
			public void run() {
				action.actionPerformed(null);
			}
		});
	}

	@Test
	public void opensChosenFilesAndAddsDirectories() throws Exception {
		File scf = writeScf("open_trace.scf", "trace", "ACGTTGCAACGTAGCT", 30);
		File sub = new File(dir, "add_dir");
		sub.mkdir();
		File f1 = new File(sub, "add_1.fasta");
		File f2 = new File(sub, "add_2.fasta");
		Files.write(f1.toPath(), ">addone\nACGTACGT\n".getBytes());
		Files.write(f2.toPath(), ">addtwo\nGGGGACGT\n".getBytes());
		final MainWindow w = openWindow(null);

		Thread choose = chooseFile(scf);
		run(w.actions.openAction);
		choose.join();
		assertEquals(1, w.actions.sequences.getSize());
		assertEquals("open_trace", shown(w));
		assertTrue(SequenceBrowser.getActiveEditor(w.actions) instanceof ChromatogramView);

		choose = chooseFile(sub);
		run(w.actions.addFilesAction);
		choose.join();
		waitFor("the directory's files", () -> w.actions.sequences.getSize() == 3);
		waitFor("the status", () -> status(w).indexOf("Added 2 files") >= 0);
	}

	@Test
	public void newSequenceFromClipboardAndCopySequenceToClipboard() throws Exception {
		final MainWindow w = openWindow(null);
		assertTrue(!w.actions.copySequenceAction.isEnabled());
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(">clip\nACGTTTGACC\n"), null);
		run(w.actions.newFromClipboardAction);
		assertEquals(1, w.actions.sequences.getSize());
		assertEquals("clip", shown(w));

		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("nothing"), null);
		assertTrue(w.actions.copySequenceAction.isEnabled());
		run(w.actions.copySequenceAction);
		assertEquals("ACGTTTGACC", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
	}

	@Test
	public void savesChromatogramsAsScfSequencesAsFastaAndExports() throws Exception {
		File fasta = writeFasta("save_seq.fasta", "saveseq", "ACGTACGTAACC");
		File scf = writeScf("save_trace.scf", "savetrace", "ACGTTGCAACGTAGCT", 30);
		final MainWindow w = openWindow(new File[] {fasta, scf});
		assertEquals("save_trace", shown(w));

		File scfOut = new File(dir, "saved_trace.scf");
		Thread choose = chooseFile(scfOut);
		Thread saved = click("OK");
		run(w.actions.saveAsAction);
		choose.join();
		saved.join();
		assertTrue(scfOut.exists());
		DataInputStream in = new DataInputStream(new FileInputStream(scfOut));
		assertEquals("an SCF file", 0x2e736366, in.readInt());
		in.close();

		File exported = new File(dir, "exported.fasta");
		assertTrue(w.actions.exportAction.isEnabled());
		choose = chooseFile(exported);
		saved = click("OK");
		run(w.actions.exportAction);
		choose.join();
		saved.join();
		assertTrue(new String(Files.readAllBytes(exported.toPath())).replaceAll("\\s", "").endsWith("ACGTTGCAACGTAGCT"));

		edt(new Runnable() {
			public void run() {
				w.actions.showSequence(0);
			}
		});
		assertTrue("export is for chromatograms", !w.actions.exportAction.isEnabled());
		File fastaOut = new File(dir, "saved_seq.fasta");
		choose = chooseFile(fastaOut);
		saved = click("OK");
		run(w.actions.saveAsAction);
		choose.join();
		saved.join();
		String text = new String(Files.readAllBytes(fastaOut.toPath()));
		assertTrue(text, text.startsWith(">save_seq"));
		assertTrue(text, text.replaceAll("\\s", "").endsWith("ACGTACGTAACC"));
	}

	@Test
	@SuppressWarnings("removal")
	public void exitAndClosingTheWindowAskAboutUnsavedChangesAndEndTheProgram() throws Exception {
		File fasta = writeFasta("exit_seq.fasta", "exitseq", "ACGTACGTAACC");
		final MainWindow w = openWindow(new File[] {fasta});
		SequenceBrowser.getActiveEditor(w.actions).getSequenceModel().setModified(true);

		Thread cancel = click("Cancel");
		edt(new Runnable() {
			public void run() {
				w.dispatchEvent(new java.awt.event.WindowEvent(w, java.awt.event.WindowEvent.WINDOW_CLOSING));
			}
		});
		cancel.join();
		assertEquals("cancelled: the sequence stays open", 1, w.actions.sequences.getSize());
		assertTrue(w.isDisplayable());

		final int[] exitStatus = {-1};
		SecurityManager old = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(java.security.Permission p) {
			}

			public void checkExit(int status) {
				exitStatus[0] = status;
				throw new SecurityException("exit");
			}
		});
		try {
			Thread close = click("Close");
			edt(new Runnable() {
				public void run() {
					try {
						w.actions.exitAction.actionPerformed(null);
						fail("Exit must end the program");
					} catch (SecurityException expected) {
					}
				}
			});
			close.join();
		} finally {
			System.setSecurityManager(old);
		}
		assertEquals(0, exitStatus[0]);
		assertEquals(0, w.actions.sequences.getSize());
	}
}
