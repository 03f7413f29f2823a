/*
 * Drives the sequence views end to end through the Swing event thread. It writes small SCF, FASTA
 * and MSF files into a temporary folder, opens each into a model, view, controller and presenter
 * in a frame, then fires the view's action-map entries or synthetic key and mouse events and
 * checks the model's bases, qualities, cursor and highlights. Every view call goes through
 * invokeAndWait or invokeLater and is followed by flush, so assertions on the test thread see
 * finished edits. Actions that open a modal dialog are started with invokeLater and answered by
 * onDialog, which polls the open windows from the test thread.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A small SCF and a FASTA file opened into their views and controllers as
 * SequenceBrowser.createEditor does (ViewFactory), their actions run by their action-map names.
 */
public class ViewActionTest {
	/**
	 * Folder shared by all tests for the generated input files; several tests write files of the
	 * same name into it, overwriting earlier ones.
	 */
	static File dir;
	/**
	 * Frame of the most recent open; tearDown disposes it after each test.
	 */
	JFrame frame;

	@BeforeClass
	public static void setUpClass() throws IOException {
		File home = Files.createTempDirectory("viewhome").toFile();
		dir = Files.createTempDirectory("viewfiles").toFile();
		// Set before AppInfo.initialize runs, so any use of the home folder during it sees the
		// empty temporary folder.
		System.setProperty("user.home", home.getPath());
		try {
			// A repeat call in the same JVM that throws IllegalStateException is ignored, so the
			// class can run after others that initialized already.
			AppInfo.initialize();
		} catch (IllegalStateException alreadyDone) {
		}
		ViewportSizer.getInstance().settings = new FragmentTrimming(); // as SequenceBrowser sets it at start
	}

