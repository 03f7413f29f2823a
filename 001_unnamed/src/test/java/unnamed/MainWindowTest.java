package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static unnamed.MainTestSupport.*;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Test;

import com.eldefen.traceedit.main.GUIMain;

/**
 * The main window as GUIMain builds it: the file list, showing entries, next/previous, sorting,
 * closing, drag and drop and the job-file folder.
 */
public class MainWindowTest {

	static String[] listed(MainWindow w) {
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
		assertTrue(w.getTitle().indexOf("start_two") > 0);

		final File unknown = new File(dir, "start_unknown.bin");
		Files.write(unknown.toPath(), new byte[] {0, 1, 2, 3, (byte) 0xff, 0, 7, 9, 0, 0});
		edt(new Runnable() {
			public void run() {
				w.actions.addFile(unknown);
			}
		});
		assertEquals(2, w.list.getModel().getSize());
		assertTrue(status(w), status(w).indexOf("Unknown file type") >= 0);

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
				w.list.setSelectedIndex(0);
				w.list.getActionMap().get("OPEN").actionPerformed(null);
			}
		});
		assertEquals("nav_b", shown(w));
		edt(new Runnable() {
			public void run() {
				w.actions.nextFileAction.actionPerformed(null);
			}
		});
		assertEquals("nav_a", shown(w));
		edt(new Runnable() {
			public void run() {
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
		final AcceleratorAction[] sorts = {w.actions.sortTreeNameAscAction, w.actions.sortTreeNameDescAction,
				w.actions.sortTreePathAscAction, w.actions.sortTreePathDescAction, w.actions.sortByEditStateAction,
				w.actions.sortByEditStateReverseAction};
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
		assertEquals("close_3", shown(w));

		edt(new Runnable() {
			public void run() {
				w.actions.closeEditorAction.actionPerformed(null);
			}
		});
		assertEquals(3, w.actions.sequences.getSize());
		assertEquals(null, shown(w));
		assertFalse(w.actions.closeEditorAction.isEnabled());

		// Close...: the list's selection is offered checked
		Thread ok = click("OK");
		edt(new Runnable() {
			public void run() {
				w.list.setSelectedIndex(0);
				w.actions.closeAction.actionPerformed(null);
			}
		});
		ok.join();
		assertEquals(Arrays.asList("close_1.fasta", "close_2.fasta"), Arrays.asList(listed(w)));

		// Close All asks before a modified sequence is closed; Cancel keeps it
		edt(new Runnable() {
			public void run() {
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
		Thread close = click("Close");
		edt(new Runnable() {
			public void run() {
				w.actions.closeAllAction.actionPerformed(null);
			}
		});
		close.join();
		assertEquals(0, w.actions.sequences.getSize());
		assertFalse(w.actions.closeAction.isEnabled());
	}

	@Test
	public void addsDroppedFilesAndFilesNamedInJobFiles() throws Exception {
		final File dropped = writeFasta("drop.fasta", "dropped", "ACGTACGTAC");
		final File byJob = writeFasta("job.fasta", "byjob", "ACGTACGTAC");
		final MainWindow w = openWindow(null);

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
				assertTrue(w.list.getTransferHandler().importData(w.list, files));
			}
		});
		assertEquals("drop", shown(w));

		// the watcher's folder in a temp dir of its own, so that no running instance takes the job
		String tmp = System.getProperty("java.io.tmpdir");
		File jobTmp = Files.createTempDirectory("mainjobs").toFile();
		System.setProperty("java.io.tmpdir", jobTmp.getPath());
		GUIMain.mainFrame = w;
		GUIMain.startFileWatcher();
		Thread.sleep(200);
		System.setProperty("java.io.tmpdir", tmp);
		File jobDir = new File(jobTmp, AppConfiguration.getAppVersion());
		jobDir.mkdirs();
		Files.write(new File(jobDir, "job1").toPath(), byJob.getPath().getBytes("ISO-8859-1"));
		waitFor("the job file's sequence", () -> w.actions.sequences.indexOfFile(byJob) >= 0);
		waitFor("the job file's sequence shown", () -> "job".equals(shown(w)));
		GUIMain.running = false;
	}
}
