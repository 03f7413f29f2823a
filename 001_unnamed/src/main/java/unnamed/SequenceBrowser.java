package unnamed;

import java.awt.Cursor;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

/**
 * Owns the list of open sequences, the one editor shown at a time and all menu actions, keeps
 * their enabled states in step, and listens to model edits to refresh the list and title.
 */
public final class SequenceBrowser implements ValueSource {

	// holds a view for reuse instead of multiple instances of the same view
	private Hashtable viewCache = new Hashtable();
	private Window parentWindow = null;
	public MainWindow editorFrame = null;
	private AbstractSequenceView activeEditor;
	private int selectedIndex = -1; // -1 while no sequence is shown
	
	public OpenFileListModel sequences = new OpenFileListModel(); // list model of open sequences
	private JFileChooser fileChooser;
	private boolean importing = false;
	public static final boolean isProMode = AppConfiguration.getOsType() == 3;
	public ListCellRenderer listRenderer;
	public FileDropHandler fileListener;
	public SequenceMenuActions actionManager = new SequenceMenuActions(this);
	/**
	 * 0 means no divider position is known, so a new split pane keeps its own default; the value
	 * is taken from the split pane whenever the shown sequence changes or the last one closes.
	 */
	private int dividerLocation = 0;
	
	
	public AcceleratorAction nextFileAction;
	public AcceleratorAction previousFileAction;
	public AcceleratorAction addFilesAction;
	public AcceleratorAction closeAllAction;
	public AcceleratorAction closeAction;
	public AcceleratorAction sortByEditStateAction;
	public AcceleratorAction sortByEditStateReverseAction;
	public AcceleratorAction sortTreeNameAscAction;
	public AcceleratorAction sortTreeNameDescAction;
	public AcceleratorAction sortTreePathAscAction;
	public AcceleratorAction sortTreePathDescAction;
	public AcceleratorAction preferencesAction;
	public AcceleratorAction trimLeftAction;
	public AcceleratorAction trimRightAction;
	public AcceleratorAction cutByAutoTrimAction;
	public AcceleratorAction reverseComplementAction;
	public AcceleratorAction copySequenceAction;
	public AcceleratorAction substituteBaseAction;
	public AcceleratorAction deleteBaseAction;
	public AcceleratorAction insertBaseAction;
	public AcceleratorAction blastSearchAction;
	public AcceleratorAction onlineUpdateAction;
	/**
	 * Failures while choosing an update file are only logged.
	 */
	public AcceleratorAction importUpdateAction = new AcceleratorAction("Import Update File..."){
		@Override
		public void actionPerformed(ActionEvent e) {
			try {
				SoftwareUpdater.chooseUpdateFile();
			} catch (Exception ex) {
				Logger.logError(ex);
			}
		}
	};
	public AcceleratorAction aboutAction;
	public AcceleratorAction homePageAction;
	public AcceleratorAction productNameAction;
	public AcceleratorAction helpAction;
	public AcceleratorAction bugReportAction;
	public AcceleratorAction closeEditorAction;
	public AcceleratorAction exitAction;
	public AcceleratorAction openAction;
	public AcceleratorAction newFromClipboardAction;
	public AcceleratorAction saveAsAction;
	public AcceleratorAction exportAction;
	public AcceleratorAction printAction;
	public AcceleratorAction printPdfAction;
	public AcceleratorAction findAction;
	public AcceleratorAction removeFindMarksAction;
	public AcceleratorAction refreshAutoTrimAction;
	public AcceleratorAction removeAutoTrimAction;
	
