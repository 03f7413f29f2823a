/*
 * Drives the contig editor end to end. makeRsx saves a small assembly of one contig built from two
 * synthetic reads. open loads it, shows it in a MainWindow through SequenceBrowser.importAssembly
 * and its RSX Import dialog, and waits for the FragmentPanel. Each test then fires named actions
 * from the panel's action map through act, which places the cursor and runs the action on the
 * event thread, and checks the rows, consensus, borders and trace views, often across undo, redo
 * or a save and reload. All files go to one temporary directory that also serves as user.home.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The contig editor as the program opens it (Open… of an assembly -> importAssembly -> ViewFactory: FragmentPanel + TraceViewMenuController), driven through the controller's action map.
 */
public class ContigEditorTest {
	/**
	 * Thirty bases. The default rows put r1 on columns 0 to 19 and r2 on columns 10 to 29, so both
	 * reads cover columns 10 to 19 and only one read covers each column outside that range.
	 */
	static final String CONSENSUS = "ATGAAACCCGGGTTTTAAGGCCTGACCATG";
	static final String REFERENCE = "ATGAAGCCCGGGTTTTAAGGTCTGACCATG"; // mismatches at 5 and 20
	static File dir;

	@BeforeClass
	public static void setUp() throws Exception {
		// Pointing user.home at the temporary directory keeps anything the program stores under
		// the home directory out of the real one.
		dir = Files.createTempDirectory("contigeditor").toFile();
		System.setProperty("user.home", dir.getPath());
		try {
			// An IllegalStateException from initialize is caught and ignored so that setup goes
			// on.
			AppInfo.initialize();
		} catch (IllegalStateException alreadyDone) {
		}
	}

	/**
	 * Builds a read whose bases all have quality 30 and whose trace has one peak every 10 samples,
	 * at 10 * i + 5. Four channels of 10 * length samples are zero except for a spike of 500 at
	 * each peak in the channel of that base. For example, a G at index 2 sets tr[2][25].
	 */
	static Fragment read(String name, String bases) {
		GappedSequence seq = new GappedSequence();
		char[] b = bases.toCharArray();
		byte[] q = new byte[b.length];
		Arrays.fill(q, (byte) 30);
		int[] peaks = new int[b.length];
		int[][] tr = new int[4][10 * b.length];
		for (int i = 0; i < b.length; i++) {
			peaks[i] = 10 * i + 5;
			// The channel is the base's index in "ACGT", so the bases given here must be A, C, G
			// or T.
			tr["ACGT".indexOf(b[i])][peaks[i]] = 500;
		}
		seq.setBases(b);
		seq.setQualities(q);
		seq.positions = peaks;
		// gapStarts gets its own copy of the peak positions and does not share the positions
		// array.
		seq.gapStarts = peaks.clone();
		seq.columnValues = tr[0];
		seq.secondaryValues = tr[1];
		seq.tertiaryValues = tr[2];
		seq.quaternaryValues = tr[3];
		seq.setName(name);
		// The Fragment keeps its own copies of the bases and qualities, apart from the arrays of
		// its trace model. Its clear range spans the whole read.
		Fragment f = new Fragment(name, b.clone(), q.clone(), null, 3);
		f.model = seq;
		f.length = b.length;
		f.trimLength = b.length;
		return f;
	}

	/**
	 * A contig row holds only the clear range of its read, from trimOffset for trimLength bases,
	 * and offset is the contig column of its first base.
	 */
	static ContigFragment row(Fragment read, int offset) {
		ContigFragment r = new ContigFragment();
		r.read = read;
		// The range runs from trimOffset for trimLength bases. A read with trimOffset 4 and
		// trimLength 20 gives bases 4 to 23.
		r.bases = Arrays.copyOfRange(read.getBases(), read.trimOffset, read.trimOffset + read.trimLength); // the clear range
		r.qualities = Arrays.copyOfRange(read.getQualities(), read.trimOffset, read.trimOffset + read.trimLength);
		r.offset = offset;
		return r;
	}

	/** An assembly of one contig of two reads with SCF traces and a reference, saved as RSX. */
	static File makeRsx(String name) throws Exception {
		return makeRsx(name, false);
	}

