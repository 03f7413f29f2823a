/*
 * Runs the program's main window end to end on a real display. Each test opens a MainWindow
 * through openWindow, which first sets the program up once per JVM with a temp home and a temp
 * file directory, then drives actions on the event thread with edt or run. Dialogs that the
 * actions show are answered by daemon threads from whenDialog, chooseFile and click. These must be
 * started before the action, so they are already polling while the event thread is busy in the
 * dialog, and the test joins them afterwards. The files that tests open are written into the
 * shared dir by writeFasta, writeLibrary and writeScf, and results are read back from the list
 * model, the active editor and the status bar.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.eldefen.traceedit.main.GUIMain;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import org.junit.Test;

/**
 * The program as GUIMain joins it, under Xvfb: the main window and its file list (start, show, next/previous,
 * sort, close, drag and drop, job files), the File menu (Open, Add Files, clipboard, Save As, Export, Exit)
 * and the Edit menu and status bar on an open chromatogram. Each test makes its own files.
 */
public class MainWindowTest {

	// ---------------------------------------------------------------- the main window and its list


	static String[] listed(MainWindow w) {
		// Names are taken from the list model in its current order, so after a sort this gives the
		// new order.
		String[] names = new String[w.actions.sequences.getSize()];
		for (int i = 0; i < names.length; i++) names[i] = w.actions.sequences.getFileAt(i).getName();
		return names;
	}

	@Test
	public void startsWithTheFilesAndReportsUnknownOrOpenFilesInTheStatusBar() throws Exception {
		File one = writeFasta("start_one.fasta", "one", "ACGTACGTACGTACGT");
		File scf = writeScf("start_two.scf", "two", "ACGTTGCAACGTAGCT", 40);
		final MainWindow w = openWindow(new File[] {one, scf});

		assertEquals(2, w.list.getModel().getSize());
		// the view of the sequence the list marks as selected (the last one added) is on the right
		AbstractSequenceView view = SequenceBrowser.getActiveEditor(w.actions);
		assertNotNull(view);
		assertTrue(view instanceof ChromatogramView);
		assertEquals("start_two", shown(w));
		assertTrue(SwingUtilities.isDescendingFrom(view, w.getRightComponent2()));
		// > 0 requires the name to come after some leading text in the title.
		assertTrue(w.getTitle().indexOf("start_two") > 0);

		// Ten bytes that match no known format; addFile must reject the file without adding a list
		// entry and report it in the status bar.
		final File unknown = new File(dir, "start_unknown.bin");
		Files.write(unknown.toPath(), new byte[] {0, 1, 2, 3, (byte) 0xff, 0, 7, 9, 0, 0});
		edt(new Runnable() {
			public void run() {
				w.actions.addFile(unknown);
			}
		});
		assertEquals(2, w.list.getModel().getSize());
		assertTrue(status(w), status(w).indexOf("Unknown file type") >= 0);

		// Adding a file that is already listed adds nothing but switches the view to it, as the
		// shown() check below proves.
		final File again = one;
		edt(new Runnable() {
			public void run() {
				w.actions.addFile(again);
			}
		});
		assertEquals(2, w.list.getModel().getSize());
		assertTrue(status(w), status(w).indexOf("already opened") >= 0);
		assertEquals("start_one", shown(w));
	}

	@Test
	public void showsEntriesStepsThroughTheListAndSortsItSixWays() throws Exception {
		File b = writeFasta("nav_b.fasta", "bee", "ACGTACGTAAAA");
		File a = writeFasta("nav_a.fasta", "ay", "ACGTACGTCCCC");
		File c = writeFasta("nav_c.fasta", "cee", "ACGTACGTGGGG");
		final MainWindow w = openWindow(new File[] {b, a, c});

		edt(new Runnable() {
			public void run() {
				// Runs the list's own OPEN action on the entry selected here, index 0, which is
				// nav_b in the order the files were passed.
				w.list.setSelectedIndex(0);
				w.list.getActionMap().get("OPEN").actionPerformed(null);
			}
		});
		assertEquals("nav_b", shown(w));
		edt(new Runnable() {
			public void run() {
				// The list order is b, a, c as passed, so next from nav_b shows nav_a.
				w.actions.nextFileAction.actionPerformed(null);
			}
		});
		assertEquals("nav_a", shown(w));
		edt(new Runnable() {
			public void run() {
				// Two more steps from nav_a: first nav_c, then past the end back to nav_b.
				w.actions.nextFileAction.actionPerformed(null);
				w.actions.nextFileAction.actionPerformed(null);
			}
		});
		assertEquals("next wraps to the first", "nav_b", shown(w));
		edt(new Runnable() {
			public void run() {
				w.actions.previousFileAction.actionPerformed(null);
			}
		});
		assertEquals("previous wraps to the last", "nav_c", shown(w));

		// a modified sequence sorts first by edit state
		SequenceBrowser.getActiveEditor(w.actions).getSequenceModel().setModified(true);
		// The six sorts run in this order, each starting from the order the previous one left.
		final AcceleratorAction[] sorts = {w.actions.sortTreeNameAscAction, w.actions.sortTreeNameDescAction,
				w.actions.sortTreePathAscAction, w.actions.sortTreePathDescAction, w.actions.sortByEditStateAction,
				w.actions.sortByEditStateReverseAction};
		// Null entries are not checked: the edit-state sorts fix only where the modified nav_c
		// goes (first, then last), not the order of the two unmodified files. nav_c is the one
		// modified, because the wrap above left it shown.
		String[][] expected = {{"nav_a.fasta", "nav_b.fasta", "nav_c.fasta"}, {"nav_c.fasta", "nav_b.fasta", "nav_a.fasta"},
				{"nav_a.fasta", "nav_b.fasta", "nav_c.fasta"}, {"nav_c.fasta", "nav_b.fasta", "nav_a.fasta"},
				{"nav_c.fasta", null, null}, {null, null, "nav_c.fasta"}};
		for (int i = 0; i < sorts.length; i++) {
			final AcceleratorAction sort = sorts[i];
			assertTrue(sort.isEnabled());
			edt(new Runnable() {
				public void run() {
					sort.actionPerformed(null);
				}
			});
			String[] order = listed(w);
			for (int k = 0; k < 3; k++)
				if (expected[i][k] != null) assertEquals(sort.getValue("Name") + ": " + Arrays.toString(order), expected[i][k], order[k]);
			// the shown sequence keeps its entry
			assertEquals("nav_c.fasta", order[SequenceBrowser.getSelectedIndex(w.actions)]);
		}
	}