	/**
	 * Creates the view controller and model manager for open sequences.
	 * @param window the parent UI window that this controller is supposed to manage
	 */
	public SequenceBrowser(MainWindow window) {
		new Vector();
		new FindPanel();
		nextFileAction = new NextFileAction(this, IconRegistry.getIcon(IconRegistry.NEXT_FILE), "Next File in List", KeyEvent.VK_F10, 0);
		previousFileAction = new NextFileAction(this, IconRegistry.getIcon(IconRegistry.PREVIOUS_FILE), "Previous File in List", KeyEvent.VK_F9, 0, -1);
		addFilesAction = new AddFilesAction(this, IconRegistry.getIcon(IconRegistry.ADD_FILES), "Add Files/Directories...");
		closeAllAction = new CloseAllAction(this, IconRegistry.getIcon(), "Close All", KeyEvent.VK_F8, 10);
		closeAction = new CloseSequencesAction(this, IconRegistry.getIcon(IconRegistry.CLOSE), "Close...", KeyEvent.VK_F8);
		sortByEditStateAction = new SortTreeNameDescAction(this, IconRegistry.getIcon(IconRegistry.SORT_EDIT_STATE), "Sort by Edit State", 4);
		sortByEditStateReverseAction = new SortTreeNameDescAction(this, IconRegistry.getIcon(IconRegistry.SORT_EDIT_STATE_REVERSE), "Sort by Edit State (reverse)", 5);
		sortTreeNameAscAction = new SortTreeNameDescAction(this, IconRegistry.getIcon(IconRegistry.SORT_ASC), "Sort Tree by Name A-Z", 0);
		sortTreeNameDescAction = new SortTreeNameDescAction(this, IconRegistry.getIcon(IconRegistry.SORT_DESC), "Sort Tree by Name Z-A");
		sortTreePathAscAction = new SortTreeNameDescAction(this, IconRegistry.getIcon(IconRegistry.SORT_ASC), "Sort Tree by File Path A-Z", 2);
		sortTreePathDescAction = new SortTreeNameDescAction(this, IconRegistry.getIcon(IconRegistry.SORT_DESC), "Sort Tree by File Path Z-A", 3);
		preferencesAction = new PreferencesAction(this, "Preferences...");
		trimLeftAction = new EditorTrimLeftAction(this, IconRegistry.getIcon(IconRegistry.TRIM_LEFT), "Trim Left", KeyEvent.VK_HOME, 10);
		trimRightAction = new EditorTrimRightAction(this, IconRegistry.getIcon(IconRegistry.TRIM_RIGHT), "Trim Right", KeyEvent.VK_END, 10);
		cutByAutoTrimAction = new CutByAutoTrimAction(this, IconRegistry.getIcon(IconRegistry.AUTO_TRIM), "Cut by Auto-trim", KeyEvent.VK_T);
		reverseComplementAction = new ReverseComplementAction(this, "Reverse Complement", KeyEvent.VK_R);
		copySequenceAction = new CopySequenceToClipboardAction(this, "Copy Sequence to Clipboard");
		substituteBaseAction = new EditorSubstituteBaseAction(this, "Substitute Base...");
		deleteBaseAction = new DeleteBaseAction(this, "Delete Base", KeyEvent.VK_DELETE, 0);
		insertBaseAction = new InsertBaseAction(this, "Insert Base...", KeyEvent.VK_INSERT, 0);
		blastSearchAction = new BlastSearchAction(this, IconRegistry.getIcon(IconRegistry.BLAST), "NCBI Blast Search", KeyEvent.VK_B);
		onlineUpdateAction = new OnlineUpdateAction(this, IconRegistry.getIcon(IconRegistry.UPDATE), "Online Update");
		aboutAction = new ShowAboutAction(this, IconRegistry.getIcon(IconRegistry.ABOUT), "About...");
		homePageAction = new OpenHomePageAction(this, IconRegistry.getIcon(IconRegistry.HOME), "Acme Home Page");
		productNameAction = new OpenProductPageAction(this, IconRegistry.getIcon(IconRegistry.PRODUCT), AppConfiguration.getOsType() == 2? "Acme TraceEditPro" : "<html>Acme TraceEdit<em><font color=red>Pro</font></em></html>");
		helpAction = new ShowHelpAction(this, IconRegistry.getIcon(IconRegistry.HELP), "TraceEdit Help (PDF)", KeyEvent.VK_F1, 0);
		bugReportAction = new SendBugReportAction(this, "Send Bug Report...");
		closeEditorAction = new CloseEditorAction(this, IconRegistry.getIcon(IconRegistry.CLOSE_EDITOR), "Close", KeyEvent.VK_F8, 0);
		exitAction = new ExitAction(this, IconRegistry.getIcon(IconRegistry.EXIT), "Exit", KeyEvent.VK_Q);
		openAction = new OpenFileAction(this, IconRegistry.getIcon(IconRegistry.OPEN), "Open...", KeyEvent.VK_O);
		newFromClipboardAction = new NewFromClipboardAction(this, IconRegistry.getIcon(IconRegistry.NEW), "New Sequence from Clipboard");
		saveAsAction = new SaveAsAction(this, IconRegistry.getIcon(IconRegistry.SAVE_AS), "Save As...", KeyEvent.VK_S);
		exportAction = new ExportAction(this, "Export...", KeyEvent.VK_E);
		printAction = new PrintEditorAction(this, IconRegistry.getIcon(IconRegistry.PRINT), "Print...", KeyEvent.VK_P);
		printPdfAction = new PrintEditorToPdfAction(this, IconRegistry.getIcon(IconRegistry.PRINT_PDF), "Print to PDF...");
		findAction = new FindAction(this, IconRegistry.getIcon(IconRegistry.FIND), "Find...", KeyEvent.VK_F);
		removeFindMarksAction = new RemoveFindMarksAction(this, "Remove Find Marks");
		refreshAutoTrimAction = new RefreshTrimMarksAction(this, "Refresh Auto-trim Marks");
		removeAutoTrimAction = new RemoveAutoTrimMarksAction(this, "Remove Auto-trim Marks");
		AppConfiguration.getInstance().getIntOrDefault("list_sort_mode", 0);
		this.parentWindow = window;
		this.editorFrame = window;  
		fileListener = new FileDropHandler(this);
		// The viewport sizer gets the trim settings from the configuration, or defaults if none
		// are stored.
		ViewportSizer.getInstance().settings = loadTrimmingSettings(); 
		dividerLocation = AppConfiguration.getInstance().getIntOrDefault("chrom_split", 0);
		listRenderer = new SequenceFileCellRenderer(this);
		// Must come after every action field above is assigned; updateActionStates reads them all
		// and would throw NullPointerException on an unassigned one.
		updateActionStates();
	}
	
	
	/**
	 * Asynchronously adds a couple of files or directories from an external event.
	 * @param files the files or directories to add
	 */
	public final void addFilesAsync(File[] files) {
		final File[] finalFiles = files;
		// The wait cursor is set on the caller's thread and reset by the task after the files are
		// added.
		editorFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// The loading work runs on a new thread so the caller returns at once.
		Runnable task = new Runnable() {
			public final void run() {
				ProgressDialog dialog = MessageDialog.createProgress(editorFrame, "Adding Files");
				try {
					int oldSize = sequences.getSize();
					MessageDialog.showStatus("Adding Files...", false);
					addFilesRecursive(finalFiles, dialog);
					// The reported count is the growth of the list: 3 entries before and 7 after
					// gives "Added 4 files.", and a growth of 1 gives "Added 1 file.".
					int added = sequences.getSize() - oldSize;
					MessageDialog.showStatus("Added " + added + " file" + (added != 1 ? "s" : "") + ".");
					editorFrame.setCursor(Cursor.getDefaultCursor());
				} catch (RuntimeException err) {
					Logger.logError(err);
				}
				// The progress dialog is closed whether or not a RuntimeException was caught.
				dialog.close();
			}
		}; 
		new Thread(task).start();
	}
	