	/**
	 * With no rows given, builds the default r1 and r2 rows at offsets 0 and 10. The contig's read
	 * list is taken from the first two rows, so any rows passed must number at least two. When
	 * contigOnly is set, the contig itself is saved as the file's root instead of the group that
	 * holds it and the reference.
	 */
	static File makeRsx(String name, boolean contigOnly, ContigFragment... rows) throws Exception {
		if (rows.length == 0) rows = new ContigFragment[] { row(read("r1", CONSENSUS.substring(0, 20)), 0), row(read("r2", CONSENSUS.substring(10)), 10) };
		Contig c = new Contig();
		c.setName("Contig_1");
		c.bases = CONSENSUS.toCharArray();
		c.qualities = new byte[c.bases.length];
		// Every consensus base gets quality 40.
		Arrays.fill(c.qualities, (byte) 40);
		c.setRows(rows);
		c.fragments = new Fragment[] { rows[0].read, rows[1].read };
		// realign is switched off so the rows are kept exactly at the offsets set here.
		c.realign = false;
		SequenceGroup g = new SequenceGroup();
		g.setName("asm");
		g.setChildren(new Contig[] { c });
		g.selection.reference.name = "ref";
		g.selection.reference.bases = REFERENCE.toCharArray();
		File file = new File(dir, name);
		FileExporter.saveToFile(contigOnly ? (AbstractModel) c : g, 4, file);
		return file;
	}

	/**
	 * Depth-first search for the first FragmentPanel in the component tree. Returns null when
	 * there is none.
	 */
	static FragmentPanel find(Container c) {
		for (Component k : c.getComponents()) {
			if (k instanceof FragmentPanel) return (FragmentPanel) k;
			if (k instanceof Container) {
				FragmentPanel f = find((Container) k);
				if (f != null) return f;
			}
		}
		return null;
	}

	/**
	 * Opens the file as Open… (OpenFileAction) does after its file chooser: the assembly's contig, chosen in
	 * importAssembly's "RSX Import" dialog, and returns the contig editor shown.
	 */
	static FragmentPanel open(String name) throws Exception {
		return open(makeRsx(name));
	}