	@Test
	public void closesTheEditorChosenEntriesAndAllAskingAboutModifiedOnes() throws Exception {
		File[] files = new File[4];
		for (int i = 0; i < files.length; i++) files[i] = writeFasta("close_" + i + ".fasta", "close" + i, "ACGTACGTAC");
		final MainWindow w = openWindow(files);
		// The last file passed is the one shown, so Close Editor closes close_3.
		assertEquals("close_3", shown(w));

		edt(new Runnable() {
			public void run() {
				w.actions.closeEditorAction.actionPerformed(null);
			}
		});
		// Close Editor also removes the entry from the list, leaving three, and with nothing shown
		// it disables itself.
		assertEquals(3, w.actions.sequences.getSize());
		assertEquals(null, shown(w));
		assertFalse(w.actions.closeEditorAction.isEnabled());

		// Close...: the list's selection is offered checked
		Thread ok = click("OK");
		// The click thread is started before the action so it can answer the Close dialog;
		// selecting index 0 makes close_0 the entry that is offered checked and then closed.
		edt(new Runnable() {
			public void run() {
				w.list.setSelectedIndex(0);
				w.actions.closeAction.actionPerformed(null);
			}
		});
		// join waits until OK was clicked, or until the thread's 10 s poll ran out, before the
		// list is checked.
		ok.join();
		assertEquals(Arrays.asList("close_1.fasta", "close_2.fasta"), Arrays.asList(listed(w)));

		// Close All asks before a modified sequence is closed; Cancel keeps it
		edt(new Runnable() {
			public void run() {
				// Shows close_2, index 1 of the two left, so that is the sequence marked modified.
				w.actions.showSequence(1);
			}
		});
		SequenceBrowser.getActiveEditor(w.actions).getSequenceModel().setModified(true);
		Thread cancel = click("Cancel");
		edt(new Runnable() {
			public void run() {
				w.actions.closeAllAction.actionPerformed(null);
			}
		});
		cancel.join();
		assertEquals(Arrays.asList("close_1.fasta", "close_2.fasta"), Arrays.asList(listed(w)));
		// Close discards the modified sequence, so this Close All empties the list and leaves
		// Close disabled.
		Thread close = click("Close");
		edt(new Runnable() {
			public void run() {
				w.actions.closeAllAction.actionPerformed(null);
			}
		});
		close.join();
		assertEquals(0, w.actions.sequences.getSize());
		assertFalse(w.actions.closeAction.isEnabled());

		// Open… of an assembly whose import is cancelled adds and shows nothing
		ContigEditorTest.dir = dir;
		// makeRsx writes into ContigEditorTest.dir, which is set to this test's dir just above.
		final File rsx = ContigEditorTest.makeRsx("close.rsx");
		// One thread answers the two dialogs in order, the file chooser first and then the
		// import's Cancel. A click("Cancel") started at the same time as the chooser thread could
		// hit the chooser's own Cancel button instead.
		Thread chooseThenCancel = new Thread(() -> {
			try {
				chooseFile(rsx).join();
				click("Cancel").join();
			} catch (InterruptedException ex) {
			}
		});
		chooseThenCancel.start();
		// run blocks until the action returns, which is after both dialogs are closed.
		run(w.actions.openAction);
		chooseThenCancel.join();
		assertEquals(0, w.actions.sequences.getSize());
	}