	/**
	 * Adds a couple of files or directories at once.
	 * @param files the files or directories to add
	 */
	public final void addFiles(File[] files) {
		ProgressDialog dialog = MessageDialog.createProgress(editorFrame, "Adding Files");
		try {
			// The model's selection is cleared before loading; afterwards the entry at the model's
			// selectedIndex is shown.
			sequences.clearSelection();
			addFilesRecursive(files, dialog);
			dialog.close();
			showSequence(sequences.selectedIndex);
		} catch (RuntimeException err) {
			Logger.logError(err);
		}
		dialog.close();
	}

	/**
	 * Helper method to add files recursively.
	 * @param files the array of files to add, may be <code>null</code> or empty
	 * @param dialog dialog when files are added from the main menu, or <code>null</code> if
	 * 		a drop listener is calling this routine 
	 */
	private void addFilesRecursive(File[] files, ProgressDialog dialog) {
		// Cancellation is checked only on entry, so the remaining files of the array being walked
		// are still opened; only deeper directories are skipped.
		if (dialog != null && dialog.cancelled) return; // silently cancel
		// File.listFiles returns null for a directory that cannot be read, so a null array must be
		// accepted here.
		if (files == null || files.length == 0) return; // does happen
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				addFilesRecursive(files[i].listFiles(), dialog);
			} else {
				sequences.openFile(files[i], dialog);
			}
			// States refresh after every entry so next, close and sort become available as the
			// list grows.
			updateActionStates();
		}
	}
	
	/**
	 * Closes one sequence editor.
	 * @param index the index in the list model to remove
	 */
	private void closeSequence(int index) {
		closeSequences(new int[]{index});
	}

	/**
	 * Closes the given sequence editors, asking before modified ones are closed.
	 * @param indexes array of indexes to close
	 */
	private void closeSequences(int[] indexes) {
		if (indexes == null || indexes.length == 0) return; // does happen
		String text;
		
		// remember current selection to avoid stumbling off elsewhere
		File selectedFile = null;
		// The file, not its index, is remembered because removals shift the indexes.
		if (selectedIndex != -1) {
			selectedFile = sequences.getFileAt(selectedIndex);
		}
		// Setting "view.dialog.b_confirm_closing" to false closes modified sequences without
		// asking; by default each is confirmed.
		boolean forceClose = !AppConfiguration.getInstance().getBooleanOrDefault("view.dialog.b_confirm_closing", true);
		// Walking from the last index to the first keeps the earlier indexes valid after each
		// removal, given ascending input.
		for (int i = indexes.length - 1; i >= 0; i--) { 
			int index;
			// skip indexes outside of list boundaries
			if ((index = indexes[i]) < 0 || index >= sequences.getSize()) continue;
			if (!forceClose && sequences.isChangedAt(indexes[i])) {
				text = StringTemplates.replacePlaceholder("Sequence [] is modified, really close without saving?", sequences.getEntryAt(index).toString());
				// Several indexes offer Close, Skip, Close All and Cancel; a single index offers
				// only Close and Cancel, so answer 1 then means Cancel.
				int answer = MessageDialog.showOptions(editorFrame, text, "Really Close?", indexes.length > 1?
						new String[]{"Close", "Skip", "Close All", "Cancel"} :  
						new String[]{"Close", "Cancel"});
				// An answer outside 0 to 3 matches no branch, so the entry stays open and the loop
				// goes on.
				if (answer == 0) { // delete the element and don't save
					sequences.removeAt(index);
				} else if (answer == 1 && indexes.length == 1) { // cancel closing
					return;
				} else if (answer == 1) { // skip, fall trough
				} else if (answer == 2) { // close all
					sequences.removeAt(index);
					// Close All removes this entry and stops asking for the remaining ones.
					forceClose = true;
				} else if (answer == 3) { // cancel
					return;
				}
			} else {
				sequences.removeAt(index);
			}
		}
		
		// If the shown file is still open, only its index is looked up again; otherwise the
		// divider position is kept and the editor cleared.
		if (selectedFile != null && sequences.isOpen(selectedFile)) {
			selectedIndex = sequences.indexOfFile(selectedFile); // correct the index to take a new global position
		} else {
			if (editorFrame.getRightComponent2() instanceof ChromatogramSplitPane) {
				dividerLocation = ((ChromatogramSplitPane) editorFrame.getRightComponent2()).getDividerLocation();
			}
			selectedIndex = -1;
			activeEditor = null;
			showSequence(-1);
		}
		updateActionStates();
	}

	/**
	 * Shows a text sequence in an editor view.
	 * @param index the index in the list model to show in the editor, or -1 for nothing
	 */
	public final void showSequence(int index) {
		// save position of last displayed sequence
		if (activeEditor != null && selectedIndex < sequences.getSize()) {
			final SequenceFile firstSequence = sequences.getEntryAt(selectedIndex); 
			// The cursor position of the sequence being left is stored in openCount and restored
			// when that sequence is shown again.
			firstSequence.openCount = activeEditor.getCursorPosition();
			// Saving the divider lets the next split pane open at the same position.
			if (editorFrame.getRightComponent2() instanceof ChromatogramSplitPane) {
				ChromatogramSplitPane parent = (ChromatogramSplitPane) editorFrame.getRightComponent2();
				dividerLocation = parent.getDividerLocation();
			}
		}
		if (index >= 0) {
			try {
				AbstractModel model = sequences.getModelAt(index);
				if (model != null) {
					// selectedIndex changes only when a model loads; a null model or an
					// IOException keeps the old index but clears the view.
					selectedIndex = index;
					editorFrame.list.setSelectedIndex(index);
					// createEditor sets activeEditor, which the following lines rely on.
					editorFrame.showDocument(createEditor(model));
					updateTitle(model);
					// restore last shown cursor 
					activeEditor.scrollToCursorBase(sequences.getEntryAt(index).openCount);
					activeEditor.clearSelection();
					// request the focus for the editor once pending events are done
					SwingUtilities.invokeLater(new Runnable() {
						// The focus request waits until pending events, including the layout from
						// showDocument, are done; the editor is read again because it may have
						// changed in between.
						public final void run() {
							if (getActiveEditor(SequenceBrowser.this) != null)
								getActiveEditor(SequenceBrowser.this).requestFocusInWindow();
						}
					});
				} else {
					editorFrame.showDocument((JComponent) null);
					updateTitle(null);
				}
			} catch (IOException err) {
				MessageDialog.showError(editorFrame, err);
				editorFrame.showDocument((JComponent) null);
				updateTitle(null);
			}
		} else {
			// Any negative index clears the view and leaves only the version in the title.
			editorFrame.showDocument((JComponent) null);
			updateTitle(null);
		}
	}

	/**
	 * Creates a new or reuses an existing cached editor graphic presentation composite.
	 * Sets general view parameters on creation, but not for cached views. 
	 * @param model the model to create a view and/or presenter for
	 * @return the completed view of the model
	 */
	private JComponent createEditor(AbstractModel model) {
		// Views are cached per model class; only a cached ChromatogramView is reused with the new
		// model, while any other class gets a fresh view that replaces the cache entry.
		SettingsPanelSource editor = (SettingsPanelSource) viewCache.get(model.getClass());
		// attempt to recycle views
		if (editor != null && editor.getPanel() instanceof ChromatogramView) {
			activeEditor = (CodeView) editor.getPanel();
			((ChromatogramView) activeEditor).setModel((GappedSequence) model);
		} else {
			// view factory can create new views  
			if (model instanceof SequenceModel) {
				activeEditor = ViewFactory.createView((SequenceModel) model, false);
				activeEditor.showCursor = true;
				activeEditor.showGrid = true;
				activeEditor.showLabels = false;
				activeEditor.setFillBackground(((SequenceModel) model).hasQualities());
				ViewFactory.createController(activeEditor);
			} else {
				activeEditor = ViewFactory.createView(model, false);
			}
			// A new view starts at base 0; showSequence then scrolls to the stored position.
			activeEditor.scrollToCursorBase(0);
			// viewer actions and accelerator keys
			helpAction.bindTo(activeEditor);
			closeAllAction.bindTo(activeEditor);
			closeAction.bindTo(activeEditor);		
			closeEditorAction.bindTo(activeEditor);		
			nextFileAction.bindTo(activeEditor);
			previousFileAction.bindTo(activeEditor);
			closeEditorAction.bindTo(activeEditor);
			actionManager.homeAction.bindTo(activeEditor);
			// listen to changes of the model
			model.addListener(this);
			// decorate the view with a toolbar
			editor = ViewDecorators.createPresenter(activeEditor);
			// Chromatogram views also map their "trim" key to cut-by-auto-trim.
			if (activeEditor instanceof ChromatogramView) {
				activeEditor.getActionMap().put("trim", cutByAutoTrimAction);
				((AlignmentToolBar) editor).insertAction(cutByAutoTrimAction, 5);
			} else if (activeEditor instanceof CodeView) {
				((AlignmentToolBar) editor).insertAction(cutByAutoTrimAction, 4);
			} 
			((AlignmentToolBar) editor).addGlue();
			((AlignmentToolBar) editor).addAction((Action) closeEditorAction);
			
			// Chromatogram views are wrapped in a split pane; a stored divider above 0 is applied,
			// otherwise the pane keeps its default.
			if (activeEditor instanceof ChromatogramView) {
				ChromatogramSplitPane delegate = new ChromatogramSplitPane(editor);
				if (dividerLocation > 0) {
					delegate.setDividerLocation(dividerLocation);
				}
				editor = delegate;
			}
			// The stored entry is the outermost component, the split pane for chromatogram views,
			// which a later lookup casts and reuses.
			viewCache.put(model.getClass(), editor); 
		}
		// Runs on both paths because activeEditor has changed.
		updateActionStates();
		return (JComponent) editor;
	}

	/**
	 * Enables or disables the actions according to the active editor and the open sequences. 
	 */
	public final void updateActionStates() {
		// Most editing actions need only an open editor; export, print and PDF print need a
		// chromatogram view.
		AbstractSequenceView alignmentEditor = activeEditor;
		saveAsAction.setEnabled(alignmentEditor != null);
		exportAction.setEnabled(alignmentEditor != null && alignmentEditor instanceof ChromatogramView);
		closeEditorAction.setEnabled(alignmentEditor != null);
		findAction.setEnabled(alignmentEditor != null);
		copySequenceAction.setEnabled(alignmentEditor != null);
		removeFindMarksAction.setEnabled(alignmentEditor != null && alignmentEditor.getModel() != null);
		refreshAutoTrimAction.setEnabled(alignmentEditor != null);
		removeAutoTrimAction.setEnabled(alignmentEditor != null);
		reverseComplementAction.setEnabled(alignmentEditor != null);
		substituteBaseAction.setEnabled(alignmentEditor != null);
		deleteBaseAction.setEnabled(alignmentEditor != null);
		insertBaseAction.setEnabled(alignmentEditor != null);
		trimLeftAction.setEnabled(alignmentEditor != null);
		trimRightAction.setEnabled(alignmentEditor != null);
		cutByAutoTrimAction.setEnabled(alignmentEditor != null);
		blastSearchAction.setEnabled(alignmentEditor != null);
		int collectionSize = sequences.getSize();
		// Next, previous and sorting need at least two open entries.
		previousFileAction.setEnabled(collectionSize > 1);
		nextFileAction.setEnabled(collectionSize > 1);
		// enable while list is not empty
		if (collectionSize > 0 && editorFrame.list != null) {
			int[] selection = editorFrame.list.getSelectedIndices();
			closeAction.setEnabled(alignmentEditor != null || selection != null && selection.length > 0);
		} else {
			closeAction.setEnabled(false);
		}
		sortTreeNameAscAction.setEnabled(collectionSize > 1);
		sortTreeNameDescAction.setEnabled(collectionSize > 1);
		sortTreePathAscAction.setEnabled(collectionSize > 1);
		sortTreePathDescAction.setEnabled(collectionSize > 1);
		sortByEditStateAction.setEnabled(collectionSize > 1);
		sortByEditStateReverseAction.setEnabled(collectionSize > 1);
		// instanceof is false for null, so no editor also disables printing.
		printAction.setEnabled(alignmentEditor instanceof ChromatogramView);
		printPdfAction.setEnabled(alignmentEditor instanceof ChromatogramView);
	}


	/**
	 * Sorts the current open sequences in the given mode, keeping the selection.
	 * @param mode mode to sort by
	 */
	private void sortSequences(int mode) {
		if (sequences.getSize() == 0) return; // nothing to do
		// Selected rows and the shown sequence are kept as files because sorting moves indexes;
		// they are looked up again after the sort.
		Vector selected = new Vector();
		int[] selectedIndexes = editorFrame.list.getSelectedIndices();
		for (int i = 0; i < selectedIndexes.length; i++) {
			if (selectedIndexes[i] != -1 && selectedIndexes[i] < sequences.getSize()) {
				selected.add(sequences.getFileAt(selectedIndexes[i]));
			}
		}
		File currentSequence = null; // current index may be negative to show none
		if (selectedIndex != -1 && selectedIndex < sequences.getSize()) {
			currentSequence = sequences.getFileAt(selectedIndex);
		}
		sequences.sort(new SequenceSortComparator(mode));
		// The selection is rebuilt as one single-row interval per remembered file.
		editorFrame.list.clearSelection();
		for (Enumeration it = selected.elements(); it.hasMoreElements(); ) {
			int index = sequences.indexOfFile((File) it.nextElement());
			editorFrame.list.addSelectionInterval(index, index);
		}
		if (currentSequence != null)
			selectedIndex = sequences.indexOfFile(currentSequence); // correct the index to take a new global position
	}

	/**
	 * Imports the sequences chosen by the user from an assembly file.
	 * @param group assembly file to import, must not be <code>null</code>
	 */
	private void importAssembly(SequenceGroup group) {
		Contig[] contigs = group.children;
		Fragment[] fragments = group.getAllItems();
		// Missing contigs or fragments count as none; with neither, an error is shown and nothing
		// is imported.
		if (contigs == null) contigs = new Contig[0]; 
		if (fragments == null) fragments = new Fragment[0]; 
		// The choice list holds contigs first, then fragments; with 2 contigs and 3 fragments,
		// choice 3 is fragment 1.
		String[] sequences = new String[contigs.length + fragments.length];
		if (sequences.length == 0) {
			MessageDialog.showError(parentWindow, "Assembly file " + group.fileName + " contains no sequences.");
			return;
		}
		boolean[] initiallyChecked = new boolean[sequences.length];
		Arrays.fill(initiallyChecked, false);
		int index = 0;
		for (int i = 0; i < contigs.length; i++) {
			// Contigs start checked, fragments unchecked.
			initiallyChecked[index] = true;
			// A single contig is named "Contig", several are "Contig_1", "Contig_2" and so on,
			// matching the file names set on import.
			sequences[index++] = "Contig" + (contigs.length > 1? "_" + (i + 1) : "");
		}
		for (int i = 0; i < fragments.length; i++) {
			sequences[index++] = "Fragment: " + fragments[i].name;
		}

		int[] selected = MessageDialog.showMultiSelect(parentWindow, "RSX Import",
				"Import Sequences from Assembly " + group.fileName,
				sequences, initiallyChecked);
		// A null result or an empty selection imports nothing.
		if (selected == null || selected.length <= 0) return;
		String groupName = group.fileName;
		for (int i = 0; i < selected.length; i++) {
			if (selected[i] < contigs.length) { // a contig
				Contig contig = contigs[selected[i]];
				SequenceModel namedContig = contig; // the contig itself, for the contig editor
				namedContig.setOffsets(contig.getOffsets());
				// The name "group#Contig_n" tells apart entries from the same assembly; imported
				// models start unmodified.
				namedContig.setFileName(groupName + "#" + "Contig"
						+ (contigs.length > 1? "_" + (selected[i] + 1) : ""));
				namedContig.setModified(false);
				this.sequences.addModel(namedContig);
			} else { // must be a fragment
				Fragment fragment = fragments[selected[i] - contigs.length];
				SequenceModel fragmentSequence = (SequenceModel) fragment.getModel();
				fragmentSequence.rawName = group.name + "#" + fragment.name;
				fragmentSequence.setFileName(groupName + "#" + fragment.name);
				fragmentSequence.setModified(false);
				this.sequences.addModel(fragmentSequence);
			}
		}
	}

	/**
	 * Updates information in the application title bar.
	 * @param selectedModel the last selected model
	 */
	private void updateTitle(AbstractModel selectedModel) {
		// The title is the app version, plus for a sequence " - name (650nt, 3 Ns, ...)" or for a
		// composite " - name (Library: 4 sequences)".
		StringBuffer titleBuffer = new StringBuffer(AppConfiguration.getAppVersion());
		if (selectedModel != null) {
			titleBuffer.append(" - " + selectedModel.name);
			if (selectedModel instanceof SequenceModel) {
				SequenceModel chromatogram = (SequenceModel) selectedModel;
				titleBuffer.append(" (" + chromatogram.getLength() + "nt, " + SequenceUtils.countUnknown(chromatogram.getBases()) + " Ns");
				if (chromatogram instanceof GappedSequence && ReverseComplementer.isOutOfBounds((GappedSequence) chromatogram)) {
					titleBuffer.append(", trim");
				}
				if (chromatogram.reverseComplemented) {
					titleBuffer.append(", rc");
				}
				// show Q20, Q20r and MBQ if they are available 
				if (chromatogram.hasQualities()) {
					QualityStats stats = new QualityStats(chromatogram);
					titleBuffer.append(", Q20: " + stats.highQualityCount);
					titleBuffer.append(", Q20r: " + stats.formatHighFraction());
					titleBuffer.append(", MBQ: " + stats.formatMeanQuality());
				}
				titleBuffer.append(")");
			}
			if (selectedModel instanceof CompositeModel) {
				int children = ((CompositeModel) selectedModel).getModelCount();
				titleBuffer.append(" (Library: " + children + " sequences)");
			}
		}
		editorFrame.setTitle(titleBuffer.toString());
	}
	
	/* 
	 * Responds to an event communicated from another object.
	 * @see unnamed.ValueSource#setListener(unnamed.EditOperation)
	 */
	public final void setListener(EditOperation e) {
		// Every model edit repaints the list and rebuilds the title from the edited model.
		editorFrame.list.repaint();
		updateTitle(e.owner);
	}

	/* 
	 * Returns the fixed count of ten.
	 * @see unnamed.ValueSource#getCount()
	 */
	public final int getCount() {
		return 10;
	}

	/**
	 * Opens a sequence file added directly in the application collection.
	 * @param file the sequence file
	 */
	public final void addFile(File file) {
		// Loads synchronously, unlike addFilesAsync, and then shows the model's selected entry.
		addFiles(new File[]{file});
	}
	
	/**
	 * Loads the last trim settings from the configuration, else defaults.
	 * @return trim settings from the configuration or defaults
	 */
	public final FragmentTrimming loadTrimmingSettings() {
		final FragmentTrimming defaults = new FragmentTrimming();
		FragmentTrimming result;
		result = (FragmentTrimming) AppConfiguration.getInstance().getHolder("trimming", defaults, defaults);
		return result;
	}
	
	/**
	 * Sets and saves new trim settings.
	 * @param settings trim settings to serialize
	 */
	public final void saveTrimmingSettings(FragmentTrimming settings) {
		AppConfiguration.getInstance().putHolder("trimming", settings);
		// Saving runs asynchronously; the viewport sizer gets the settings at once so the next
		// layout uses them without waiting.
		AppConfiguration.getInstance().startAsyncSave();
		ViewportSizer.getInstance().settings = settings; // sync settings with viewport sizer
	}
	
	/**
	 * Asks the user to choose some of the open sequences.
	 * @param title title to display
	 * @param prompt the prompt to display for selection
	 * @return array of selected indexes, or <code>null</code>&nbsp;to cancel selection
	 */
	public final int[] chooseSequences(String title, String prompt) {
		ListModel model = editorFrame.list.getModel();
		Object[] elements = new Object[model.getSize()];
		for (int i = 0; i < elements.length; i++) {
			elements[i] = model.getElementAt(i);
		}
		// Elements are copied in list order, so the returned indexes are list indexes; the current
		// list selection starts checked.
		return MessageDialog.showMultiSelect(editorFrame, title, prompt, elements, editorFrame.list.getSelectedIndices());
}

	/**
	 * These static accessors expose private state to the action classes.
	 */
	public static final int getSelectedIndex(SequenceBrowser object) {
		return object.selectedIndex;
	}

	public static final JFileChooser getFileChooser(SequenceBrowser object) {
		return object.fileChooser;
	}

	public static final void setFileChooser(SequenceBrowser object, JFileChooser chooser) {
		object.fileChooser = chooser;
	}

	public static final void closeSequences(SequenceBrowser object, int[] ints) {
		object.closeSequences(ints);
	}
	
	public static final void sortSequences(SequenceBrowser object, int sortMode) {
		object.sortSequences(sortMode);
	}
	
	public static final boolean isImporting(SequenceBrowser object) {
		return object.importing;
	}

	public static final void setImporting(SequenceBrowser object, boolean bool) {
		object.importing = bool;
	}

	public static final AbstractSequenceView getActiveEditor(SequenceBrowser object) {
		return object.activeEditor;
	}
	
	public static final void closeSequence(SequenceBrowser object, int value) {
		object.closeSequence(value);
	}
	
	public static final void setDividerLocation2(SequenceBrowser object, int value) {
		object.dividerLocation = value;
	}
	
	public static final int getDividerLocation2(SequenceBrowser object) {
		return object.dividerLocation;
	}
	
	public static final Window getParentWindow(SequenceBrowser object) {
		return object.parentWindow;
	}
	
	public static final void importAssembly(SequenceBrowser object, SequenceGroup group) {
		object.importAssembly(group);
	}
	
	public static final void addFilesRecursive(SequenceBrowser object, File[] files, ProgressDialog dialog) {
		object.addFilesRecursive(files, dialog);
	}
	
}
