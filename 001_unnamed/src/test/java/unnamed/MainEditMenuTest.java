package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.MainTestSupport.*;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.function.Consumer;

import javax.swing.Action;

import org.junit.Test;

/**
 * The Edit menu and the status bar on an open chromatogram: each menu entry runs its view's action.
 */
public class MainEditMenuTest {

	static Sequence3 model(MainWindow w) {
		return SequenceBrowser.getActiveEditor(w.actions).getSequenceModel();
	}

	static String bases(MainWindow w) {
		return new String(model(w).getBases());
	}

	static void run(final Action action, final String command) throws Exception {
		edt(new Runnable() {
			public void run() {
				action.actionPerformed(command == null ? null : new ActionEvent(this, 0, command));
			}
		});
	}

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
		File scf = writeScf("status.scf", "status", "ACGTTGCAACGTAGCT", new int[] {10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25});
		MainWindow w = openWindow(new File[] {scf});
		run(w.actions.actionManager.gotoBaseAction, "5");
		assertEquals(4, SequenceBrowser.getActiveEditor(w.actions).getCursorBase());
		assertEquals("5", valueText(w, 0));
		assertEquals("14 [T]", valueText(w, 1));
		run(w.actions.actionManager.gotoBaseAction, "99");
		assertTrue(status(w), status(w).indexOf("does not exist") >= 0);
		assertEquals(4, SequenceBrowser.getActiveEditor(w.actions).getCursorBase());
	}

	static String valueText(MainWindow w, int column) {
		// the columns follow the message field and its separator: a panel with the column's name and value
		javax.swing.JPanel row = (javax.swing.JPanel) w.statusTable.getComponent(2 + column);
		return ((javax.swing.JLabel) row.getComponent(1)).getText().trim();
	}

	@Test
	public void substitutesDeletesInsertsTrimsAndReverseComplements() throws Exception {
		File scf = writeScf("edit.scf", "edit", "ACGTTGCAACGTAGCT", 40);
		final MainWindow w = openWindow(new File[] {scf});
		run(w.actions.actionManager.gotoBaseAction, "3");

		Thread dialog = baseDialog('T');
		run(w.actions.substituteBaseAction, null);
		dialog.join();
		assertEquals("ACTTTGCAACGTAGCT", bases(w));

		run(w.actions.deleteBaseAction, null);
		assertEquals("ACTTGCAACGTAGCT", bases(w));

		dialog = baseDialog('G');
		run(w.actions.insertBaseAction, null);
		dialog.join();

		assertEquals("ACGTTGCAACGTAGCT", bases(w));

		run(w.actions.actionManager.gotoBaseAction, "3");
		run(w.actions.trimLeftAction, null);
		assertEquals("GTTGCAACGTAGCT", bases(w));
		run(w.actions.actionManager.gotoBaseAction, "12");
		run(w.actions.trimRightAction, null);
		assertEquals("GTTGCAACGTAG", bases(w));

		run(w.actions.reverseComplementAction, null);
		assertEquals("CTACGTTGCAAC", bases(w));
	}

	@Test
	public void autoTrimMarksAreRefreshedRemovedAndCutAndFindMarksSetAndRemoved() throws Exception {
		// the default trim settings trim ends with more than 5 N in a window of 20
		String seq = "NNNNNNNN" + "ACGTACGTACGTACGTACGTACGTACGTACGTACGTACGTACGT" + "NNNNNNNN";
		File scf = writeScf("trim.scf", "trim", seq, 40);
		final MainWindow w = openWindow(new File[] {scf});
		assertTrue("opening sets the auto-trim marks", model(w).getLeftBorder() > 0);

		run(w.actions.removeAutoTrimAction, null);
		assertEquals(-1, model(w).getLeftBorder());
		assertEquals(-1, model(w).getRightBorder());
		run(w.actions.refreshAutoTrimAction, null);
		int left = model(w).getLeftBorder(), right = model(w).getRightBorder();
		assertTrue(left > 0 && right < seq.length() - 1);
		run(w.actions.cutByAutoTrimAction, null);
		assertEquals(seq.substring(left, right + 1), bases(w));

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
}