	@Test
	public void addsDroppedFilesAndFilesNamedInJobFiles() throws Exception {
		final File dropped = writeFasta("drop.fasta", "dropped", "ACGTACGTAC");
		final File byJob = writeFasta("job.fasta", "byjob", "ACGTACGTAC");
		final MainWindow w = openWindow(null);

		// A minimal Transferable that offers only the Java file list flavor and holds the one
		// dropped file.
		final Transferable files = new Transferable() {
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] {DataFlavor.javaFileListFlavor};
			}

			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return DataFlavor.javaFileListFlavor.equals(flavor);
			}

			public Object getTransferData(DataFlavor flavor) {
				List<File> list = Arrays.asList(dropped);
				return list;
			}
		};
		edt(new Runnable() {
			public void run() {
				// importData is called directly on the list's TransferHandler, without a drag
				// gesture.
				assertTrue(w.list.getTransferHandler().importData(w.list, files));
			}
		});
		assertEquals("drop", shown(w));

		// the watcher's folder in a temp dir of its own, so that no running instance takes the job
		String tmp = System.getProperty("java.io.tmpdir");
		// The watcher's folder lies under java.io.tmpdir, so the property points at a fresh temp
		// dir while startFileWatcher runs and is restored afterwards.
		File jobTmp = Files.createTempDirectory("mainjobs").toFile();
		System.setProperty("java.io.tmpdir", jobTmp.getPath());
		// Makes this window GUIMain's static main frame before the watcher starts.
		GUIMain.mainFrame = w;
		GUIMain.startFileWatcher();
		// The property is restored only after a pause, so the watcher still sees the temp value
		// when it looks up its folder.
		Thread.sleep(200);
		System.setProperty("java.io.tmpdir", tmp);
		// Jobs are read from a subfolder named by the app version under that temp dir; the job
		// file holds the path of the file to open in ISO-8859-1.
		File jobDir = new File(jobTmp, AppConfiguration.getAppVersion());
		jobDir.mkdirs();
		Files.write(new File(jobDir, "job1").toPath(), byJob.getPath().getBytes("ISO-8859-1"));
		// The job is handled asynchronously, so the test polls first for the file's list entry and
		// then for its view.
		waitFor("the job file's sequence", () -> w.actions.sequences.indexOfFile(byJob) >= 0);
		waitFor("the job file's sequence shown", () -> "job".equals(shown(w)));
		// Resets GUIMain's static running flag, which later tests share.
		GUIMain.running = false;
	}

	// ---------------------------------------------------------------- the File menu


	/** Runs Save As… or Export…, choosing the file and confirming the message. */
	static void save(AcceleratorAction action, File file) throws Exception {
		// Both dialog threads start before the action, so they are already polling: the chooser is
		// answered first, then the OK of the message that follows.
		Thread choose = chooseFile(file);
		Thread saved = click("OK");
		run(action);
		choose.join();
		saved.join();
	}

	/**
	 * Runs the action with a null event on the event thread, then flushes the events it queued.
	 */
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
		assertFalse("a file just opened is unmodified", model(w).isModified());

		// Add Files with a directory adds the FASTA files inside it: the trace plus these two make
		// three.
		choose = chooseFile(sub);
		run(w.actions.addFilesAction);
		choose.join();
		// Adding a directory finishes later, so the size and the status are polled instead of
		// checked at once.
		waitFor("the directory's files", () -> w.actions.sequences.getSize() == 3);
		waitFor("the status", () -> status(w).indexOf("Added 2 files") >= 0);
	}

	@Test
	public void reopeningAnOpenFileKeepsItsEdits() throws Exception {
		File fasta = writeFasta("reopen.fasta", "reopen", "ACGTACGT");
		final MainWindow w = openWindow(null);
		Thread choose = chooseFile(fasta);
		run(w.actions.openAction);
		choose.join();
		// Deletes the first base, so ACGTACGT becomes CGTACGT; opening the same file again must
		// keep the edited model instead of rereading the file.
		run(w.actions.deleteBaseAction, null);
		choose = chooseFile(fasta);
		run(w.actions.openAction);
		choose.join();
		assertEquals(1, w.actions.sequences.getSize());
		assertEquals("CGTACGT", bases(w));
	}

	@Test
	public void newSequenceFromClipboardAndCopySequenceToClipboard() throws Exception {
		final MainWindow w = openWindow(null);
		// Copy Sequence is disabled while nothing is shown.
		assertTrue(!w.actions.copySequenceAction.isEnabled());
		// The clipboard holds FASTA text; its header line names the new sequence clip.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(">clip\nACGTTTGACC\n"), null);
		run(w.actions.newFromClipboardAction);
		assertEquals(1, w.actions.sequences.getSize());
		assertEquals("clip", shown(w));

		// Overwriting the clipboard first makes the check below prove the copy rather than the
		// earlier contents.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("nothing"), null);
		assertTrue(w.actions.copySequenceAction.isEnabled());
		run(w.actions.copySequenceAction);
		// Only the bases are copied, without the FASTA header.
		assertEquals("ACGTTTGACC", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
	}

	@Test
	public void savesChromatogramsAsScfSequencesAsFastaAndExports() throws Exception {
		File fasta = writeFasta("save_seq.fasta", "saveseq", "ACGTACGTAACC");
		File scf = writeScf("save_trace.scf", "savetrace", "ACGTTGCAACGTAGCT", 30);
		final MainWindow w = openWindow(new File[] {fasta, scf});
		assertEquals("save_trace", shown(w));

		File scfOut = new File(dir, "saved_trace.scf");
		// Saves the shown trace; the file must start with the same magic number that writeScf
		// writes first.
		save(w.actions.saveAsAction, scfOut);
		assertTrue(scfOut.exists());
		DataInputStream in = new DataInputStream(new FileInputStream(scfOut));
		assertEquals("an SCF file", 0x2e736366, in.readInt());
		in.close();

		File exported = new File(dir, "exported.fasta");
		assertTrue(w.actions.exportAction.isEnabled());
		save(w.actions.exportAction, exported);
		// Whitespace is stripped before comparing, so line wrapping in the exported FASTA does not
		// matter.
		assertTrue(new String(Files.readAllBytes(exported.toPath())).replaceAll("\\s", "").endsWith("ACGTTGCAACGTAGCT"));

		edt(new Runnable() {
			public void run() {
				// Index 0 is the plain FASTA sequence: Export is disabled for it, and Save As
				// writes FASTA whose header is the file name stem save_seq, not the sequence name
				// saveseq.
				w.actions.showSequence(0);
			}
		});
		assertTrue("export is for chromatograms", !w.actions.exportAction.isEnabled());
		File fastaOut = new File(dir, "saved_seq.fasta");
		save(w.actions.saveAsAction, fastaOut);
		String text = new String(Files.readAllBytes(fastaOut.toPath()));
		assertTrue(text, text.startsWith(">save_seq"));
		assertTrue(text, text.replaceAll("\\s", "").endsWith("ACGTACGTAACC"));
	}

	@Test
	public void savesAFastaLibraryWithEveryRecord() throws Exception {
		final MainWindow w = openWindow(new File[] {writeLibrary("save_lib.fasta")});
		File out = new File(dir, "saved_lib.fasta");
		save(w.actions.saveAsAction, out);
		String text = new String(Files.readAllBytes(out.toPath()));
		assertTrue(text, text.indexOf("ACGTACGT") > 0 && text.indexOf("GGGGCCCC") > 0);
	}

	@Test
	@SuppressWarnings("removal")
	public void exitAndClosingTheWindowAskAboutUnsavedChangesAndEndTheProgram() throws Exception {
		File fasta = writeFasta("exit_seq.fasta", "exitseq", "ACGTACGTAACC");
		final MainWindow w = openWindow(new File[] {fasta});
		SequenceBrowser.getActiveEditor(w.actions).getSequenceModel().setModified(true);

		// Closing the window with a modified sequence asks first; Cancel keeps the window and its
		// sequence.
		Thread cancel = click("Cancel");
		edt(new Runnable() {
			public void run() {
				// Dispatches WINDOW_CLOSING, as the window's close button would.
				w.dispatchEvent(new java.awt.event.WindowEvent(w, java.awt.event.WindowEvent.WINDOW_CLOSING));
			}
		});
		cancel.join();
		assertEquals("cancelled: the sequence stays open", 1, w.actions.sequences.getSize());
		assertTrue(w.isDisplayable());

		// A one-element array, so the anonymous SecurityManager can record the exit status.
		final int[] exitStatus = {-1};
		SecurityManager old = System.getSecurityManager();
		// This manager allows every permission but turns System.exit into a recorded status and a
		// SecurityException, so the exit path runs without ending the JVM.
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
						// Reaching fail means exitAction returned without calling System.exit.
						fail("Exit must end the program");
					} catch (SecurityException expected) {
					}
				}
			});
			close.join();
		} finally {
			// The previous manager is restored even if the test fails, so later tests can exit
			// normally.
			System.setSecurityManager(old);
		}
		assertEquals(0, exitStatus[0]);
		assertEquals(0, w.actions.sequences.getSize());
		// The stored mainframe_dim is width,height, for example 900,600 when the size openWindow
		// set is kept, read back from the saved settings.
		assertEquals("Exit stores the window's size", w.getWidth() + "," + w.getHeight(), PrefsDialogTest.reread().getString("mainframe_dim"));
	}

	// ---------------------------------------------------------------- the Edit menu and the status bar


	static SequenceModel model(MainWindow w) {
		// The model of the active view; fails with a NullPointerException when no view is shown.
		return SequenceBrowser.getActiveEditor(w.actions).getSequenceModel();
	}

	static String bases(MainWindow w) {
		return new String(model(w).getBases());
	}

	/**
	 * A null command sends a null event; otherwise the command is carried in an ActionEvent, as a
	 * menu item passes its label.
	 */
	static void run(final Action action, final String command) throws Exception {
		edt(new Runnable() {
			public void run() {
				action.actionPerformed(command == null ? null : new ActionEvent(this, 0, command));
			}
		});
	}

	/**
	 * Answers the next BaseEditDialog by setting the base and pressing its OK button.
	 */
	static Thread baseDialog(final char base) {
		return whenDialog(BaseEditDialog.class, null, new Consumer<Dialog>() {
			public void accept(Dialog d) {
				((BaseEditDialog) d).setBase(base);
				((BaseEditDialog) d).okButton.doClick();
			}
		});
	}

	@Test
	public void statusBarShowsPositionAndQualityAndGoesToABase() throws Exception {
		// Qualities rise from 10 to 25 along the 16 bases, so each position has its own value.
		File scf = writeScf("status.scf", "status", "ACGTTGCAACGTAGCT", new int[] {10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25});
		MainWindow w = openWindow(new File[] {scf});
		// Go to Base takes a one-based number: 5 puts the cursor at index 4, the T of ACGTT, whose
		// quality is 14.
		run(w.actions.actionManager.gotoBaseAction, "5");
		assertEquals(4, SequenceBrowser.getActiveEditor(w.actions).getCursorBase());
		assertEquals("5", valueText(w, 0));
		assertEquals("14 [T]", valueText(w, 1));
		// An out-of-range number is only reported in the status bar; the cursor stays at index 4.
		run(w.actions.actionManager.gotoBaseAction, "99");
		assertTrue(status(w), status(w).indexOf("does not exist") >= 0);
		assertEquals(4, SequenceBrowser.getActiveEditor(w.actions).getCursorBase());
	}

	@Test
	public void goToBaseInAnAlignmentCountsTheBasesOfTheCurrentRow() throws Exception {
		initProgram();
		MainWindow w = openWindow(new File[] {ViewActionTest.writeMsf(dir)});
		final AlignmentPanel v = (AlignmentPanel) SequenceBrowser.getActiveEditor(w.actions);
		edt(() -> v.computeY(1)); // row b: 6 bases in 8 columns
		// The numbers count the bases of row b, not columns: 6 is its last base, index 5, and 7 is
		// past its end.
		run(w.actions.actionManager.gotoBaseAction, "6");
		assertEquals(5, v.getCursorBase());
		run(w.actions.actionManager.gotoBaseAction, "7");
		assertTrue(status(w), status(w).indexOf("Base number 7 does not exist") >= 0);
		assertEquals(5, v.getCursorBase());
	}

	static String valueText(MainWindow w, int column) {
		// the columns follow the message field and its separator: a panel with the column's name and value
		javax.swing.JPanel row = (javax.swing.JPanel) w.statusTable.getComponent(2 + column);
		// Component 0 of the column panel is its name label and 1 its value; the value's padding
		// is trimmed.
		return ((javax.swing.JLabel) row.getComponent(1)).getText().trim();
	}

	@Test
	public void substitutesDeletesInsertsTrimsAndReverseComplements() throws Exception {
		File scf = writeScf("edit.scf", "edit", "ACGTTGCAACGTAGCT", 40);
		final MainWindow w = openWindow(new File[] {scf});
		// Base 3 is the G at index 2.
		run(w.actions.actionManager.gotoBaseAction, "3");

		Thread dialog = baseDialog('T');
		// The dialog thread enters T, so the G at index 2 becomes T.
		run(w.actions.substituteBaseAction, null);
		dialog.join();
		assertEquals("ACTTTGCAACGTAGCT", bases(w));

		// Deletes the T at the cursor, index 2: ACTTTGCAACGTAGCT becomes ACTTGCAACGTAGCT.
		run(w.actions.deleteBaseAction, null);
		assertEquals("ACTTGCAACGTAGCT", bases(w));

		dialog = baseDialog('G');
		// Inserts G at index 2, which restores the original sequence.
		run(w.actions.insertBaseAction, null);
		dialog.join();

		assertEquals("ACGTTGCAACGTAGCT", bases(w));

		run(w.actions.actionManager.gotoBaseAction, "3");
		// Trim Left drops the bases before the cursor: from base 3, the leading AC goes.
		run(w.actions.trimLeftAction, null);
		assertEquals("GTTGCAACGTAGCT", bases(w));
		// Base 12 of GTTGCAACGTAGCT is the G at index 11; Trim Right drops the CT after it.
		run(w.actions.actionManager.gotoBaseAction, "12");
		run(w.actions.trimRightAction, null);
		assertEquals("GTTGCAACGTAG", bases(w));

		run(w.actions.reverseComplementAction, null);
		// Reversing GTTGCAACGTAG gives GATGCAACGTTG, and complementing that gives CTACGTTGCAAC.
		assertEquals("CTACGTTGCAAC", bases(w));
	}

	@Test
	public void substitutesFromTheEditMenuInASequenceView() throws Exception {
		final MainWindow w = openWindow(new File[] {writeFasta("subst.fasta", "subst", "ACGTACGT")});
		run(w.actions.actionManager.gotoBaseAction, "3");
		Thread dialog = baseDialog('T');
		// Passes the menu label as the command, as the Edit menu item does in a plain sequence
		// view.
		run(w.actions.substituteBaseAction, "Substitute Base...");
		dialog.join();
		assertEquals("ACTTACGT", bases(w));
	}

	@Test
	public void editMenuInAFastaLibraryReachesTheShownRecord() throws Exception {
		final MainWindow w = openWindow(new File[] {writeLibrary("edit_lib.fasta")});
		assertTrue(SequenceBrowser.getActiveEditor(w.actions) instanceof SequenceLibraryView);
		// Delete reaches the shown record, recA, and removes its first base.
		run(w.actions.deleteBaseAction, null);
		assertEquals("CGTACGT", bases(w));
	}

	@Test
	public void goToBaseInAFastaLibraryMovesTheShownRecordsCursor() throws Exception {
		final MainWindow w = openWindow(new File[] {writeLibrary("goto_lib.fasta")});
		final SequenceLibraryView v = (SequenceLibraryView) SequenceBrowser.getActiveEditor(w.actions);
		edt(() -> v.sequenceCombo.setSelectedIndex(1)); // recB GGGGCCCC
		// Base 5 of recB is index 4, the first C; deleting it leaves GGGGCCC.
		run(w.actions.actionManager.gotoBaseAction, "5");
		assertEquals(4, v.editor.getCursorBase());
		run(w.actions.deleteBaseAction, null);
		assertEquals("GGGGCCC", bases(w));
	}

	@Test
	public void showingAnotherReadLeavesEachReadOfAnAssemblyItsOwnTrace() throws Exception {
		initProgram();
		ContigEditorTest.dir = dir;
		// The assembly is loaded here so that its reads can be inspected after the import.
		final SequenceGroup group = (SequenceGroup) ModelFactory.loadModel(ContigEditorTest.makeRsx("reads.rsx"));
		final MainWindow w = openWindow(null);
		// Queued with invokeLater so the test thread stays free to press the entries of the RSX
		// Import dialog that importAssembly shows.
		SwingUtilities.invokeLater(() -> SequenceBrowser.importAssembly(w.actions, group));
		Dialog dialog = ContigEditorTest.dialog("RSX Import");
		ContigEditorTest.press(dialog, "Contig");
		ContigEditorTest.press(dialog, "Fragment: r1");
		ContigEditorTest.press(dialog, "Fragment: r2");
		ContigEditorTest.press(dialog, "OK");
		edt(() -> {
			w.actions.showSequence(1); // the list holds r2, r1
			w.actions.showSequence(0);
		});
		assertEquals("r2", shown(w));
		// Each read must still hold a model with its own name, not one swapped in when another
		// read was shown.
		for (Fragment read : group.getAllItems()) assertEquals(read.name, read.getModel().name);
	}

	@Test
	public void titleQualitiesCountTheAutoTrimmedRead() throws Exception {
		// Eight N bases of quality 0 at each end make auto-trim cut both ends; the middle
		// qualities run from 20 to 39 by position.
		String seq = "NNNNNNNN" + "ACGTACGTACGTACGTACGTACGTACGTACGTACGTACGTACGT" + "NNNNNNNN";
		int[] qualities = new int[seq.length()];
		for (int i = 0; i < qualities.length; i++) qualities[i] = seq.charAt(i) == 'N' ? 0 : 20 + i % 20;
		MainWindow w = openWindow(new File[] {writeScf("stats.scf", "stats", seq, qualities)});
		SequenceModel m = model(w);
		assertTrue(m.getLeftBorder() > 0);
		int sum = 0;
		// The expected mean base quality covers only the trimmed range with both borders included,
		// formatted with two decimals to match the title.
		for (int i = m.getLeftBorder(); i <= m.getRightBorder(); i++) sum += m.getQualities()[i];
		String mbq = new java.text.DecimalFormat("0.00").format(sum / (float) (m.getRightBorder() - m.getLeftBorder() + 1));
		assertTrue(w.getTitle(), w.getTitle().endsWith("MBQ: " + mbq + ")"));
	}

	@Test
	public void autoTrimMarksAreRefreshedRemovedAndCutAndFindMarksSetAndRemoved() throws Exception {
		// the default trim settings trim ends with more than 5 N in a window of 20
		String seq = "NNNNNNNN" + "ACGTACGTACGTACGTACGTACGTACGTACGTACGTACGTACGT" + "NNNNNNNN";
		File scf = writeScf("trim.scf", "trim", seq, 40);
		final MainWindow w = openWindow(new File[] {scf});
		assertTrue("opening sets the auto-trim marks", model(w).getLeftBorder() > 0);

		// Removing the marks sets both borders to -1.
		run(w.actions.removeAutoTrimAction, null);
		assertEquals(-1, model(w).getLeftBorder());
		assertEquals(-1, model(w).getRightBorder());
		run(w.actions.refreshAutoTrimAction, null);
		int left = model(w).getLeftBorder(), right = model(w).getRightBorder();
		assertTrue(left > 0 && right < seq.length() - 1);
		// Cutting keeps the bases from left to right, both included.
		run(w.actions.cutByAutoTrimAction, null);
		assertEquals(seq.substring(left, right + 1), bases(w));

		// Sets the find dialog to a pattern search for GTAC and confirms it; the result is a child
		// model named find.
		Thread find = whenDialog(FindPanel.class, null, new Consumer<Dialog>() {
			public void accept(Dialog d) {
				FindPanel panel = (FindPanel) find(d, FindPanel.class);
				panel.findPatternButton.setSelected(true);
				panel.patternBox.setSelectedItem("GTAC");
				button(d, "OK").doClick();
			}
		});
		run(w.actions.findAction, null);
		find.join();
		assertNotNull(SequenceBrowser.getActiveEditor(w.actions).getModel().getChild("find"));
		run(w.actions.removeFindMarksAction, null);
		assertNull(SequenceBrowser.getActiveEditor(w.actions).getModel().getChild("find"));
	}

	// ---------------------------------------------------------------- set-up, files and the dialog driver

	static File home;
	/**
	 * Shared by every test: initProgram creates it once, and each test writes its files into it
	 * under names of its own.
	 */
	static File dir;

	/** Initializes the program once per JVM as GUIMain does, with its settings in a temp home. */
	static synchronized void initProgram() throws IOException {
		// synchronized plus the null check make the setup run once per JVM; later calls return at
		// once.
		if (home != null) return;
		home = Files.createTempDirectory("mainhome").toFile();
		dir = Files.createTempDirectory("mainfiles").toFile();
		// user.home points at the temp dir before AppInfo.initialize, so the settings go there and
		// not into the real home.
		System.setProperty("user.home", home.getPath());
		// A second initialize in the same JVM throws IllegalStateException, which is ignored.
		try {
			AppInfo.initialize();
		} catch (IllegalStateException alreadyDone) {
		}
		// Input and output default to dir, where the tests write their files.
		AppConfiguration.getInstance().setDefaultInputDir(dir);
		AppConfiguration.getInstance().setDefaultOutputDir(dir);
	}

	/** The main window with the given files, built on the event thread. */
	static MainWindow openWindow(final File[] files) throws Exception {
		initProgram();
		final MainWindow[] result = new MainWindow[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// A null array uses the no-argument constructor, which gives a window with no
				// files.
				result[0] = files == null ? new MainWindow() : new MainWindow(files);
				// A fixed size, so layouts and the stored mainframe_dim are the same on each run.
				result[0].setSize(900, 600);
				result[0].setVisible(true);
			}
		});
		// flush lets the events the constructor queued run before the test looks at the window.
		flush();
		return result[0];
	}

	static void edt(Runnable r) throws Exception {
		// invokeAndWait rethrows anything the Runnable throws as an InvocationTargetException, so
		// an assertion failure inside still fails the test.
		SwingUtilities.invokeAndWait(r);
		flush();
	}

	/** Lets the events queued so far (list model events etc.) run. */
	static void flush() throws Exception {
		// Three empty round trips through the queue: an event posted while an earlier one runs is
		// handled before the next trip ends, so chains of postings up to that depth are drained.
		for (int i = 0; i < 3; i++)
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
				}
			});
	}

	static void waitFor(String what, java.util.function.BooleanSupplier condition) throws Exception {
		// Polls every 50 ms for up to 10 s, then flushes the queue so the state it waited for has
		// settled.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
			Thread.sleep(50);
		}
		flush();
	}

	/**
	 * Runs the action on the event thread once a dialog holding a component of the given type
	 * (or with a button of the given text, when type is null) is showing.
	 */
	static Thread whenDialog(final Class<?> type, final String buttonText, final Consumer<Dialog> action) {
		Thread t = new Thread(new Runnable() {
			public void run() {
				// Scans every open window every 50 ms for up to 10 s; a thread that never finds
				// its dialog simply ends, and the test's join returns.
				long end = System.currentTimeMillis() + 10000;
				while (System.currentTimeMillis() < end) {
					Window[] windows = Window.getWindows();
					for (int i = 0; i < windows.length; i++) {
						if (windows[i] instanceof Dialog && windows[i].isShowing()
								&& (type != null ? find(windows[i], type) != null : button(windows[i], buttonText) != null)) {
							final Dialog d = (Dialog) windows[i];
							try {
								// The pause gives the dialog time to finish showing before it is
								// driven.
								Thread.sleep(200);
								SwingUtilities.invokeAndWait(new Runnable() {
									public void run() {
										// The action runs on the event thread; while a dialog is
										// shown modally that thread keeps dispatching queued
										// events, so this call is handled.
										action.accept(d);
									}
								});
							} catch (Exception ex) {
								// A failure in the action ends only this thread; to the test it
								// looks as if the dialog was never answered.
								throw new RuntimeException(ex);
							}
							return;
						}
					}
					try {
						Thread.sleep(50);
					} catch (InterruptedException ex) {
						return;
					}
				}
			}
		});
		// Daemon, so a thread left polling cannot keep the JVM alive.
		t.setDaemon(true);
		t.start();
		return t;
	}

	/** Chooses the file in the file chooser of the next dialog. */
	static Thread chooseFile(final File file) {
		return whenDialog(JFileChooser.class, null, new Consumer<Dialog>() {
			public void accept(Dialog d) {
				JFileChooser chooser = (JFileChooser) find(d, JFileChooser.class);
				// A multi-selection chooser reports its selected files, so both the list and the
				// single file are set.
				if (chooser.isMultiSelectionEnabled()) chooser.setSelectedFiles(new File[] {file});
				chooser.setSelectedFile(file);
				// approveSelection acts as a press of the chooser's approve button and closes its
				// dialog.
				chooser.approveSelection();
			}
		});
	}

	/** Clicks the button of the given text in the next dialog that has one. */
	static Thread click(final String buttonText) {
		return whenDialog(null, buttonText, new Consumer<Dialog>() {
			public void accept(Dialog d) {
				button(d, buttonText).doClick();
			}
		});
	}

	static Component find(Container c, Class<?> type) {
		// Depth-first search; the container itself is checked first, so a dialog of the wanted
		// type matches itself.
		if (type.isInstance(c)) return c;
		Component[] children = c.getComponents();
		for (int i = 0; i < children.length; i++) {
			if (type.isInstance(children[i])) return children[i];
			if (children[i] instanceof Container) {
				Component found = find((Container) children[i], type);
				if (found != null) return found;
			}
		}
		return null;
	}

	static AbstractButton button(Container c, String text) {
		Component[] children = c.getComponents();
		for (int i = 0; i < children.length; i++) {
			// Only showing buttons match, so a hidden button with the same label is skipped.
			if (children[i] instanceof AbstractButton && text.equals(((AbstractButton) children[i]).getText())
					&& children[i].isShowing())
				return (AbstractButton) children[i];
			if (children[i] instanceof Container) {
				AbstractButton found = button((Container) children[i], text);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** The name of the sequence shown in the editor, or null. */
	static String shown(MainWindow w) {
		AbstractSequenceView v = SequenceBrowser.getActiveEditor(w.actions);
		return v == null ? null : v.getSequenceModel().name;
	}

	/** The text of the status bar's message field. */
	static String status(MainWindow w) {
		// Component 0 of statusTable is the message label; the value columns start at index 2.
		return ((JLabel) w.statusTable.getComponent(0)).getText();
	}

	static File writeFasta(String fileName, String name, String bases) throws IOException {
		initProgram();
		File f = new File(dir, fileName);
		// ISO-8859-1 writes each char as one byte.
		Files.write(f.toPath(), (">" + name + "\n" + bases + "\n").getBytes("ISO-8859-1"));
		return f;
	}

	/** A FASTA library of two records. */
	static File writeLibrary(String fileName) throws IOException {
		initProgram();
		File f = new File(dir, fileName);
		Files.write(f.toPath(), ">recA\nACGTACGT\n>recB\nGGGGCCCC\n".getBytes("ISO-8859-1"));
		return f;
	}

	/** An SCF 2.00 chromatogram: one peak of the called base's trace every 10 samples. */
	static File writeScf(String fileName, String name, String bases, int quality) throws IOException {
		int[] qualities = new int[bases.length()];
		java.util.Arrays.fill(qualities, quality);
		return writeScf(fileName, name, bases, qualities);
	}

	static File writeScf(String fileName, String name, String bases, int[] qualities) throws IOException {
		initProgram();
		File f = new File(dir, fileName);
		// Ten samples per base: 16 bases give 160 samples.
		int n = bases.length(), samples = n * 10;
		String comments = "NAME=" + name + "\n";
		// The header takes 128 bytes, each sample takes 8 (four channels of 2 bytes), and each
		// base entry takes 12 bytes. For 16 bases the bases start at 128 + 1280 = 1408 and the
		// comments at 1408 + 192 = 1600.
		int samplesOffset = 128, basesOffset = samplesOffset + samples * 8, commentsOffset = basesOffset + n * 12;
		DataOutputStream out = new DataOutputStream(new FileOutputStream(f));
		try {
			// Nine header words, the version text, a sample size of 2 that matches the 2-byte
			// samples below, three zero words and 18 zero words fill exactly 128 bytes: 36 + 4 +
			// 16 + 72.
			out.writeInt(0x2e736366);
			out.writeInt(samples);
			out.writeInt(samplesOffset);
			out.writeInt(n);
			out.writeInt(0);
			out.writeInt(0);
			out.writeInt(basesOffset);
			out.writeInt(comments.length());
			out.writeInt(commentsOffset);
			out.writeBytes("2.00");
			out.writeInt(2);
			out.writeInt(0);
			out.writeInt(0);
			out.writeInt(0);
			for (int i = 0; i < 18; i++) out.writeInt(0);
			// In each 10-sample block the called base's channel peaks in the middle: 1000 at
			// offset 5, falling by 180 per sample to 100 at offset 0, while the other channels
			// stay at 20.
			for (int s = 0; s < samples; s++) {
				int base = s / 10, dist = Math.abs(s % 10 - 5);
				for (int ch = 0; ch < 4; ch++)
					out.writeShort("ACGT".charAt(ch) == bases.charAt(base) ? 1000 - dist * 180 : 20);
			}
			for (int i = 0; i < n; i++) {
				// The peak position i*10+5 is the middle sample of the base's block, where its
				// trace is highest.
				out.writeInt(i * 10 + 5);
				for (int ch = 0; ch < 4; ch++)
					out.writeByte("ACGT".charAt(ch) == bases.charAt(i) ? qualities[i] : 0);
				out.writeByte(bases.charAt(i));
				out.writeByte(0);
				out.writeByte(0);
				out.writeByte(0);
			}
			// The comment text is written at commentsOffset, its length taken from
			// comments.length(), which equals its byte count here because writeBytes writes one
			// byte per char.
			out.writeBytes(comments);
		} finally {
			out.close();
		}
		return f;
	}
}