	/**
	 * The window is built and shown synchronously on the event thread. The import is only queued,
	 * so this thread stays free to find the RSX Import dialog and press its OK. After that it
	 * polls up to 100 times, 50 ms apart, for the editor panel.
	 */
	static FragmentPanel open(File file) throws Exception {
		final SequenceGroup group = (SequenceGroup) ModelFactory.loadModel(file);
		final MainWindow[] w = new MainWindow[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				w[0] = new MainWindow();
				w[0].setSize(900, 600);
				w[0].setVisible(true);
			}
		});
		// invokeLater is used so the event thread can sit in the import while the test thread
		// answers its dialog.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				SequenceBrowser.importAssembly(w[0].actions, group);
				w[0].actions.showSequence(w[0].actions.sequences.selectedIndex);
			}
		});
		press(dialog("RSX Import"), "OK");
		for (int i = 0; i < 100 && find(w[0]) == null; i++) Thread.sleep(50);
		FragmentPanel panel = find(w[0]);
		assertNotNull("no contig editor shown", panel);
		return panel;
	}

	/**
	 * Polls up to 100 times, 50 ms apart (about five seconds), for a visible dialog with exactly
	 * this title, and fails with an AssertionError when none appears.
	 */
	static Dialog dialog(String title) throws Exception {
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows())
				if (w.isVisible() && w instanceof Dialog && title.equals(((Dialog) w).getTitle())) return (Dialog) w;
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog " + title);
	}

	/**
	 * Searches depth-first for a button with exactly this text and clicks it on the event thread.
	 */
	static void press(Container c, final String text) throws Exception {
		for (Component k : c.getComponents()) {
			if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText())) {
				final AbstractButton b = (AbstractButton) k;
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						b.doClick();
					}
				});
				return;
			}
			if (k instanceof Container) press((Container) k, text);
		}
	}

	/**
	 * A cursor of -1 leaves the cursor where it is. The action is run synchronously on the event
	 * thread with the contig view as the event source.
	 */
	static void act(final FragmentPanel panel, final String name, final int cursor) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				if (cursor >= 0) panel.contigView.setCursorBase2(cursor);
				panel.getActionMap().get(name).actionPerformed(new ActionEvent(panel.contigView, 0, name));
			}
		});
		// the trace views follow the cursor on threads of their own (AbstractSequenceView.propertyChange)
		for (final int row : panel.getSelectedIndices2()) {
			// Waits until each open trace view's cursor base agrees with its cursor model, or
			// until the view has no cursor model, so later assertions see the settled cursor.
			final CodeView trace = panel.fragmentAt(row);
			MainWindowTest.waitFor("the cursor of trace view " + row,
					() -> trace.cursorModel == null || trace.getCursorBase() == trace.cursorModel.getCursorIndex(trace));
		}
	}

	@Test
	public void contigOfAnAssemblyOpensInTheContigEditor() throws Exception {
		// Beyond the basic checks, the editor must carry the TraceViewMenuController as its mouse
		// handler and the contig must keep a link to the group it came from.
		FragmentPanel panel = open("open.rsx");
		assertTrue(panel.mouseHandler instanceof TraceViewMenuController);
		assertEquals(CONSENSUS, new String(panel.model4.getConsensus()));
		assertEquals(2, panel.model4.getCount());
		assertEquals(10, panel.model4.getOffset(1));
		assertNotNull(panel.model4.owner);
		assertEquals(-1, panel.model4.getLeftBorder()); // the crop the file holds, not the auto-trim marks
		assertEquals(-1, panel.model4.getRightBorder());
	}

	@Test
	public void rsxWhoseRootIsAContigOpensInTheContigEditorFromTheCommandLine() throws Exception {
		// The saved file has the contig itself as its root.
		final File file = makeRsx("root.rsx", true);
		final MainWindow[] w = new MainWindow[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Opening a file from the constructor's file list involves no dialog, so the panel
				// is looked up right after construction without polling.
				w[0] = new MainWindow(new File[] { file }); // as GUIMain does with its arguments
			}
		});
		FragmentPanel panel = find(w[0]);
		assertNotNull(panel);
		assertEquals(CONSENSUS, new String(panel.model4.getConsensus()));
	}

	@Test
	public void actionsChangeTheContigAndTheView() throws Exception {
		final FragmentPanel panel = open("actions.rsx");
		Contig c = panel.model4;
		// Only the cursor after blockRight is checked. pos1 then sends it to column 0.
		act(panel, "right", 12);
		act(panel, "blockRight", -1);
		assertEquals(23, panel.contigView.getCursorPosition());
		act(panel, "pos1", -1);
		assertEquals(0, panel.contigView.getCursorPosition());
		// gap column, undone and redone
		act(panel, "ins_gap1", 5);
		assertEquals("ATGAA-ACCCGGGTTTTAAGG", new String(c.getBases(0)));
		assertEquals(11, c.getOffset(1));
		// Undo removes the column again, restores r2's offset and puts the cursor back on the
		// column where the gap was inserted.
		act(panel, "Undo", -1);
		assertEquals(CONSENSUS, new String(c.getConsensus()));
		assertEquals(10, c.getOffset(1));
		assertEquals(5, panel.contigView.getCursorPosition());
		act(panel, "Redo", -1);
		assertEquals("ATGAA-ACCCGGGTTTTAAGGCCTGACCATG", new String(c.getConsensus()));
		// crop and uncrop
		act(panel, "crop_left", 4);
		act(panel, "crop_right", 25);
		assertEquals(4, c.getLeftBorder());
		assertEquals(25, c.getRightBorder());
		act(panel, "uncrop", -1);
		assertEquals(-1, c.getLeftBorder());
		// zoom
		act(panel, "zoomIn", -1);
		assertEquals(2f, panel.getScale(), 0f);
		act(panel, "zoomDefault", -1);
		assertEquals(1f, panel.getScale(), 0f);
		// reverse complement, mirroring the rows, and back by undo
		act(panel, "Undo", -1);
		assertEquals(CONSENSUS, new String(c.getConsensus()));
		// Reverse complementing turns the whole contig. r2, which ends the contig, becomes row 0
		// as the reverse complement of CONSENSUS bases 10 to 29. The cursor at column 2 moves to
		// 29 - 2 = 27.
		act(panel, "reverse_complement", 2);
		assertEquals("CATGGTCAGGCCTTAAAACCCGGGTTTCAT", new String(c.getConsensus()));
		assertEquals("CATGGTCAGGCCTTAAAACC", new String(c.getBases(0)));
		assertEquals(27, panel.contigView.getCursorPosition());
		act(panel, "Undo", -1);
		assertEquals(CONSENSUS, new String(c.getConsensus()));
		// column count (Ctrl+2)
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// The column count travels as the event's action command, here "2".
				panel.getActionMap().get("frag_column_count").actionPerformed(new ActionEvent(panel, 0, "2"));
			}
		});
		assertEquals(2, panel.columnCount);
		// Enter on the consensus row shows the rows at the cursor only
		act(panel, "showAllTraceViews", 12);
		act(panel, "togleTraceView", 2);
		assertArrayEquals(new int[] { 0 }, panel.getSelectedIndices2());
		// fragment views: next row at the cursor, toggle, all at the cursor, close all
		act(panel, "focusNextTraceView", 12);
		act(panel, "togleTraceView", -1);
		assertArrayEquals(new int[] { 0 }, panel.getSelectedIndices2());
		act(panel, "showAllTraceViews", -1);
		assertArrayEquals(new int[] { 0, 1 }, panel.getSelectedIndices2());
		act(panel, "closeAllTraceViews", -1);
		assertEquals(0, panel.getSelectedIndices2().length);
	}

	@Test
	public void editOfAFragmentTraceIsMirroredAndUndone() throws Exception {
		FragmentPanel panel = open("trace.rsx");
		Contig c = panel.model4;
		act(panel, "focusNextTraceView", 12);
		act(panel, "togleTraceView", -1);
		// Column 12 of r1 is a T in TTTT. Deleting it shortens the trace model and the contig row
		// alike.
		act(panel, "delete", -1); // dispatched to the trace view of r1
		SequenceModel trace = (SequenceModel) c.getFragment(0).getModel();
		assertEquals("ATGAAACCCGGGTTTAAGG", new String(trace.getBases()));
		assertEquals("ATGAAACCCGGGTTTAAGG", new String(c.getBases(0)));
		act(panel, "Undo", -1);
		assertEquals(CONSENSUS.substring(0, 20), new String(trace.getBases()));
		assertEquals(CONSENSUS.substring(0, 20), new String(c.getBases(0)));
	}

	@Test
	public void sortOrderChosenInTheDialogReordersTheRows() throws Exception {
		FragmentPanel panel = open("sort.rsx");
		Contig c = panel.model4;
		// Turning the contig puts r2 first, so sorting must move r1 back to the front.
		act(panel, "reverse_complement", -1); // r2 now starts the contig
		assertEquals("r2", c.getFragment(0).name);
		final TraceViewMenuController ctl = (TraceViewMenuController) panel.mouseHandler;
		// The menu item opens the sort dialog, so the click is only queued. The test thread then
		// finds the dialog and presses OK.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				ctl.configureSortOrderItem.doClick();
			}
		});
		final Dialog dialog = dialog("Fragment Sort Order");
		int[] before = ContigFragment.sortOrder.clone();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				((SortCriteriaPanel) find(dialog, SortCriteriaPanel.class)).criteriaBoxes[0].setSelectedIndex(4); // read name
			}
		});
		press(dialog, "OK");
		// The dialog's OK writes the chosen criteria into the global sort order and re-sorts the
		// rows.
		int[] chosen = ContigFragment.sortOrder;
		ContigFragment.sortOrder = before; // the order is global: the other tests sort by position
		assertArrayEquals(new int[] { 3, 2 }, chosen); // name, then length as before
		assertEquals("r1", c.getFragment(0).name);
	}

	/**
	 * Depth-first search for the first component of the given type. Returns null when there is
	 * none.
	 */
	static Component find(Container c, Class type) {
		for (Component k : c.getComponents()) {
			if (type.isInstance(k)) return k;
			if (k instanceof Container) {
				Component f = find((Container) k, type);
				if (f != null) return f;
			}
		}
		return null;
	}

	@Test
	public void realignSelectionRemovesAGapColumn() throws Exception {
		final FragmentPanel panel = open("realign.rsx");
		// Inserts a gap column at 5 and selects columns 3 to 8 around it. Realigning the selection
		// with the cursor at 12 must take the gap column out again and bring r2 back to offset 10.
		act(panel, "ins_gap1", 5);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				panel.contigView.setSelectionStart(3);
				panel.contigView.setSelectionEnd(8);
			}
		});
		act(panel, "forceReAlign", 12);
		assertEquals(CONSENSUS, new String(panel.model4.getConsensus()));
		assertEquals(CONSENSUS.substring(0, 20), new String(panel.model4.getBases(0)));
		assertEquals(10, panel.model4.getOffset(1));
	}

	@Test
	public void alignToReferenceShowsTheMismatches() throws Exception {
		final FragmentPanel panel = open("refseq.rsx");
		// The alignment view is waited for up to 100 times, 50 ms apart.
		act(panel, "refseq_view1_alignment", -1);
		for (int i = 0; i < 100 && !panel.hasExtraPanel("refseq_view1_alignment"); i++) Thread.sleep(50);
		assertTrue(panel.hasExtraPanel("refseq_view1_alignment"));
		TraceViewMenuController ctl = (TraceViewMenuController) panel.mouseHandler;
		// Row 0 of the alignment is the consensus and row 1 the reference. The only columns where
		// they differ are 5 and 20.
		char[][] aligned = ((AlignmentPanel) ((SettingsPanelSource) TraceViewMenuController.getConsensusView(ctl)).getPanel()).model2.getSequences();
		StringBuilder mismatches = new StringBuilder();
		for (int i = 0; i < aligned[0].length; i++)
			if (aligned[0][i] != aligned[1][i]) mismatches.append(i).append(' ');
		assertEquals("5 20 ", mismatches.toString());
		act(panel, "reverse_complement", -1); // the alignment follows the edit
		aligned = ((AlignmentPanel) ((SettingsPanelSource) TraceViewMenuController.getConsensusView(ctl)).getPanel()).model2.getSequences();
		// With gaps stripped, the aligned consensus must now equal the reverse complement of the
		// original.
		assertEquals(new String(SequenceUtils.reverseComplement(CONSENSUS.toCharArray())), new String(SequenceUtils.stripGaps(aligned[0])));
	}

	@Test
	public void stopCodonsAreCountedPerFrame() throws Exception {
		final FragmentPanel panel = open("orf.rsx");
		// The action shows the Stop Codon Search dialog, so the test only queues it and then looks
		// for the dialog from its own thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				panel.getActionMap().get("searchORF").actionPerformed(new ActionEvent(panel, 0, "searchORF"));
			}
		});
		Dialog dialog = dialog("Stop Codon Search");
		// The HTML tags are replaced by spaces and whitespace runs are collapsed, so the counts
		// can be matched as one plain line.
		String html = text(dialog).replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ");
		dialog.dispose();
		// TAA at 15 in frame 0; TGA at 1 and 22 in frame 1; none in frame 2
		assertTrue(html, html.contains("ORF +0 : 1 ORF +1 : 2 ORF +2 : 0"));
	}

	/**
	 * Returns the text of the first JEditorPane found depth-first, or null when there is none.
	 */
	static String text(Container c) {
		for (Component k : c.getComponents()) {
			if (k instanceof JEditorPane) return ((JEditorPane) k).getText();
			if (k instanceof Container) {
				String t = text((Container) k);
				if (t != null) return t;
			}
		}
		return null;
	}

	@Test
	public void reverseReadIsShownAndEditedTurnedAndSavedSo() throws Exception {
		// r2's trace holds the reverse complement of its row. The row itself holds the forward
		// bases CONSENSUS 10 to 29 and is marked reversed.
		String sequenced = new String(SequenceUtils.reverseComplement(CONSENSUS.substring(10).toCharArray()));
		Fragment r1 = read("r1", CONSENSUS.substring(0, 20)), r2 = read("r2", sequenced);
		ContigFragment reverse = row(r2, 10);
		reverse.bases = CONSENSUS.substring(10).toCharArray();
		reverse.reversed = true;
		Contig c = new Contig();
		c.setName("Contig_1");
		c.bases = CONSENSUS.toCharArray();
		c.realign = false;
		c.setRows(new ContigFragment[] { row(r1, 0), reverse });
		c.fragments = new Fragment[] { r1, r2 };
		SequenceGroup g = new SequenceGroup();
		g.setName("asm");
		g.setChildren(new Contig[] { c });
		File file = new File(dir, "reverse.rsx");
		FileExporter.saveToFile(g, 4, file);
		FragmentPanel panel = open(file);
		act(panel, "focusNextTraceView", 25); // only r2 covers column 25
		act(panel, "togleTraceView", -1);
		act(panel, "delete", -1); // the base under the cursor
		// Column 25 is index 15 of r2's row, so the base at CONSENSUS index 25 is dropped.
		String row = CONSENSUS.substring(10, 25) + CONSENSUS.substring(26);
		assertEquals(row, new String(panel.model4.getBases(1)));
		// The trace view shows the read in row orientation, with the same base removed.
		assertEquals(row, new String(panel.fragmentAt(1).getSequenceModel().getBases()));
		// The whole group is saved and reloaded, and the edit must survive in the row, the
		// sequence and the read.
		FileExporter.saveToFile(panel.model4.owner, 4, file);
		Contig back = ((SequenceGroup) ModelFactory.loadModel(file)).children[0];
		assertEquals(row, new String(back.getBases(1)));
		assertEquals(row, new String(back.getSequence(1).getBases()));
		assertEquals(row, new String(back.getFragment(1).getBases())); // the read as its trace holds it
	}

	@Test
	public void editOfATraceWithAClipStartLandsOnTheBaseTheRowShows() throws Exception {
		String sequenced = new String(SequenceUtils.reverseComplement(CONSENSUS.substring(10).toCharArray()));
		// r1 has 4 bases before its clear range. r2 has 3 bases before its clear range and 5 after
		// it, so turned round it reads GGGGG + row + AAA.
		Fragment r1 = read("r1", "GGCC" + CONSENSUS.substring(0, 20)), r2 = read("r2", "TTT" + sequenced + "CCCCC");
		r1.trimOffset = 4;
		r2.trimOffset = 3; // turned round as its row: GGGGG, the row, AAA
		r1.trimLength = r2.trimLength = 20;
		ContigFragment reverse = row(r2, 10);
		reverse.bases = CONSENSUS.substring(10).toCharArray();
		reverse.reversed = true;
		File file = makeRsx("clip.rsx", false, row(r1, 0), reverse);
		final FragmentPanel panel = open(file);
		Contig c = panel.model4;
		// Expected rows after the two replacements: r1 gets C at column 5 in place of A, and r2
		// gets A at column 25 in place of C.
		String row0 = "ATGAAC" + CONSENSUS.substring(6, 20), row1 = CONSENSUS.substring(10, 25) + "A" + CONSENSUS.substring(26);
		for (final int i : new int[] { 0, 1 }) {
			act(panel, "focusNextTraceView", i == 0 ? 5 : 25); // columns only r1 / only r2 covers
			act(panel, "togleTraceView", -1);
			// The trace cursor must land on the base the row shows. For r1 this is 4 clipped bases
			// + column 5 = 9. For turned r2 it is 5 leading bases + row index 15 = 20.
			assertEquals(i == 0 ? 9 : 20, panel.fragmentAt(i).getCursorBase());
			// For replace, the action command carries the new base.
			SwingUtilities.invokeAndWait(() -> panel.getActionMap().get("replace").actionPerformed(new ActionEvent(panel.contigView, 0, i == 0 ? "C" : "A")));
		}
		// Two undos take back both replacements, and two redos put them back. The consensus must
		// then show both changes.
		act(panel, "Undo", -1);
		act(panel, "Undo", -1);
		assertEquals(CONSENSUS.substring(0, 20), new String(c.getBases(0)));
		assertEquals(CONSENSUS.substring(10), new String(c.getBases(1)));
		act(panel, "Redo", -1);
		act(panel, "Redo", -1);
		assertEquals(row0, new String(c.getBases(0)));
		assertEquals(row1, new String(c.getBases(1)));
		assertEquals(CONSENSUS.substring(0, 5) + "C" + CONSENSUS.substring(6, 25) + "A" + CONSENSUS.substring(26), new String(c.getConsensus()));
		FileExporter.saveToFile(c.owner, 4, file);
		Contig back = ((SequenceGroup) ModelFactory.loadModel(file)).children[0];
		assertEquals(row0, new String(back.getBases(0)));
		assertEquals(row1, new String(back.getBases(1)));
		// The reloaded sequences hold the whole reads with their clipped ends, in row orientation.
		assertEquals("GGCC" + row0, new String(back.getSequence(0).getBases()));
		assertEquals("GGGGG" + row1 + "AAA", new String(back.getSequence(1).getBases()));
	}

	@Test
	public void editedContigSavedAsRsxReadsBack() throws Exception {
		FragmentPanel panel = open("save.rsx");
		act(panel, "ins_gap1", 5);
		act(panel, "crop_left", 2);
		File file = new File(dir, "saved.rsx");
		// Only the contig is saved, so the file reads back as a Contig with its gap column, r2's
		// shifted offset and the left crop at 2.
		FileExporter.saveToFile(panel.model4, 4, file);
		Contig back = (Contig) ModelFactory.loadModel(file);
		assertEquals("ATGAA-ACCCGGGTTTTAAGGCCTGACCATG", new String(back.getConsensus()));
		assertEquals("ATGAA-ACCCGGGTTTTAAGG", new String(back.getBases(0)));
		assertEquals(11, back.getOffset(1));
		assertEquals(2, back.getLeftBorder());
	}
}