	@After
	public void tearDown() throws Exception {
		if (frame != null)
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					frame.dispose();
				}
			});
	}

	// ------------------------------------------------------------------ files and views

	static File writeFasta(String name, String bases) throws IOException {
		File f = new File(dir, name + ".fasta");
		Files.write(f.toPath(), (">" + name + "\n" + bases + "\n").getBytes("ISO-8859-1"));
		return f;
	}

	/** An SCF 2.00 chromatogram: a peak of the called base every 10 samples, quality 30. */
	static File writeScf(String name, String bases) throws IOException {
		File f = new File(dir, name + ".scf");
		int n = bases.length(), samples = n * 10;
		String comments = "NAME=" + name + "\n";
		// Worked for 16 bases: samples 160, samplesOffset 128, basesOffset 128 + 160 * 8 = 1408,
		// commentsOffset 1408 + 16 * 12 = 1600. Each sample holds 4 channels of 2 bytes, and each
		// base record is 12 bytes.
		int samplesOffset = 128, basesOffset = samplesOffset + samples * 8, commentsOffset = basesOffset + n * 12;
		DataOutputStream out = new DataOutputStream(new FileOutputStream(f));
		try {
			// Magic number, sample count and offset, base count, two zero clip fields, base
			// offset, comment size and offset; with the version, sample size and 21 zero ints
			// below, the header fills exactly the 128 bytes before samplesOffset.
			int[] header = { 0x2e736366, samples, samplesOffset, n, 0, 0, basesOffset, comments.length(), commentsOffset };
			for (int v : header) out.writeInt(v);
			out.writeBytes("2.00");
			out.writeInt(2); // sample size
			for (int i = 0; i < 21; i++) out.writeInt(0);
			for (int s = 0; s < samples; s++)
				for (int ch = 0; ch < 4; ch++)
					out.writeShort("ACGT".charAt(ch) == bases.charAt(s / 10) ? 1000 - Math.abs(s % 10 - 5) * 180 : 20);
			for (int i = 0; i < n; i++) {
				// Peak position i * 10 + 5 matches the trace maximum, followed by one probability
				// byte per channel (30 for the called base), the base letter and three zero bytes.
				out.writeInt(i * 10 + 5);
				for (int ch = 0; ch < 4; ch++) out.writeByte("ACGT".charAt(ch) == bases.charAt(i) ? 30 : 0);
				out.writeByte(bases.charAt(i));
				out.writeByte(0); out.writeByte(0); out.writeByte(0);
			}
			out.writeBytes(comments);
		} finally {
			out.close();
		}
		return f;
	}

	/** Opens the file and shows its view with its controller, as SequenceBrowser.createEditor does. */
	AbstractSequenceView open(final File file) throws Exception {
		// One-element arrays carry the view and any exception out of the Runnable, whose run
		// method cannot throw checked exceptions.
		final AbstractSequenceView[] v = new AbstractSequenceView[1];
		final Exception[] failure = new Exception[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					SequenceModel model = (SequenceModel) ModelFactory.loadModel(file);
					AbstractSequenceView view = ViewFactory.createView(model, false);
					view.showCursor = true;
					view.showGrid = true;
					view.showLabels = false;
					// The background fill is switched on only for models with qualities, as for
					// the SCF reads here.
					view.setFillBackground(model.hasQualities());
					ViewFactory.createController(view);
					view.scrollToCursorBase(0);
					frame = new JFrame();
					frame.getContentPane().add((JComponent) ViewDecorators.createPresenter(view));
					frame.setSize(800, 300);
					frame.setVisible(true);
					v[0] = view;
				} catch (Exception e) {
					failure[0] = e;
				}
			}
		});
		// Rethrown on the test thread, so a load failure fails the test with its own exception
		// rather than a null view.
		if (failure[0] != null) throw failure[0];
		flush();
		return v[0];
	}

	/**
	 * Three empty round trips through the event queue, so events posted by earlier events, up to
	 * that depth, have run before the caller asserts.
	 */
	static void flush() throws Exception {
		for (int i = 0; i < 3; i++)
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
				}
			});
	}

	/** Runs the named action of the view's action map on the event thread. */
	static void run(final AbstractSequenceView v, final String name, final String command) throws Exception {
		// Fails with the action name as message when the map has no such entry, instead of a
		// NullPointerException on the event thread.
		assertNotNull(name, v.getActionMap().get(name));
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				v.getActionMap().get(name).actionPerformed(new ActionEvent(v, ActionEvent.ACTION_PERFORMED, command));
			}
		});
		flush();
	}

	static void run(AbstractSequenceView v, String name) throws Exception {
		run(v, name, null);
	}

	/** Runs the named action later, for actions that show a modal dialog. */
	static void runLater(final AbstractSequenceView v, final String name) {
		// invokeAndWait would not return while a modal dialog opened by the action is showing, so
		// the action is queued and the test thread stays free to find the dialog.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				v.getActionMap().get(name).actionPerformed(new ActionEvent(v, ActionEvent.ACTION_PERFORMED, null));
			}
		});
	}

	/** Waits for a showing dialog holding a component of the given type and runs the action on it. */
	static void onDialog(Class<?> type, final Consumer<Dialog> action) throws Exception {
		// Polls the open windows every 50 ms for up to 10 seconds; the first showing dialog that
		// holds the type anywhere in its component tree is used.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			Window[] windows = Window.getWindows();
			for (int i = 0; i < windows.length; i++) {
				if (windows[i] instanceof Dialog && windows[i].isShowing() && find(windows[i], type) != null) {
					final Dialog d = (Dialog) windows[i];
					// Pause after the dialog is found showing before acting on it.
					Thread.sleep(200);
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
							action.accept(d);
						}
					});
					flush();
					return;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog with a " + type.getSimpleName());
	}

	/**
	 * Depth-first search that returns the container itself when it matches, otherwise the first
	 * match among its nested children, or null.
	 */
	static Component find(Container c, Class<?> type) {
		if (type.isInstance(c)) return c;
		Component[] children = c.getComponents();
		for (int i = 0; i < children.length; i++) {
			if (children[i] instanceof Container) {
				Component found = find((Container) children[i], type);
				if (found != null) return found;
			}
		}
		return null;
	}

	static String bases(AbstractSequenceView v) {
		return new String(v.getSequenceModel().getBases());
	}

	static void select(AbstractSequenceView v, int from, int to) {
		v.setSelectionStart(from);
		v.setSelectionEnd(to);
	}

	static String clipboard() throws Exception {
		// Fails with an exception when the clipboard holds no string flavor.
		return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
	}

	/** Inserts the base through the insert dialog; OK only counts when the dialog enables it. */
	static boolean insertByDialog(AbstractSequenceView v, final char base) throws Exception {
		// The OK button's enabled state is read before clicking, so a refused base returns false
		// and the dialog is closed through cancel instead.
		final boolean[] ok = new boolean[1];
		runLater(v, "insert");
		onDialog(BaseEditDialog.class, new Consumer<Dialog>() {
			public void accept(Dialog d) {
				BaseEditDialog dialog = (BaseEditDialog) d;
				dialog.setBase(base);
				ok[0] = dialog.okButton.isEnabled();
				if (ok[0]) dialog.okButton.doClick();
				else dialog.cancelButton.doClick();
			}
		});
		return ok[0];
	}

	// ------------------------------------------------------------------ tests

	@Test
	public void chromatogramActionsEditModelAndCursor() throws Exception {
		AbstractSequenceView v = open(writeScf("read1", "ACGTACGTACGTACGT"));
		assertTrue(v instanceof ChromatogramView);
		assertTrue(v.mouseHandler instanceof ChromatogramPopupHandler);
		checkEditActions(v);
	}

	@Test
	public void sequenceActionsEditModelAndCursor() throws Exception {
		AbstractSequenceView v = open(writeFasta("seq1", "ACGTACGTACGTACGT"));
		assertTrue(v instanceof CodeView);
		assertTrue(v.mouseHandler instanceof SequenceContextMenu);
		checkEditActions(v);
	}

	/** The shared edit jobs; selections are base indexes for CodeView, sample positions for ChromatogramView. */
	void checkEditActions(AbstractSequenceView v) throws Exception {
		boolean chromatogram = v instanceof ChromatogramView;
		// The expected cursors show right and left move one base, blockRight and blockLeft ten (1
		// to 11, 10 to 0), and end reaches the last index 15 of 16 bases.
		run(v, "pos1");
		assertEquals(0, v.getCursorBase());
		run(v, "right");
		assertEquals(1, v.getCursorBase());
		run(v, "blockRight");
		assertEquals(11, v.getCursorBase());
		run(v, "left");
		assertEquals(10, v.getCursorBase());
		run(v, "blockLeft");
		assertEquals(0, v.getCursorBase());
		run(v, "end");
		assertEquals(15, v.getCursorBase());

		// delete the base at the cursor; undo and redo it
		v.selectCursorBase(2);
		run(v, "delete");
		assertEquals("ACTACGTACGTACGT", bases(v));
		run(v, "Undo");
		assertEquals("ACGTACGTACGTACGT", bases(v));
		run(v, "Redo");
		assertEquals("ACTACGTACGTACGT", bases(v));

		// substitute the base at the cursor by a typed key; the key binding carries the letter
		v.selectCursorBase(0);
		// The action command holds the typed letter; lowercase g is stored as G.
		run(v, "replace", "g");
		assertEquals("GCTACGTACGTACGT", bases(v));

		// insert a base at the cursor through the dialog
		v.selectCursorBase(1);
		// Inserting before index 1 gives "GTCTACGTACGTACGT", 16 bases with T at index 1.
		assertTrue(insertByDialog(v, 'T'));
		assertEquals(16, v.getSequenceModel().getLength());
		assertEquals('T', v.getSequenceModel().getBases()[chromatogram ? 1 : 1]);

		// copy and delete a selection of bases 4..6
		if (chromatogram) {
			// A chromatogram view selects by trace sample positions, so bases 4 and 6 are
			// converted through the model's peak positions.
			int[] positions = ((ChromatogramView) v).model3.positions;
			select(v, positions[4], positions[6]);
		} else
			select(v, 4, 6);
		String before = bases(v);
		run(v, "copySelection");
		// The selection end is inclusive: bases 4, 5 and 6 of "GTCTACGTACGTACGT" give "ACG", and
		// the delete below leaves "GTCTTACGTACGT".
		assertEquals(before.substring(4, 7), clipboard());
		Thread.sleep(300); // the copy flashes the selection off for 100 ms (reselect)
		run(v, "multiple_delete");
		assertEquals(before.substring(0, 4) + before.substring(7), bases(v));

		// trim left of the cursor, then right of it
		before = bases(v);
		v.selectCursorBase(3);
		run(v, "trim_left");
		// trim_left removes the bases before the cursor, here 3 of them, and moves the cursor to
		// base 0.
		assertEquals(before.substring(3), bases(v));
		assertEquals(0, v.getCursorBase());
		v.selectCursorBase(4);
		run(v, "trim_right");
		// trim_right keeps the cursor base 4 and drops everything after it, so 5 bases of the
		// string before trimming remain.
		assertEquals(before.substring(3, 8), bases(v));
	}

	@Test
	public void findMarksMatchesAndFindClearRemovesThem() throws Exception {
		// GATT occurs at bases 4 to 7 and 12 to 15, giving exactly two matches.
		final AbstractSequenceView v = open(writeFasta("seq2", "AAAAGATTCCCCGATTAAAA"));
		runLater(v, "findMark");
		onDialog(FindPanel.class, new Consumer<Dialog>() {
			public void accept(Dialog d) {
				FindPanel panel = (FindPanel) find(d, FindPanel.class);
				panel.findPatternButton.setSelected(true);
				panel.patternBox.setSelectedItem("GATT");
				// Presses the dialog's first button, which the expected highlights show to be the
				// search.
				MessageDialog.handleButton((MessageDialog) d, 0);
			}
		});
		HighlightTree marks = v.getModel().getChild("find");
		assertNotNull(marks);
		Highlight[] found = marks.getHighlights();
		assertEquals(2, found.length);
		assertEquals(4, found[0].start);
		assertEquals(7, found[0].end);
		assertEquals(12, found[1].start);
		// The expected cursor is the first match.
		assertEquals(4, v.getCursorBase());
		assertEquals(2, v.getModel().getHighlights().length);

		run(v, "findClear");
		// findClear removes the whole "find" child, not just its highlights.
		assertNull(v.getModel().getChild("find"));
		assertEquals(0, v.getModel().getHighlights().length);
	}

	@Test
	public void infoShowsTheSequencesInformation() throws Exception {
		final AbstractSequenceView v = open(writeFasta("seq3", "ACGTNNACGT"));
		final String[] shown = new String[2];
		runLater(v, "info");
		onDialog(SequenceInfoPanel.class, new Consumer<Dialog>() {
			public void accept(Dialog d) {
				SequenceInfoPanel panel = (SequenceInfoPanel) find(d, SequenceInfoPanel.class);
				shown[0] = panel.nameField.getText();
				shown[1] = panel.lengthLabel.getText();
				d.dispose();
			}
		});
		assertEquals("seq3", shown[0]);
		// The expected label counts all 10 characters, N included, and carries the "nt" unit.
		assertEquals("10 nt", shown[1]);
	}

	@Test
	public void readOnlyModelAndNonNucleotideLeaveTheModelUnchanged() throws Exception {
		AbstractSequenceView v = open(writeScf("read2", "ACGTACGT"));
		// a typed letter that is not a nucleotide code reaches no action; a nucleotide does
		v.selectCursorBase(0);
		// The key press carries the character; x should change nothing, while t replaces the A at
		// the cursor, giving "TCGTACGT".
		type(v, KeyEvent.VK_X, 'x');
		assertEquals("ACGTACGT", bases(v));
		type(v, KeyEvent.VK_T, 't');
		assertEquals("TCGTACGT", bases(v));
		// the insert dialog refuses a base that is not a nucleotide code
		assertFalse(insertByDialog(v, 'X'));
		assertEquals("TCGTACGT", bases(v));

		// nothing edits a read-only model
		v.getSequenceModel().readOnly = true;
		v.selectCursorBase(2);
		run(v, "delete");
		run(v, "replace", "a");
		assertEquals("TCGTACGT", bases(v));
	}

	@Test
	public void changeQualitiesOfSelectedBasesKeepsTheBasesAndUndoes() throws Exception {
		final AbstractSequenceView v = open(writeScf("read3", "ACGTACGT"));
		int[] positions = ((ChromatogramView) v).model3.positions;
		// Sample positions of bases 2 and 4; the selection covers bases 2, 3 and 4, which take
		// quality 12 below.
		select(v, positions[2], positions[4]);
		// the popup's menu item asks for the quality
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// A JMenuItem as event source stands for the popup menu, and with it the action
				// opens the quality dialog.
				v.getActionMap().get("multiple_replace").actionPerformed(new ActionEvent(new JMenuItem(), ActionEvent.ACTION_PERFORMED, null));
			}
		});
		onDialog(BaseEditDialog.class, new Consumer<Dialog>() {
			public void accept(Dialog d) {
				((BaseEditDialog) d).qualitySlider.setValue(12);
				((BaseEditDialog) d).okButton.doClick();
			}
		});
		assertEquals("ACGTACGT", bases(v));
		assertEquals("[30, 30, 12, 12, 12, 30, 30, 30]", Arrays.toString(v.getSequenceModel().getQualities()));
		// One Undo restores every changed quality together.
		run(v, "Undo");
		assertEquals("ACGTACGT", bases(v));
		assertEquals("[30, 30, 30, 30, 30, 30, 30, 30]", Arrays.toString(v.getSequenceModel().getQualities()));
	}

	@Test(timeout = 60000)
	public void aQualityTypedPastTheRangeInChangeQualitiesFallsBackToTheDefaultQuality() throws Exception {
		final AbstractSequenceView v = open(writeScf("read7", "ACGTACGT"));
		int[] positions = ((ChromatogramView) v).model3.positions;
		select(v, positions[2], positions[4]);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				v.getActionMap().get("multiple_replace").actionPerformed(new ActionEvent(new JMenuItem(), ActionEvent.ACTION_PERFORMED, null));
			}
		});
		final BaseEditDialog[] dialog = new BaseEditDialog[1];
		onDialog(BaseEditDialog.class, new Consumer<Dialog>() {
			public void accept(Dialog d) {
				dialog[0] = (BaseEditDialog) d;
				final JTextField field = dialog[0].qualityField;
				SwingUtilities.invokeLater(new Runnable() {
					public void run() { // "30" + '2' is no byte
						// Dispatched later on the event thread, because the error message it
						// triggers is modal and would block this callback.
						field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, '2'));
					}
				});
			}
		});
		// the emptied base field gives one error; after its OK the dialog is usable again
		onDialog(JOptionPane.class, new Consumer<Dialog>() {
			public void accept(Dialog d) {
				d.dispose();
			}
		});
		// After the single message is disposed, no window holding a JOptionPane may still be
		// showing.
		Window[] windows = Window.getWindows();
		for (int i = 0; i < windows.length; i++)
			assertFalse(windows[i].isShowing() && find(windows[i], JOptionPane.class) != null);
		// The quality field is expected back at its earlier "30", not the rejected text.
		assertEquals("30", dialog[0].qualityField.getText());
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				dialog[0].qualitySlider.setValue(12);
				dialog[0].okButton.doClick();
			}
		});
		flush();
		assertEquals("[30, 30, 12, 12, 12, 30, 30, 30]", Arrays.toString(v.getSequenceModel().getQualities()));
	}

	@Test
	public void plainClickThenCopyCopiesNoBases() throws Exception {
		final ChromatogramView v = (ChromatogramView) open(writeScf("read4", "ACGTACGT"));
		// A press and release at the same x in the centre of base 5 makes an empty selection whose
		// start lies inside the trace.
		final int x = v.getBaseX(5);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				v.dispatchEvent(new MouseEvent(v, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_MASK, x, 50, 1, false, MouseEvent.BUTTON1));
				v.dispatchEvent(new MouseEvent(v, MouseEvent.MOUSE_RELEASED, 0, InputEvent.BUTTON1_MASK, x, 50, 1, false, MouseEvent.BUTTON1));
			}
		});
		assertTrue(v.getSelectionStart() > 0);
		run(v, "copySelection");
		// Copying an empty selection puts an empty string on the clipboard.
		assertEquals("", clipboard());
	}

	@Test
	public void resetButtonRestoresTheOriginalCalls() throws Exception {
		AbstractSequenceView v = open(writeScf("read5", "ACGTACGT"));
		v.selectCursorBase(2);
		run(v, "delete");
		assertEquals("ACTACGT", bases(v));
		JButton reset = null;
		// The reset button is found in the presenter's toolbar by its tooltip text.
		for (Component c : ((Container) find(frame, JToolBar.class)).getComponents())
			if (c instanceof JButton && "Reset Sequence".equals(((JButton) c).getToolTipText())) reset = (JButton) c;
		reset.doClick();
		flush();
		assertEquals("ACGTACGT", bases(v));
		assertFalse(v.getSequenceModel().canUndo()); // the edits before the reset are cleared
		run(v, "Undo");
		assertEquals("ACGTACGT", bases(v));
	}

	@Test
	public void markCurrentBaseMarksTheBasesOfATraceSelection() throws Exception {
		ChromatogramView v = (ChromatogramView) open(writeScf("read7", "ACGTACGTACGT"));
		// Sample positions of bases 4 and 6; the mark is expected in base indexes, 4 to 6.
		select(v, v.model3.positions[4], v.model3.positions[6]);
		run(v, "markCurrent");
		Highlight mark = v.getModel().getHighlights()[0];
		assertEquals(4, mark.start);
		assertEquals(6, mark.end);
	}

	@Test
	public void trimMarksStayOnTheirBasesWhenBasesAreCutAndUndoPutsThemBack() throws Exception {
		AbstractSequenceView v = open(writeScf("read8", "ACGTACGTACGTACGT"));
		SequenceModel m = v.getSequenceModel();
		// Cutting 5 bases left of cursor 5 moves the right border from 12 to 7 and clamps the left
		// one from 3 to 0; Undo restores both.
		m.setLeftBorder(3);
		m.setRightBorder(12);
		v.selectCursorBase(5);
		run(v, "trim_left");
		assertEquals(0, m.getLeftBorder());
		assertEquals(7, m.getRightBorder());
		run(v, "Undo");
		assertEquals(3, m.getLeftBorder());
		assertEquals(12, m.getRightBorder());
	}

	@Test
	public void markAndJumpAndInfoKeysReachTheirActions() throws Exception {
		AbstractSequenceView v = open(writeFasta("seq4", "ACGTACGTACGT"));
		v.selectCursorBase(3);
		// Ctrl+M marks base 3; Ctrl+Right from 0 and Ctrl+Left from 9 are both expected to jump to
		// that mark.
		type(v, KeyEvent.VK_M, InputEvent.CTRL_DOWN_MASK);
		v.selectCursorBase(0);
		type(v, KeyEvent.VK_RIGHT, InputEvent.CTRL_DOWN_MASK);
		assertEquals(3, v.getCursorBase());
		v.selectCursorBase(9);
		type(v, KeyEvent.VK_LEFT, InputEvent.CTRL_DOWN_MASK);
		assertEquals(3, v.getCursorBase());
		final String[] shown = new String[1];
		typeLater(v, KeyEvent.VK_I, InputEvent.CTRL_DOWN_MASK);
		onDialog(SequenceInfoPanel.class, new Consumer<Dialog>() {
			public void accept(Dialog d) {
				shown[0] = ((SequenceInfoPanel) find(d, SequenceInfoPanel.class)).nameField.getText();
				d.dispose();
			}
		});
		assertEquals("seq4", shown[0]);
	}

	static void type(final JComponent v, final int keyCode, final int modifiers) throws Exception {
		typeLater(v, keyCode, modifiers);
		flush();
	}

	static void typeLater(final JComponent v, final int keyCode, final int modifiers) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Only a KEY_PRESSED with no key character is dispatched; the view's key bindings
				// pick it up.
				v.dispatchEvent(new KeyEvent(v, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers, keyCode, KeyEvent.CHAR_UNDEFINED));
			}
		});
	}

	static String rows(AlignmentModel m) {
		StringBuilder b = new StringBuilder();
		// Each row is followed by a slash, so rows of different lengths stay distinguishable in
		// one string.
		for (char[] row : m.getSequences()) b.append(row).append('/');
		return b.toString();
	}

	/** An MSF of three rows: a without gaps, b with 6 bases, c with 5. */
	static File writeMsf(File dir) throws IOException {
		File f = new File(dir, "three.msf");
		Files.write(f.toPath(), ("three.msf  MSF: 8  Type: N  Check: 1 ..\n\n Name: a  Len: 8  Check: 1  Weight: 1.00\n"
				+ " Name: b  Len: 8  Check: 2  Weight: 1.00\n Name: c  Len: 8  Check: 3  Weight: 1.00\n\n//\n\n"
				+ "a  ACGTACGT\nb  ACG--CGT\nc  AC---CGT\n").getBytes("ISO-8859-1"));
		return f;
	}

	@Test
	public void alignmentMarksAreRecomputedForTheRowThatBecomesCurrent() throws Exception {
		final AlignmentPanel v = (AlignmentPanel) open(writeMsf(dir));
		// Makes row b current; its gap at columns 3 and 4 gives a mark starting at 3. Row a, made
		// current next, has no gaps, so its marks are recomputed to none.
		SwingUtilities.invokeAndWait(() -> v.computeY(1));
		run(v, "markGaps");
		assertEquals(3, v.getModel().getHighlights()[0].start);
		SwingUtilities.invokeAndWait(() -> v.computeY(0));
		assertEquals(0, v.getModel().getHighlights().length);
	}

	@Test
	public void alignmentEditsInRowsTwoAndThreeUndoneAndRedoneExactly() throws Exception {
		AlignmentPanel v = (AlignmentPanel) open(writeMsf(dir));
		AlignmentModel m = v.model2;
		String loaded = rows(m);

		run(v, "next_row"); // row b: substitute, remove a gap
		v.setCursorBase2(1);
		run(v, "replace", "t");
		v.setCursorBase2(3);
		run(v, "remove_gap1");
		run(v, "next_row"); // row c: delete, remove a gap inside a run, insert a gap, insert a base
		v.setCursorBase2(0);
		run(v, "delete");
		v.setCursorBase2(3);
		run(v, "remove_gap1");
		v.setCursorBase2(4);
		run(v, "ins_gap1");
		v.setCursorBase2(7);
		assertTrue(insertByDialog(v, 'A'));
		String edited = rows(m);
		assertEquals("ACGTACG-T~/ATG-CGT-~~/~C---CGAT~/", edited);

		// Six steps in all: replace and remove_gap1 in row b, then delete, remove_gap1, ins_gap1
		// and the dialog insert in row c. Undoing all of them must restore the loaded rows and
		// empty the undo history.
		for (int i = 0; i < 6; i++) run(v, "Undo");
		assertEquals(loaded, rows(m));
		assertFalse(m.canUndo());
		for (int i = 0; i < 6; i++) run(v, "Redo");
		assertEquals(edited, rows(m));
	}

	static void type(final JComponent v, final int keyCode, final char c) throws Exception {
		// Unlike the other type helper, this one waits for dispatch and sets the key character,
		// which the replace binding reads for its letter.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				v.dispatchEvent(new KeyEvent(v, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, keyCode, c));
			}
		});
		flush();
	}
}
