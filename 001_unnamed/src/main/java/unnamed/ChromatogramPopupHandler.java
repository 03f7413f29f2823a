/*
 * Connects a chromatogram view to keyboard actions, mouse gestures and a context popup menu. The
 * view constructor registers named actions in the view's action map, builds the menu from them,
 * installs itself as mouse handler and sequence listener, binds keys, then refreshes enable states
 * through setListener. Clicks and presses map an x coordinate to the nearest base and move the
 * cursor there. Left drags on a grid extend the selection, and middle drags change trace scale or
 * opacity. A popup trigger shows the menu with items enabled for the clicked position. Enable
 * states are recomputed later on the event thread.
 */
package unnamed;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public final class ChromatogramPopupHandler extends SequenceEditorActions implements SwingConstants {

    public ChromatogramView view;
    public int hoveredIndex = 0; // Hovered base in unzoomed view.
    public int lastDragX = -1, lastDragY = -1; // Last coordinates of linear drags.
    /**
     * Applied once per drag event, multiplying or dividing: the first scales verticalScale on
     * horizontal moves, the second scales trackOpacity on vertical moves, so three rightward
     * events raise the scale by 1.1³ ≈ 1.33.
     */
    public float horizontalDragFactor = 1.1f, verticalDragFactor = 1.1f;
    /**
     * -1 means no axis chosen yet, 1 locks a middle drag to horizontal scaling, 0 to vertical
     * opacity; reset on release.
     */
    public int dragDirection = -1;
    /**
     * Base offered by the insert menu item; chosen in showPopupMenu from the trace values at the
     * clicked position.
     */
    public char selectedBase = 'A';

    /**
     * Cached view action map, set by registerActions and read by updateActionStates through
     * getActionMap2.
     */
    private ActionMap actionMap;

    public JPopupMenu popupMenu = new JPopupMenu();
    public JMenuItem exportMenuItem = new JMenuItem();
    public JMenuItem insertBaseMenuItem = new JMenuItem();
    public JCheckBoxMenuItem showTracesMenuItem = new JCheckBoxMenuItem();
    public JCheckBoxMenuItem showOriginalCallsMenuItem = new JCheckBoxMenuItem();
    public JMenuItem copySequenceMenuItem = new JMenuItem();

    /**
     * Any exception from menu setup is logged rather than thrown, so construction always
     * completes.
     */
    public ChromatogramPopupHandler() {
	super();
	new JMenuItem();
	try {
	    initMenuItems();
	} catch (Exception e) {
	    Logger.logError(e);
	}
    }

    public ChromatogramPopupHandler(ChromatogramView view) {
	super();
	new JMenuItem();
	try {
	    this.view = view;
	    registerActions();
	    if (view.pending)
		disableMarkActions();
	    // Must follow registerActions, because the menu items fetch their actions by name from the
	    // view's action map.
	    initMenuItems();

	    view.setAutoscrolls(true);

	    view.setMouseHandler(this);

	    SequenceModel sequence = view.model3;
	    sequence.addListener(this);
	    Math.round(sequence.length() / sequence.getBases().length);

	    showTracesMenuItem.setSelected(view.showTraces);
	    showOriginalCallsMenuItem.setSelected(view.showModel);

	    // The bindings map keys to action names, which resolve against the entries registered
	    // above.
	    initKeyBindings(view.getInputMap());
	    // Called with null once at startup so undo/redo and enable states match the sequence
	    // before any edit happens.
	    setListener(null);
	} catch (Exception e) {
	    Logger.logError(e);
	}
    }

    public static final void initKeyBindings(InputMap inputMap) {
	SequenceEditorActions.initKeyBindings(inputMap);
	// The name must match the key under which ChangeQualitiesAction is registered in
	// registerActions.
	inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_DOWN_MASK), "multiple_replace");
    }

    private void registerActions() {
	// super.initActions runs first, so any inherited entry stored under one of the keys below is
	// replaced by ActionMap.put.
	actionMap = view.getActionMap();
	super.initActions(actionMap);
	// Actions relevant for ChromatogramView:
	actionMap.put("copySelection", new CopySelectionAction(this, "Copy Selection to Clipboard", KeyEvent.VK_C));
	actionMap.put("delete", new DeleteBaseAction(this, "Delete Base", KeyEvent.VK_DELETE, 0));
	actionMap.put("replace", new ReplaceBaseAction(this, "Substitute Base..."));
	actionMap.put("multiple_replace", new ChangeQualitiesAction(this, "Change Qualities of Selected Bases...",
		KeyEvent.VK_E));
	actionMap.put("insert", new InsertBaseAction(this, "Insert Base...", KeyEvent.VK_INSERT, 0));
	actionMap.put("multiple_delete", new MultipleDeleteAction(this, "Delete Selected Bases"));
	actionMap.put("reset", new AcceleratorAction("Reset Sequence") {
	    public final void actionPerformed(ActionEvent e) {
		view.model3.reset();
	    }
	});
	actionMap.put("trim_left", new TrimLeftAction(this, IconRegistry.getIcon(IconRegistry.TRIM_LEFT), "Trim Left",
		KeyEvent.VK_HOME, InputEvent.CTRL_MASK | InputEvent.ALT_MASK));
	actionMap.put("trim_right", new TrimRightAction(this, IconRegistry.getIcon(IconRegistry.TRIM_RIGHT),
		"Trim Right", KeyEvent.VK_END, InputEvent.CTRL_MASK | InputEvent.ALT_MASK));
	actionMap.put("left", new LeftAction(this));
	actionMap.put("right", new MoveRightAction(this));
	actionMap.put("blockLeft", new BlockLeftAction(this));
	actionMap.put("blockRight", new BlockRightAction(this));

	actionMap.put("pos1", new HomeAction(this));
	actionMap.put("end", new EndAction(this));

	actionMap.put("Undo", new UndoAction(this, IconRegistry.getIcon(IconRegistry.UNDO), "Undo", KeyEvent.VK_Z));
	actionMap.put("Redo", new RedoAction(this, IconRegistry.getIcon(IconRegistry.REDO), "Redo", KeyEvent.VK_Z,
		InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK));

	actionMap.put("debug", new DumpEditHistoryAction(this));

	actionMap.put("print", new PrintChromatogramAction(this, IconRegistry.getIcon(IconRegistry.PRINT), "Print...",
		KeyEvent.VK_P));
	actionMap.put("printToPDF", new PrintChromatogramToPdfAction(this, IconRegistry.getIcon(IconRegistry.PRINT_PDF),
		"Print to PDF..."));

	actionMap.put("zoomIn", new ZoomInAction(this, IconRegistry.getIcon(IconRegistry.ZOOM_IN), "Zoom In"));
	actionMap.put("zoomOut", new ZoomOutAction(this, IconRegistry.getIcon(IconRegistry.ZOOM_OUT), "Zoom Out"));
	actionMap.put("zoomDefault", new ZoomDefaultAction(this, IconRegistry.getIcon(IconRegistry.ZOOM_DEFAULT),
		"Set Zoom to Default"));

    }

    // ////////// MouseListener interface. ///////////////////////////////////////

    public final void mouseClicked(MouseEvent e) {
	// A click inside drawnBounds toggles checked and stops. When unchecked, a click in the
	// top-left square of the visible area, one icon height per side, fires view.action. For
	// example, with a 16-pixel icon, y 10 at 12 pixels right of the visible left edge qualifies.
	// Otherwise the cursor moves to the base nearest the click.
	view.requestFocusInWindow();
	if (view.drawnBounds != null) {
	    if (view.drawnBounds.contains(e.getPoint())) {
		view.setChecked(!view.checked);
		return;
	    } else if (!view.checked) {
		int h = IconRegistry.getIcon(IconRegistry.COLLAPSE).getIconHeight();
		if (e.getY() <= h && (e.getX() - view.getVisibleRect().getX()) <= h) {
		    view.action.actionPerformed(null);
		    return;
		}
	    }
	}
	hoveredIndex = view.getBaseIndexAt(e.getX());
	int di = findBaseIndex(hoveredIndex);
	if (di != -1) {
	    view.selectCursorBase(di);
	}
	// Popup triggers are checked on click, press and release, because platforms report the trigger
	// on different mouse events.
	if (e.isPopupTrigger())
	    showPopupMenu(e.getX(), e.getY());
    }

    public final void mousePressed(MouseEvent e) {
	hoveredIndex = view.getBaseIndexAt(e.getX());
	int di = findBaseIndex(hoveredIndex);
	// Equality with the mask means the right button alone, with no modifier keys; the cursor moves
	// only when a base sits exactly at that position.
	if (e.getModifiers() == InputEvent.BUTTON3_MASK && isBaseAt(hoveredIndex)) {
	    hoveredIndex = view.getBaseIndexAt(e.getX());
	    int cursorBase = view.getBaseIndexAt(e.getX());
	    if (di != -1) {
		view.selectCursorBase(di);
	    }
	}
	// A plain left press starts a new selection at the position, with the end cleared to -1 until
	// a drag sets it.
	if (e.getModifiers() == InputEvent.BUTTON1_MASK && view.showGrid) {
	    int bi = view.getBaseIndexAt(e.getX());
	    if (view.model3.containsPosition(bi)) {
		view.setSelectionStart(view.getBaseIndexAt(e.getX()));
		view.setSelectionEnd(-1);
	    }
	}
	if (e.isPopupTrigger())
	    showPopupMenu(e.getX(), e.getY());
    }

    public final void mouseReleased(MouseEvent e) {
	if (e.isPopupTrigger())
	    showPopupMenu(e.getX(), e.getY());
	// Clearing the drag state lets the next middle drag start fresh and choose either axis.
	lastDragX = lastDragY = -1;
	dragDirection = -1;
    }

    // ////////// MouseMotionListener interface. /////////////////////////////////

    public final void mouseDragged(MouseEvent e) {
	// A 1×1 rectangle at the pointer keeps the drag point scrolled into view.
	Rectangle r = new Rectangle(e.getX(), e.getY(), 1, 1);
	view.scrollRectToVisible(r);

	if (e.getModifiers() == InputEvent.BUTTON1_MASK && view.showGrid) {
	    int bi = view.getBaseIndexAt(e.getX());
	    // The selection end is clamped into the model's start and end positions, so dragging past
	    // either end stops there.
	    bi = Math.max(bi, view.model3.getStartPosition());
	    bi = Math.min(bi, view.model3.getEndPosition());
	    view.setSelectionEnd(bi);
	    return;
	}
	if (e.getModifiers() == InputEvent.BUTTON2_MASK) {
	    // The first drag event only records coordinates, because both are -1. After that, the
	    // first axis that moves sets dragDirection and blocks the other axis until release: a move
	    // from x 100 to 105 multiplies the scale by 1.1 and sets direction 1.
	    if (lastDragX != -1 && dragDirection != 0) {
		if (e.getX() > lastDragX) {
		    view.setVerticalScale(view.verticalScale * horizontalDragFactor);
		    dragDirection = 1;
		} else if (e.getX() < lastDragX) {
		    view.setVerticalScale(view.verticalScale / horizontalDragFactor);
		    dragDirection = 1;
		}
	    }
	    if (lastDragY != -1 && dragDirection != 1) {
		if (e.getY() < lastDragY) {
		    view.setTrackOpacity(view.trackOpacity * verticalDragFactor);
		    dragDirection = 0;
		} else if (e.getY() > lastDragY) {
		    view.setTrackOpacity(view.trackOpacity / verticalDragFactor);
		    dragDirection = 0;
		}
	    }
	    lastDragX = e.getX();
	    lastDragY = e.getY();
	}
    }

    public final void mouseMoved(@SuppressWarnings("unused") MouseEvent e) {
    }

    /**
     * Maps a position to an index in model.positions, which binarySearch needs sorted ascending. A
     * negative x gives -1, an exact hit its index, a position before the first 0, and after the
     * last the last index. Otherwise it picks the nearer neighbour, with ties going to the next.
     * With {10,20,30} and x 14, the search returns -2, and 4 < 6 picks index 0; with x 15, 5 < 5
     * fails, giving index 1.
     */
    private int findBaseIndex(int x) {
	if (x < 0)
	    return -1;
	int index = -1;
	GappedSequence model = view.model3;
	index = Arrays.binarySearch(model.positions, x);
	if (index >= 0)
	    return index; // base found
	if (index == -1)
	    return 0;
	// no base found at x --- now check if we are near another base
	if (index == -model.positions.length - 1)
	    return model.positions.length - 1;
	if (x - model.positions[-index - 2] < model.positions[-index - 1] - x)
	    index = -index - 2; // closer to the previous base
	else
	    index = -index - 1; // closer to the next base
	return index;
    }

    /**
     * True only for an exact hit in positions; unlike findBaseIndex, nearby positions do not
     * count.
     */
    private boolean isBaseAt(int x) {
	if (x < 0)
	    return false;
	int index = -1;
	GappedSequence model = view.model3;
	index = Arrays.binarySearch(model.positions, x);
	if (index >= 0)
	    return true;
	return false;
    }

    // ///////////////////////////////////////////////////////////////////////////

    private void initMenuItems() throws Exception {
	// Menu order is mark actions, edit actions (interactive views only), display toggles,
	// clipboard and export items (grid or labels only), then info and preferences.
	copySequenceMenuItem.setText("Copy Sequence to Clipboard");
	copySequenceMenuItem.setIcon(IconRegistry.getIcon());
	copySequenceMenuItem.addActionListener(new ActionListener() {

	    public final void actionPerformed(@SuppressWarnings("unused") ActionEvent e) {
		char[] bases = view.getSequenceModel().getSequenceChars();
		ClipboardIO.setClipboardText(new String(bases));
	    }

	});

	exportMenuItem.setText("Export Chromatogram to File...");
	exportMenuItem.setIcon(IconRegistry.getIcon());

	exportMenuItem.addActionListener(new ActionListener() {
	    public final void actionPerformed(ActionEvent e) {
		exportChromatogram(e);
	    }
	});

	insertBaseMenuItem.setText("Insert Base Call  'A'");
	insertBaseMenuItem.setIcon(IconRegistry.getIcon());

	insertBaseMenuItem.addActionListener(new ActionListener() {
	    public final void actionPerformed(ActionEvent e) {
		insertBaseCall(e);
	    }
	});

	showTracesMenuItem.setText("Show Traces");
	showTracesMenuItem.setIcon(IconRegistry.getIcon());
	showTracesMenuItem.addActionListener(new ActionListener() {
	    public final void actionPerformed(ActionEvent e) {
		toggleTraces(e);
	    }
	});

	showOriginalCallsMenuItem.setText("Show Original Base Calls");
	showOriginalCallsMenuItem.setIcon(IconRegistry.getIcon());
	showOriginalCallsMenuItem.addActionListener(new ActionListener() {
	    public final void actionPerformed(ActionEvent e) {
		toggleOriginalCalls(e);
	    }
	});

	// showPopupMenu sets highlightedBase; closing or cancelling the menu clears it to -1.
	popupMenu.addPopupMenuListener(new PopupMenuListener() {

	    public final void popupMenuCanceled(PopupMenuEvent e) {
		view.highlightedBase = -1;
	    }

	    public final void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
		view.highlightedBase = -1;
	    }

	    public final void popupMenuWillBecomeVisible(PopupMenuEvent e) {
	    }

	});

	// These lookups rely on entries already in the view's action map, which is why this runs after
	// registerActions.
	popupMenu.add(new JMenuItem(view.getActionMap().get("markCurrent")));
	addActionToMenu(popupMenu, "markAmbiguity");
	addActionToMenu(popupMenu, "markLowQualities");
	popupMenu.add(new JMenuItem(view.getActionMap().get("findMark")));
	popupMenu.add(new JMenuItem(view.getActionMap().get("findClear")));

	popupMenu.addSeparator();
	if (view.isInteractive()) {

	    popupMenu.add(new JMenuItem(view.getActionMap().get("replace")));
	    popupMenu.add(new JMenuItem(view.getActionMap().get("delete")));
	    popupMenu.add(new JMenuItem(view.getActionMap().get("insert")));
	    popupMenu.addSeparator();
	    popupMenu.add(new JMenuItem(view.getActionMap().get("multiple_replace")));
	    popupMenu.add(new JMenuItem(view.getActionMap().get("multiple_delete")));
	    popupMenu.addSeparator();

	    popupMenu.add(new JMenuItem(view.getActionMap().get("trim_left")));
	    popupMenu.add(new JMenuItem(view.getActionMap().get("trim_right")));
	    popupMenu.add(insertBaseMenuItem);
	    if (view.showCursor) {
		popupMenu.addSeparator();
		popupMenu.add(new JMenuItem(view.getActionMap().get("reverse_complement")));
	    }
	}

	popupMenu.addSeparator();
	popupMenu.add(showTracesMenuItem);
	popupMenu.add(showOriginalCallsMenuItem);

	// A separator is added only when at least one of the two sections below adds items.
	if (view.showLabels || view.showGrid)
	    popupMenu.addSeparator();

	if (view.showGrid) {
	    popupMenu.add(view.getActionMap().get("copySelection"));
	    popupMenu.add(copySequenceMenuItem);
	}
	if (view.showLabels) {
	    popupMenu.add(exportMenuItem);
	    popupMenu.add(view.getActionMap().get("print"));
	}
	popupMenu.addSeparator();
	popupMenu.add(view.getActionMap().get("info"));
	popupMenu.add(view.getActionMap().get("preferences"));
    }

    public final void exportChromatogram(ActionEvent e) {
	MessageDialog.saveData(view.getParentFrame(), view.getSequenceModel());
    }

    public final void insertBaseCall(ActionEvent e) {
	// The position comes from the action command that showPopupMenu stores on this item. The base
	// is inserted with its default quality, and the cursor then moves to the index nearest that
	// position.
	int position = Integer.parseInt(e.getActionCommand());
	view.model3.insertBase(position, selectedBase, SequenceUtils.getDefaultQuality(selectedBase));
	int index = findBaseIndex(position);
	view.selectCursorBase(index);
    }

    /**
     * Chooses the base whose trace value equals the quality read at y. Because all values are
     * ints, an absolute difference below 1 means equal. Bases are checked in A, C, G, T order,
     * falling back to the highest value with ties in the same order. For example, a=40, b=55,
     * c=10, d=55 and yq=30 match nothing, and the max 55 hits b first, giving 'C'.
     */
    private void showPopupMenu(int x, int y) {
	updateInsertItemText();
	GappedSequence q = view.model3;
	int position = view.getBaseIndexAt(x);
	view.highlightedBase = position;
	int index = findBaseIndex(position);

	// Edit items need an interactive view, a position inside the model and a writable sequence.
	boolean insertable = view.isInteractive() && q.containsPosition(position) && !q.readOnly;

	int a = q.columnValues[position];
	int b = q.secondaryValues[position];
	int c = q.tertiaryValues[position];
	int d = q.quaternaryValues[position];

	int yq = view.getQualityAtY(y);

	if (Math.abs(yq - a) < 1) {
	    selectedBase = 'A';
	} else if (Math.abs(yq - b) < 1) {
	    selectedBase = 'C';
	} else if (Math.abs(yq - c) < 1) {
	    selectedBase = 'G';
	} else if (Math.abs(yq - d) < 1) {
	    selectedBase = 'T';
	} else {
	    int max = Math.max(Math.max(a, b), Math.max(c, d)); // No base found; use highest.
	    if (max == a)
		selectedBase = 'A';
	    else if (max == b)
		selectedBase = 'C';
	    else if (max == c)
		selectedBase = 'G';
	    else if (max == d)
		selectedBase = 'T';
	}

	insertBaseMenuItem.setForeground(AbstractSequenceView.colorForBase(selectedBase));
	insertBaseMenuItem.setText("Insert Base Call '" + selectedBase + "' (q=" + SequenceUtils.getDefaultQuality(selectedBase) + ")");
	// The position travels to insertBaseCall through the action command.
	insertBaseMenuItem.setActionCommand(String.valueOf(position));

	insertBaseMenuItem.setEnabled(insertable);

	// These states are set just before showing, so they reflect the current selection and clicked
	// position.
	view.getActionMap().get("copySelection").setEnabled(view.hasSelection() && !q.readOnly);

	view.getActionMap().get("multiple_delete").setEnabled(view.hasSelection() && insertable);
	view.getActionMap().get("multiple_replace").setEnabled(view.hasSelection() && insertable);
	view.getActionMap().get("delete").setEnabled(insertable);
	view.getActionMap().get("insert").setEnabled(insertable);
	view.getActionMap().get("replace").setEnabled(insertable);

	popupMenu.pack();
	// Shown 15 pixels right of the pointer.
	popupMenu.show(view, x + 15, y);
    }

    private void updateInsertItemText() {
	insertBaseMenuItem.setForeground(ChromatogramView.colorForBase(selectedBase));
	insertBaseMenuItem.setText("Insert Base Call '" + selectedBase + "' (q=" + SequenceUtils.getDefaultQuality(selectedBase) + ")");
    }

    private void updateActionStates() {
	// Deferred with invokeLater, so the work runs on the event dispatch thread after the current
	// event finishes.
	SwingUtilities.invokeLater(new Runnable() {
	    public final void run() {
		final SequenceModel q = view.getSequenceModel();
		Object[] array = getActionMap2(ChromatogramPopupHandler.this).keys();
		for (int i = 0; i < array.length; i++) {
		    // Every action in the cached map follows the read-only flag first; a read-only
		    // sequence returns below with everything disabled.
		    getActionMap2(ChromatogramPopupHandler.this).get(array[i]).setEnabled(!q.readOnly);
		}
		insertBaseMenuItem.setEnabled(!q.readOnly);
		setActionEnabled("copySelection", !q.readOnly);
		copySequenceMenuItem.setEnabled(!q.readOnly);
		exportMenuItem.setEnabled(!q.readOnly);
		showOriginalCallsMenuItem.setEnabled(!q.readOnly);
		showTracesMenuItem.setEnabled(!q.readOnly);
		if (q.readOnly)
		    return;

		// For writable sequences, edit actions then follow isInteractive, and Undo and Redo also
		// need canUndo and canRedo.
		final boolean temp = view.isInteractive();

		setActionEnabled("trim_left", temp);
		setActionEnabled("trim_right", temp);
		setActionEnabled("delete", temp);
		setActionEnabled("replace", temp);
		setActionEnabled("insert", temp);
		insertBaseMenuItem.setEnabled(temp);
		setActionEnabled("multiple_delete", temp);
		setActionEnabled("Undo", temp && q.canUndo());
		setActionEnabled("Redo", temp && q.canRedo());

		setActionEnabled("reverse_complement", temp);
		setActionEnabled("trim", temp);

		setActionEnabled("cropToSelection", temp && view.hasSelection());
		setActionEnabled("reset", temp);

	    }
	});
    }

    public final void toggleTraces(ActionEvent e) {
	view.setShowTraces(showTracesMenuItem.isSelected());
    }

    public final void toggleOriginalCalls(ActionEvent e) {
	view.setShowModel(showOriginalCallsMenuItem.isSelected());
    }

    /**
     * The argument is ignored; each call refreshes undo/redo, then schedules updateActionStates.
     */
    public final void setListener(EditOperation e) {
	updateUndoRedo();

	updateActionStates();
    }

    public final AbstractSequenceView getEditor() {
	return view;
    }

    public final void addActionToMenu(JPopupMenu menu, String actionName) {
	final Action action = view.getActionMap().get(actionName);
	// Only AcceleratorAction instances get a ToggleMenuItem; any other action, or a missing name,
	// adds nothing.
	if (action instanceof AcceleratorAction)
	    menu.add(new ToggleMenuItem((AcceleratorAction) action));
    }

    /**
     * Static accessors give other classes the private base lookup and the cached action map.
     */
    public static final int findBaseIndex(ChromatogramPopupHandler handler, int x) {
	return handler.findBaseIndex(x);
    }

    public static final ActionMap getActionMap2(ChromatogramPopupHandler handler) {
	return handler.actionMap;
    }
}
