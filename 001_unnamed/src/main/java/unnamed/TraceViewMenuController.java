/*
 * Connects a contig editor's consensus panel to its actions, key bindings, popup menus and mouse
 * input, and keeps menu and action enablement in step with the contig model. The constructor takes
 * the model, the panel and the owning controller from the FragmentPanel it is given. It registers
 * this object as model listener and mouse handler, then builds actions, menus and key bindings in
 * that order, because the menus look actions up by name in the panel's action map. Mouse handlers
 * move the cursor, select rows and columns, open or hide fragment trace views, and show one of two
 * popups. Model events arrive in setListener, which refreshes enablement and the lazily built
 * reference alignment and ORF grids. Static accessors let separate action classes reach the
 * private state and helpers.
 */
package unnamed;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.ButtonGroup;
import javax.swing.InputMap;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/** Controller for the contig editor's fragment panel: actions, key bindings,
 * popup menus and mouse handling. */
public final class TraceViewMenuController extends SequenceEditorActions
        implements SwingConstants {
    // lookup table of open external views, keyed by action name
    private Hashtable openWindows = new Hashtable();
    /** The assembly viewer this editor is monitoring */
    private FragmentPanel contigController;
    /** The fragment display panel */
    public ContigEditorView fragmentPanel;
    /**
     * Built on the first updateAlignmentViews call and reused afterwards. Each later call replaces
     * its sequences with either the consensus alone or the consensus and the reference.
     */
    private AlignmentModel sequenceModel = null;
    /**
     * Scroll-decorated reference alignment view. It stays null until updateAlignmentViews runs
     * with its first flag true while reference data exists; after that it is only updated, never
     * rebuilt.
     */
    private JComponent consensusView;
    /**
     * Scroll-decorated ORF grid. It is null until updateAlignmentViews runs with its second flag
     * true, and the orfMode listener in the constructor only touches it once it exists.
     */
    private JComponent orfView;

    /** The currently focused trace view */
    private CodeView currentFragmentView = null;
    /** The action map for this panel: Contains all the actions */
    private ActionMap actionMap;
    /** The sequence data */
    public Contig traceData;

    /**
     * Context menu for the consensus panel itself, filled once by initMenus. Its optional entries
     * depend on the panel's interactive, cursor, grid and label flags as they were at
     * construction.
     */
    public JPopupMenu fragmentPopupMenu = new JPopupMenu();

    /** The matching style submenu */
    public JMenu matchingStyleMenu;
    /** The menu item with the mismatches colored */
    public JRadioButtonMenuItem mismatchColoredItem = new JRadioButtonMenuItem("Mismatches Colored");
    /** The menu item with the mismatches unmarked */
    public JRadioButtonMenuItem mismatchUnmarkedItem = new JRadioButtonMenuItem("Mismatches Unmarked");
    /** The menu item with the mismatches displayed blast style */
    public JRadioButtonMenuItem blastStyleItem = new JRadioButtonMenuItem("Mismatches in BLAST Style");
    /** The orf menu */
    public JMenu orfMenu;
    /**
     * The consensus copy and export items are added to the popup only when the panel shows labels.
     * updateEnabledStates disables them when the model is read-only.
     */
    public JMenuItem copyConsensusItem = new JMenuItem();
    public JMenuItem exportConsensusItem = new JMenuItem();
    public JMenuItem copySelectionItem = new JMenuItem();

    /**
     * Context menu for the fragment label column, shown by showFragmentPopup. Its open and close
     * items act on hoveredFragment, which that method sets just before showing the menu.
     */
    public JPopupMenu fragmentMenu = new JPopupMenu();
    public JMenuItem openFragmentItem = new JMenuItem("Open Fragment", IconRegistry.getIcon());
    public JMenuItem openAllFragmentsItem = new JMenuItem("Open All Fragments", IconRegistry.getIcon());
    public JMenuItem closeFragmentItem = new JMenuItem("Close Fragment", IconRegistry.getIcon());
    public JMenuItem closeOtherFragmentsItem = new JMenuItem("Close Other Fragments", IconRegistry.getIcon());
    public JMenuItem closeAllFragmentsItem = new JMenuItem("Close All Fragments", IconRegistry.getIcon());
    public JMenuItem configureSortOrderItem = new JMenuItem("Configure Fragments Sort Order...", IconRegistry.getIcon());

    // fragment row where the mouse is located when user right clicks
    public int hoveredFragment = -1;
    /** used to check of widget size for fixing screen update */
    public int previousPreferredHeight = 0;



    /**
     * Order matters here. installActions fills the panel's action map before initMenus and
     * createOrfMenu look entries up by name, and updateEnabledStates needs orfMenu and
     * matchingStyleMenu from initMenus. Any exception is logged and ends construction early, so
     * listeners and menus after the failing step stay unregistered.
     */
    public TraceViewMenuController(FragmentPanel contigController) {
        new ButtonGroup();
        try {
            this.contigController = contigController;
            // The model and panel come from the controller, so fragmentPanel is the same object as
            // the controller's contigView, which the ORF menu listeners change directly.
            this.traceData = contigController.model4;
            this.fragmentPanel = contigController.contigView;
            if (traceData != null) traceData.addListener(this);
            installActions();
            initMenus();
            updateEnabledStates();

            // This controller becomes the mouse handler of both the controller and the panel, and
            // it also listens to the label column. Clicks on any of them reach mouseClicked,
            // mousePressed and mouseReleased, which tell them apart by the event source.
            this.contigController.setMouseHandler(this);
            this.fragmentPanel.setMouseHandler(this);
            this.fragmentPanel.getLabelComponent().addMouseListener(this);

            // Each trace view reported as the new value of this property gets this controller as
            // its mouse listener. Its clicks then reach the CodeView branch of the mouse handlers,
            // which selects the view's row.
            contigController.addPropertyChangeListener("trace_view_change",
                    new PropertyChangeListener() {
                        public final void propertyChange(PropertyChangeEvent event) {
                            CodeView newValue = (CodeView) event.getNewValue();
                            if (newValue != null) {
                                newValue.addMouseListener(TraceViewMenuController.this);
                            }
                        }
                    });

            // when the ORF matching mode of the fragmentPanel is changed...
            fragmentPanel.addPropertyChangeListener("orfMode",
                    new PropertyChangeListener() {
                        public final void propertyChange(PropertyChangeEvent event) {
                            // ORF modes run from -1 for none, through 0 to 2 for single frames, to
                            // 3 for all frames. The reference stores the same value, except that 3
                            // is stored as 0. For example, "+1 ORF" stores 1 and "All ORFs" stores
                            // 0. Event 21 is fired only when the incoming value differs from the
                            // mode the reference holds.
                            int newValue = ((Integer) event.getNewValue()).intValue();
                            // fire event for reference sequence
                            SequenceGroup refSeq = traceData.owner;
                            if (refSeq != null) {
                                ReferenceSequence refSequence = refSeq.selection.reference;
                                if (newValue != refSequence.orfMode) {
                                    refSequence.orfMode = (newValue != 3) ?
                                            newValue : 0;
                                    traceData.fireEvent(21);
                                }
                            }
                            // fire event for ORF mode panel
                            if (orfView != null) {
                                // The grid exists only after updateAlignmentViews has created it.
                                // It is switched to the new mode, and the views are then refreshed
                                // without creating any new view.
                                ScoreGrid orfGrid = (ScoreGrid) ((SettingsPanelSource) orfView).getPanel();
                                // turn off edit row view highlighting
                                orfGrid.highlightEditingRow = false;
                                if (orfGrid != null) {
                                    orfGrid.setMode(newValue);
                                    updateAlignmentViews(false, false);
                                }
                            }
                        }
                    });

            // on gain or loose focus of fragment display panel
            fragmentPanel.addFocusListener(new FocusListener() {
                // Both gaining and losing focus recompute the forced focus, because
                // updateFocusedFragment grants it only while the panel holds keyboard focus.
                public final void focusGained(FocusEvent event) {
                    updateFocusedFragment();
                }

                public final void focusLost(FocusEvent event) {
                    updateFocusedFragment();
                }
            });

            // The three match-style items are joined into one exclusive radio group only when the
            // model, or its fragment array, is null or holds more than one fragment.
            if(traceData == null || traceData.fragments == null || traceData.fragments.length > 1) {
                // configure the mismatch drawing style radio button group
                ButtonGroup group = new ButtonGroup();
                group.add(mismatchColoredItem);
                group.add(mismatchUnmarkedItem);
                group.add(blastStyleItem);
            }


            // initialize the key bindings
            initKeyBindings(this.contigController.getInputMap());
            initKeyBindings(fragmentPanel.getInputMap());

            // The label column menu starts with its own ORF submenu, built apart from the one in
            // the panel popup. Each submenu syncs its radio items from the panel when it opens.
            fragmentMenu.add(createOrfMenu());

            fragmentMenu.addSeparator();
            fragmentMenu.add(openFragmentItem);
            fragmentMenu.add(openAllFragmentsItem);

            fragmentMenu.addSeparator();
            fragmentMenu.add(closeFragmentItem);
            fragmentMenu.add(closeOtherFragmentsItem);
            fragmentMenu.add(closeAllFragmentsItem);

            fragmentMenu.addSeparator();
            fragmentMenu.add(configureSortOrderItem);

            /** The open action */
            openFragmentItem.addActionListener(new ActionListener() {
                public final void actionPerformed(ActionEvent event) {
                    // Uses the row that showFragmentPopup stored when the menu was opened.
                    TraceViewMenuController.this.contigController.showFragment(hoveredFragment);
                }
            });
            /** The open all action */
            openAllFragmentsItem.addActionListener(new ActionListener() {
                public final void actionPerformed(ActionEvent event) {
                    // Hides every trace view first, then shows one for each row the panel reports
                    // as visible. Passing false skips the relayout for each row, and a single
                    // relayout follows the loop.
                    contigController.hideAllFragments();
                    for(int i = 0; i < traceData.getCount(); i++) {
                        if(fragmentPanel.isRowVisible(i))
                            TraceViewMenuController.this.contigController.showFragment(i, false);
                    }
                    TraceViewMenuController.this.contigController.relayout();
                }
            });
            /** The close action */
            closeFragmentItem.addActionListener(new ActionListener() {
                public final void actionPerformed(ActionEvent event) {
                    contigController.hideFragmentAt(hoveredFragment);
                }
            });
            /** The close others action */
            closeOtherFragmentsItem.addActionListener(new ActionListener() {
                public final void actionPerformed(ActionEvent event) {
                    // Hiding everything and then showing the hovered row leaves only that fragment
                    // requested open.
                    contigController.hideAllFragments();
                    contigController.showFragment(hoveredFragment);
                }
            });
            /** The close all action */
            closeAllFragmentsItem.addActionListener(new ActionListener() {
                public final void actionPerformed(ActionEvent event) {
                    contigController.hideAllFragments();
                }
            });
            /** The menu command to open the criteria panel  */
            configureSortOrderItem.addActionListener(new ActionListener() {
                public final void actionPerformed(ActionEvent event) {
                    // A fresh criteria panel is built each time the dialog opens.
                    SortCriteriaPanel sortPanel = new SortCriteriaPanel();
                    MessageDialog.showDialog(contigController, "Fragment Sort Order", sortPanel);
                }
            });

        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    /** Stores the key bindings in the supplied map */
    public static final void initKeyBindings(InputMap inputMap) {
        // Base-class bindings go in first. InputMap keeps one binding per keystroke, so any put
        // below with the same keystroke replaces the base entry.
        SequenceEditorActions.initKeyBindings(inputMap);

        // Action names must match the keys used in installActions exactly, including the spelling
        // "togleTraceView".
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "togleTraceView");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "focusNextTraceView");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "focusPrevTraceView");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, KeyEvent.CTRL_DOWN_MASK), "focusNextTraceView");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, KeyEvent.CTRL_DOWN_MASK), "focusPrevTraceView");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_R, KeyEvent.CTRL_DOWN_MASK), "refseq_view1_alignment");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.CTRL_DOWN_MASK), "showOnlyTraceView");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_K, KeyEvent.CTRL_DOWN_MASK), "reverse_complement");
        // All ten Ctrl+digit strokes map to the one column-count action. The binding itself does
        // not carry which digit was pressed.
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_0, KeyEvent.CTRL_DOWN_MASK), "frag_column_count");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_1, KeyEvent.CTRL_DOWN_MASK), "frag_column_count");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_2, KeyEvent.CTRL_DOWN_MASK), "frag_column_count");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_3, KeyEvent.CTRL_DOWN_MASK), "frag_column_count");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_4, KeyEvent.CTRL_DOWN_MASK), "frag_column_count");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_5, KeyEvent.CTRL_DOWN_MASK), "frag_column_count");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_6, KeyEvent.CTRL_DOWN_MASK), "frag_column_count");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_7, KeyEvent.CTRL_DOWN_MASK), "frag_column_count");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_8, KeyEvent.CTRL_DOWN_MASK), "frag_column_count");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_9, KeyEvent.CTRL_DOWN_MASK), "frag_column_count");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMBER_SIGN, KeyEvent.CTRL_DOWN_MASK), "forceReAlign");
        // Plain minus inserts a gap and plain plus deletes one. Whether each of these actions is
        // enabled is decided in updateEnabledStates.
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, 0), "ins_gap1");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_PLUS, 0), "remove_gap1");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, KeyEvent.CTRL_DOWN_MASK), "crop_left");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_END, KeyEvent.CTRL_DOWN_MASK), "crop_right");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_E, KeyEvent.CTRL_DOWN_MASK), "multiple_replace");
    }

    /** Create all actions */
    private void installActions() {
        // The panel's own action map is used. Every action put here can therefore be reached
        // through fragmentPanel.getActionMap() by initMenus, createOrfMenu and
        // updateEnabledStates.
        actionMap = fragmentPanel.getActionMap();
        // Base actions go in first, and a later put with the same key replaces the base entry.
        super.initActions(actionMap);

        // The panel popup lists this entry only when the panel displays a grid.
        actionMap.put("copySelection", new CopySequenceAction(this, "Copy Selection to Clipboard", KeyEvent.VK_C));

        // navigation with cursor left & right
        Action actionLeft = new ContigMoveLeftAction(this);
        actionMap.put("left", actionLeft);
        Action actionRight = new ContigMoveRightAction(this);
        actionMap.put("right", actionRight);

        // navigation with shift + cursor left & right
        Action actionBlockLeft = new ContigBlockLeftAction(this);
        actionMap.put("blockLeft", actionBlockLeft);
        Action actionBlockRight = new ScrollTenAction(this);
        actionMap.put("blockRight", actionBlockRight);

        // navigation with home & end
        Action actionHome = new ContigHomeAction(this);
        actionMap.put("pos1", actionHome);
        Action actionEnd = new ContigEndAction(this);
        actionMap.put("end", actionEnd);

        // undo & redo edit changes
        Action undoEdit = new ContigUndoAction(this,
                IconRegistry.getIcon(IconRegistry.UNDO),
                "Undo", KeyEvent.VK_Z);
        actionMap.put("Undo", undoEdit);
        Action redoEdit = new ContigRedoAction(this,
                IconRegistry.getIcon(IconRegistry.REDO),
                "Redo", KeyEvent.VK_Z, 3);
        actionMap.put("Redo", redoEdit);

        // left & right contig cropping
        Action cropLeft = new CropContigLeftAction(this,
                IconRegistry.getIcon(IconRegistry.CROP_LEFT),
                "Crop Contig Left", KeyEvent.VK_HOME, 2);
        actionMap.put("crop_left", cropLeft);
        Action cropRight = new CropContigRightAction(this,
                IconRegistry.getIcon(IconRegistry.CROP_RIGHT),
                "Crop Contig Right", KeyEvent.VK_END, 2);
        actionMap.put("crop_right", cropRight);
        Action unCrop = new ClearSelectionAction(this,
                IconRegistry.getIcon(IconRegistry.UNCROP),
                "Uncrop Contig");
        actionMap.put("uncrop", unCrop);

        // the fragment toggling and selection
        Action showTraceView = new ShowTraceViewAction(this, "showTraceView");
        // The name each trace-view action is given matches its map key, and the key bindings refer
        // to these same keys.
        actionMap.put("showTraceView", showTraceView);
        Action focusNextTraceView = new FocusNextTraceViewAction(this, "focusNextTraceView");
        actionMap.put("focusNextTraceView", focusNextTraceView);
        Action focusPrevTraceView = new FocusPrevTraceViewAction(this, "focusPrevTraceView");
        actionMap.put("focusPrevTraceView", focusPrevTraceView);
        Action toggleTraceView = new ToggleTraceViewAction(this, "togleTraceView");
        actionMap.put("togleTraceView", toggleTraceView);
        Action showAllTraceViews = new ShowAllTraceViewsAction(this, "showAllTraceViews");
        actionMap.put("showAllTraceViews", showAllTraceViews);
        Action closeAllTraceViews = new CloseAllTraceViewsAction(this, "closeAllTraceViews");
        actionMap.put("closeAllTraceViews", closeAllTraceViews);
        Action showOnlyTraceView = new ShowOnlyTraceViewAction(this, "showOnlyTraceView");
        actionMap.put("showOnlyTraceView", showOnlyTraceView);
        Action closeAllUnusedTraceViews = new CloseUnusedTraceViewsAction(this, "closeAllUnusedTraceViews");
        actionMap.put("closeAllUnusedTraceViews", closeAllUnusedTraceViews);

        // reverse complement
        Action reverseComplement = new ContigReverseComplementAction(this, "Reverse Complement", KeyEvent.VK_K);
        actionMap.put("reverse_complement", reverseComplement);

        // editing actions
        Action replace = new MvClosure(this, "replace");
        actionMap.put("replace", replace);
        Action insert = new FragmentInsertAction(this, "insert");
        actionMap.put("insert", insert);
        Action delete = new FragmentDeleteAction(this, "delete");
        actionMap.put("delete", delete);
        Action multipleReplace = new FragmentMultipleReplaceAction(this, "multiple_replace");
        actionMap.put("multiple_replace", multipleReplace);
        Action trimLeft = new FragmentTrimLeftAction(this, KeyEvent.VK_HOME, 10);
        actionMap.put("trim_left", trimLeft);
        Action trimRight = new FragmentTrimRightAction(this, KeyEvent.VK_END, 10);
        actionMap.put("trim_right", trimRight);
        Action removeGap = new DeleteGapAction(this, "Delete Gap");
        // Both gap actions are keyed "…gap1". These are the names used by the minus and plus
        // bindings, by updateEnabledStates and by the panel popup.
        actionMap.put("remove_gap1", removeGap);
        Action insertGap = new InsertGapAction(this, "Insert Gap");
        actionMap.put("ins_gap1", insertGap);

        // open overview window
        Action contigOverview = new ContigOverviewAction(this, IconRegistry.getIcon(IconRegistry.CONTIG_OVERVIEW), "Contig Layout Overview");
        // Whether this overview is open is tracked by the "contig_overview" key in openWindows,
        // which also drives its toggle state.
        actionMap.put("contig_overview", contigOverview);

        Action setColumnCount = new OptimizeFragmentColumnsAction(this, IconRegistry.getIcon(IconRegistry.COLUMN_COUNT), "Optimize Fragment Views Columns");
        // Reached through the Ctrl+digit bindings.
        actionMap.put("frag_column_count", setColumnCount);

        // the button to toggle the reference
        Action viewAlignment = new AlignRefSeqAction(this,
                IconRegistry.getIcon(IconRegistry.ALIGN_REFSEQ),
                "Align RefSeq");
        // Bound to Ctrl+R, and enabled only while the owning group has reference data.
        actionMap.put("refseq_view1_alignment", viewAlignment);

        Action aminoAlignment = new AlignRefSeqAminoAcidsAction(this,
                IconRegistry.getIcon(IconRegistry.ALIGN_REFSEQ_AMINO),
                "Align RefSeq Amino Acids");
        actionMap.put("refseq_view2_aminoacid_alignment", aminoAlignment);

        Action realignSelection = new RealignSelectionAction(this, "ReAlign Selection");
        // Bound to Ctrl+number sign.
        actionMap.put("forceReAlign", realignSelection);

        Action realignAutomatically = new ToggleRealignAction(this,
                IconRegistry.getIcon(IconRegistry.REALIGN),
                "Realign and Crop Automatically");
        actionMap.put("togleRealign", realignAutomatically);

        // the zoom actions
        Action zoomIn = new ContigZoomInAction(this,
                IconRegistry.getIcon(IconRegistry.ZOOM_IN),
                "Zoom In");
        actionMap.put("zoomIn", zoomIn);

        Action zoomOut = new ContigZoomOutAction(this,
                IconRegistry.getIcon(IconRegistry.ZOOM_OUT),
                "Zoom Out");
        actionMap.put("zoomOut", zoomOut);

        Action setZoomDefault = new ContigZoomDefaultAction(this,
                IconRegistry.getIcon(IconRegistry.ZOOM_DEFAULT),
                "Set Zoom to Default");
        actionMap.put("zoomDefault", setZoomDefault);

        Action searchORF = new SearchStopCodonsAction(this,
                IconRegistry.getIcon(IconRegistry.SEARCH_ORF),
                "Search for Stop Codons");
        actionMap.put("searchORF", searchORF);

        Action help = new ContigHelpAction(this);
        actionMap.put("help", help);
    }

    /** Scroll the affected view to the position of the next undo or redo edit. */
    private void scrollToAdjacent(boolean next) {
        // When next is true, the next undo edit is chosen; otherwise the next redo edit is. Both
        // are only peeked at, so the undo manager is left unchanged.
        EditOperation event;

        // navigate to next possible undo or redo edit in the undoManager
        if (next) {
            event = traceData.undoManager.peekUndo();
        } else {
            event = traceData.undoManager.peekRedo();
        }

        // if there's nothing to remember, do nothing
        if (event != null) {
            // find out what the effected fragment model is
            AbstractSequenceView view;
            // Edits owned by the contig model are shown in the consensus panel. Edits on a
            // fragment model go to that fragment's trace view, which may be null when the fragment
            // is not shown, and then nothing scrolls.
            if (event.owner == traceData) {
                view = fragmentPanel;
            } else {
                view = contigController.findFragment((SequenceModel) event.owner);
            }

            // navigate to previous edit position
            int pos = (next) ? traceData.getLastPosition() : traceData.getFirstPosition();
            if (view != null) view.setCursorBase2(pos);
        }
    }

    /** Implement MouseListener method. Delegates depending on the component that fired */
    public final void mouseClicked(MouseEvent event) {
        // when clicked on the fragment label panel
        if (event.getSource() == fragmentPanel.getLabelComponent()) {
            // Clicking the label column moves keyboard focus to the panel, so the key bindings act
            // at once.
            fragmentPanel.requestFocusInWindow();
            // if user clicked right mouse button or left & right mouse simultaneously
            if (event.isPopupTrigger()) {
                // Popup triggers are checked in the clicked, pressed and released handlers because
                // Swing reports the trigger on different mouse events on different platforms.
                showFragmentPopup(event.getX(), event.getY());
            }
            // if user double clicked with left mouse button or one click with middle button
            else if (event.getButton() == MouseEvent.BUTTON2
                    || event.getClickCount() > 1) {
                // determine the clicked fragment
                int rowAt = fragmentPanel.yToRow(event.getY());
                // toggle clicked fragment
                if (rowAt >= 0 && rowAt < traceData.getCount()) {
                    // Only rows from 0 to count-1 toggle. A click below the last row gives an
                    // out-of-range row and is ignored.
                    contigController.toggleFragment(rowAt);
                }
            }
        }

        // when clicked on the fragmentPanel itself
        else if (event.getSource() == fragmentPanel) {
            // make fragmentPanel keyboard focused now
            fragmentPanel.requestFocusInWindow();
            // Column and row both come from the click point. A column of -1 is treated below as no
            // column, and a row is outside the fragments when it is negative or not less than the
            // fragment count.
            int col = fragmentPanel.xToColumn(event.getX());
            int row = fragmentPanel.yToRow(event.getY());

            // if user double clicked with left mouse button or one click with middle button, on a fragment row
            if (event.getButton() == MouseEvent.BUTTON2
                    || event.getClickCount() > 1) {
                // Off any fragment row, a double or middle click opens exactly the fragments that
                // getIndicesAt returns for the clicked column and hides all others, with one
                // relayout at the end. On a fragment row, that fragment opens only if its read
                // covers the clicked column.
                if (row < 0 || row >= traceData.getCount()) {
                    // user clicked somewhere not onto a fragment, determine the clicked base
                    int[] indices = fragmentPanel.getIndicesAt(col);

                    // show the selected fragments and only those
                    contigController.hideAllFragments();
                    for (int i = 0; i < indices.length; i++) {
                        contigController.showFragment(indices[i], false);
                    }
                    contigController.relayout();

                } else {
                    // determine trace in which user clicked
                    if (traceData.rows[row].coversPosition(col))
                        contigController.showFragment(row);
                }
            }


            // A toggle may change the panel's preferred height. The root pane is revalidated only
            // when that height differs from the last one recorded. The recorded value starts at 0,
            // so the first click on a panel with a nonzero height always revalidates.
            if (col != -1) {
                // if the height of the fragmentPanel changed due to a fragment toggle..
                if (previousPreferredHeight != fragmentPanel.getPreferredSize().height) {
                    // update the height of the panel
                    SwingUtilities.getRootPane(fragmentPanel).revalidate();
                    previousPreferredHeight = fragmentPanel.getPreferredSize().height;
                }


                // set cursor in that trace were user clicked
                fragmentPanel.setCursorBase2(col);
                // The cursor and the selected row are set before updateFocusedFragment, which
                // reads selectedRow to pick the view to focus.
                fragmentPanel.setSelectedRow(row);

                // make sure the current focus pointer is correct
                updateFocusedFragment();
            }


            // The panel popup can open on this same click once the cursor has moved to the clicked
            // column.
            if (event.isPopupTrigger()) {
                showMatchingStylePopup(event.getX(), event.getY());
            }
        } else {
            // got an event from inside the TracePanel
            if (event.getSource() instanceof CodeView) {
                // A click inside a trace view selects that view's row in the panel. A negative
                // index from indexOfModel means the view is unknown, and the click is ignored.
                int row = contigController.indexOfModel((AbstractSequenceView) event.getSource());
                if (row >= 0) {
                    fragmentPanel.setSelectedRow(row);
                    fragmentPanel.requestFocus();
                    updateFocusedFragment();
                }
            }
        }

        // Runs for every click source, so gap, crop and undo availability follow the new cursor
        // and row.
        updateEnabledStates();
    }

    /** Implement MouseListener method. Delegates depending on the component that fired */
    public final void mousePressed(MouseEvent event) {
        // when mouse was pressed on the fragment label panel
        if (event.getSource() == fragmentPanel.getLabelComponent()) {
            // if user clicked right mouse button or left & right mouse simultaneously
            if (event.isPopupTrigger()) {
                showFragmentPopup(event.getX(), event.getY());
                // Returning after a popup skips the rest of the press handling.
                return;
            }
        } else if (event.getSource() == fragmentPanel) {
            // getModifiers is compared for equality, so the right-button branch runs only when no
            // other button or modifier key is held. For example, Shift with the right button does
            // not move the cursor.
            int col = fragmentPanel.xToColumn(event.getX());

            // right button: focus the panel and move the cursor
            if (event.getModifiers() == MouseEvent.BUTTON3_MASK) {
                fragmentPanel.requestFocusInWindow();
                if (col != -1) {
                    fragmentPanel.setCursorBase2(col);
                }
            }

            // left button: start a column selection
            if ((event.getModifiers() == MouseEvent.BUTTON1_MASK)) {
                if (fragmentPanel.showGrid) {
                    // A left press with the grid shown starts a column selection at the pressed
                    // column and clears its end. mouseDragged then sets the end as the mouse
                    // moves.
                    fragmentPanel.setSelectionStart(col);
                    fragmentPanel.setSelectionEnd(-1);
                }
            }

            if (event.isPopupTrigger()) {
                showMatchingStylePopup(event.getX(), event.getY());
                return;
            }
        } else {
            // got an event from inside the TracePanel
            if (event.getSource() instanceof CodeView) {
                // This is the same row selection as in mouseClicked, so a press inside a trace
                // view already selects and focuses its row.
                int row = contigController.indexOfModel((AbstractSequenceView) event.getSource());
                if (row >= 0) {
                    fragmentPanel.setSelectedRow(row);
                    fragmentPanel.requestFocus();
                    updateFocusedFragment();
                }
            }
        }
    }

    /** Implement MouseListener method. Shows the popup menus on a popup trigger */
    public final void mouseReleased(MouseEvent event) {
        // Only popup triggers are handled on release.
        if (event.getSource() == fragmentPanel.getLabelComponent()) {
            if (event.isPopupTrigger()) {
                showFragmentPopup(event.getX(), event.getY());
                return;
            }
        } else if (event.getSource() == fragmentPanel) {
            if (event.isPopupTrigger()) {
                showMatchingStylePopup(event.getX(), event.getY());
                return;
            }
        }
    }

    /** Activated when the mouse is entered a component */
    public final void mouseEntered(MouseEvent event) {
    }

    /** Activated when the mouse is exited a component */
    public final void mouseExited(MouseEvent event) {
    }

    /**
     * Mouse motion without a button held is ignored; only drags matter.
     */
    public final void mouseMoved(MouseEvent event) {
    }

    /** Activated when a mouse drag action is detected */
    public final void mouseDragged(MouseEvent event) {
        // in case the cursor is hidden by the statusBar or TraceOverViewScaler,
        // scroll to make the cursor visible again
        Rectangle r = new Rectangle(event.getX(), event.getY(), 1, 1);
        // Scrolling to the 1x1 rectangle under the mouse keeps the dragged point visible, so
        // dragging past the visible edge scrolls the panel.
        fragmentPanel.scrollRectToVisible(r);
        int col = fragmentPanel.xToColumn(event.getX());

        // Only a pure left-button drag with the grid shown extends the selection. The end column
        // comes from xToColumn and is stored even when it is -1.
        if ((event.getModifiers() == MouseEvent.BUTTON1_MASK)) {
            if (fragmentPanel.showGrid)
                fragmentPanel.setSelectionEnd(col);
        }
    }

    /** Creates the popup menu when the context menu is activated: */
    private void initMenus() throws Exception {
        // Each match-style item calls its handler, which writes the panel's style code.
        mismatchColoredItem.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                onColoredMismatches(e);
            }
        });
        mismatchUnmarkedItem.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                onUnmarkedMismatches(e);
            }
        });
        blastStyleItem.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                onBlastMismatches(e);
            }
        });

        copyConsensusItem.setText("Copy Consensus to Clipboard");
        copyConsensusItem.setIcon(IconRegistry.getIcon());
        exportConsensusItem.setText("Export Consensus to File...");
        exportConsensusItem.setIcon(IconRegistry.getIcon());

        copyConsensusItem.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                try {
                    // The consensus of the panel's contig is written to a string and put on the
                    // clipboard. Failures are logged and not shown to the user.
                    ClipboardIO.setClipboardText(FileExporter.writeToString(fragmentPanel.contig));
                } catch (Exception ex) {
                    Logger.logError(ex);
                }
            }
        });
        exportConsensusItem.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                MessageDialog.saveData2(fragmentPanel.getParentFrame(), fragmentPanel.contig);
            }
        });

        // The checkbox starts from the panel's current fillBackground and writes its state back on
        // every toggle. Nothing here resyncs it if the panel changes that flag some other way.
        final JCheckBoxMenuItem showQualities = new JCheckBoxMenuItem("Show Base Qualities", fragmentPanel.fillBackground);
        showQualities.setIcon(IconRegistry.getIcon());
        showQualities.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                fragmentPanel.setFillBackground(showQualities.isSelected());
            }
        });

        // The mark and find entries come from the controller's action map, while the entries added
        // through addActionToMenu come from the panel's map.
        fragmentPopupMenu.add(new JMenuItem(contigController.getActionMap().get("markCurrent")));

        // addActionToMenu skips any name whose action is not an AcceleratorAction, so such entries
        // simply do not appear.
        addActionToMenu(fragmentPopupMenu, "markAmbiguity");
        addActionToMenu(fragmentPopupMenu, "markMismatch");
        addActionToMenu(fragmentPopupMenu, "markGaps");
        addActionToMenu(fragmentPopupMenu, "markLowQualities");

        fragmentPopupMenu.add(new JMenuItem(contigController.getActionMap().get("findMark")));
        fragmentPopupMenu.add(new JMenuItem(contigController.getActionMap().get("findClear")));

        fragmentPopupMenu.addSeparator();

        // The popup is built only once. Its optional sections reflect isInteractive, showCursor,
        // showGrid and showLabels at construction time and do not change afterwards.
        if (fragmentPanel.isInteractive()) {
            fragmentPopupMenu.add(new JMenuItem(contigController.getActionMap().get("ins_gap1")));
            fragmentPopupMenu.add(new JMenuItem(contigController.getActionMap().get("remove_gap1")));

            fragmentPopupMenu.addSeparator();

            if (fragmentPanel.showCursor) {
                fragmentPopupMenu.add(fragmentPanel.getActionMap().get("reverse_complement"));

                fragmentPopupMenu.addSeparator();
            }
        }

        // orfMenu is kept in a field so that updateEnabledStates can disable it for read-only
        // models.
        orfMenu = createOrfMenu();
        fragmentPopupMenu.add(orfMenu);

        matchingStyleMenu = new JMenu("Matching Style");
        matchingStyleMenu.setIcon(IconRegistry.getIcon());

        fragmentPopupMenu.add(matchingStyleMenu);

        // Menu order is independent of the style codes, because showMatchingStylePopup selects an
        // item by code rather than by position.
        matchingStyleMenu.add(blastStyleItem);
        matchingStyleMenu.add(mismatchColoredItem);
        matchingStyleMenu.add(mismatchUnmarkedItem);

        fragmentPopupMenu.add(showQualities);

        fragmentPopupMenu.addSeparator();
        if (fragmentPanel.showGrid)
            fragmentPopupMenu.add(fragmentPanel.getActionMap().get("copySelection"));
        if (fragmentPanel.showLabels) {
            fragmentPopupMenu.add(copyConsensusItem);
            fragmentPopupMenu.add(exportConsensusItem);
        }

        fragmentPopupMenu.addSeparator();
        fragmentPopupMenu.add(fragmentPanel.getActionMap().get("info"));
        fragmentPopupMenu.add(fragmentPanel.getActionMap().get("preferences"));

        // Sizes the popup once for the entries it now holds.
        fragmentPopupMenu.pack();
    }

    /**
     * Match style codes used here are 0 for unmarked, 2 for BLAST style and 3 for colored.
     * showMatchingStylePopup maps the same codes back to these items.
     */
    public final void onUnmarkedMismatches(ActionEvent e) {
        fragmentPanel.setMatchStyle(0);
    }

    public final void onColoredMismatches(ActionEvent e) {
        fragmentPanel.setMatchStyle(3);
    }

    public final void onBlastMismatches(ActionEvent e) {
        fragmentPanel.setMatchStyle(2);
    }

    /** Move cursor position a defined position (left or right) */
    private void moveCursor(int step, boolean constrain) {
        int pos;
        // A cursor position of -1 means there is no cursor, so nothing moves.
        if ((pos = fragmentPanel.getCursorPosition()) == -1) return;
        int row = fragmentPanel.selectedRow;

        // A move to the right stops at the last base. For a selected row at offset 100 with 50
        // bases, the limit is 100+50-1 = 149, so pos 145 with step 10 becomes 149. With no
        // selected row, the limit is the consensus ungapped length minus one. A move to the left
        // stops at the row's offset, or at 0 when no row is selected. A step of 0 leaves pos
        // unchanged.
        if (step > 0) {
            // moving to the right
            int duhEnd;
            if (row == -1) {
                duhEnd = fragmentPanel.contig.getUngappedLength() - 1;
            } else {
                duhEnd = traceData.getOffset(row) + traceData.getBases(row).length - 1;
            }
            pos = Math.min(pos + step, duhEnd);
        } else if (step < 0) {
            // moving to the left
            pos = Math.max(pos + step, (row == -1) ? 0 : traceData.getOffset(row));
        }

        // ensure position is inside crop region
        if (constrain) {
            // With constrain set, the crop borders are applied last, so they override the row
            // limits. A border of -1 means that side is not cropped. For example, a left border of
            // 120 turns pos 110 into 120.
            if (traceData.getLeftBorder() != -1)
                pos = Math.max(pos, traceData.getLeftBorder());
            if (traceData.getRightBorder() != -1)
                pos = Math.min(pos, traceData.getRightBorder());
        }

        // The cursor is set and its area repainted, then enablement is recomputed, because the gap
        // and crop actions depend on the cursor position.
        fragmentPanel.setCursorBase2(pos);
        fragmentPanel.repaintCursor();
        updateEnabledStates();
    }

    // moves the forced focus to the trace view of the selected row
    public final void updateFocusedFragment() {
        // The previous view loses its forced focus first, so at most one view holds forced focus
        // through this controller.
        if (currentFragmentView != null) {
            currentFragmentView.setForcedFocus(false);
            currentFragmentView = null;
        }

        // fragmentAt gives the trace view for the selected row. A null result, as when that
        // fragment is not shown, leaves no view focused.
        currentFragmentView = contigController.fragmentAt(fragmentPanel.selectedRow);

        // Forced focus is granted only while the panel itself has keyboard focus. This is why both
        // focus gain and focus loss call this method.
        if (fragmentPanel.hasFocus() && currentFragmentView != null) {
            currentFragmentView.setForcedFocus(true);
        }
    }

    /** En- or disables menu entries etc. */
    private void updateEnabledStates() {
        // disable various parts if model is locked to another model
        if (traceData.readOnly) {
            // For a read-only model, every external view registered in openWindows is hidden and
            // disposed.
            Enumeration enumeration = openWindows.keys();
            while (enumeration.hasMoreElements()) {
                Window windowAncestor = SwingUtilities.getWindowAncestor(
                        (JComponent) openWindows.get(enumeration.nextElement()));
                windowAncestor.setVisible(false);
                windowAncestor.dispose();
                openWindows.remove("contig_overview");
            }

            // Every action in the panel's map is then disabled, along with the copy, export, ORF
            // and match-style entries. The early return below skips all finer enablement.
            Object[] keys = actionMap.keys();
            // disable all actions
            for (int i1 = 0; i1 < keys.length; i1++)
                actionMap.get(keys[i1]).setEnabled(!traceData.readOnly);
            copySelectionItem.setEnabled(!traceData.readOnly);
            copyConsensusItem.setEnabled(!traceData.readOnly);
            setActionEnabled("copySelection", fragmentPanel.hasSelection() && !traceData.readOnly);
            exportConsensusItem.setEnabled(!traceData.readOnly);
            orfMenu.setEnabled(!traceData.readOnly);
            matchingStyleMenu.setEnabled(!traceData.readOnly);
        }

        if (traceData.readOnly) {
            return;
        }

        // inEditArea needs a changeable model and a cursor inside the crop borders, with both ends
        // inclusive. For example, borders 10 and 200 accept cursors 10 and 200 but not 201, and a
        // border of -1 lifts the limit on that side.
        int cursorPos = fragmentPanel.getCursorPosition();
        boolean inEditArea = traceData.changeable && (cursorPos >= 0)
                && (traceData.getRightBorder() == -1 || cursorPos <= traceData.getRightBorder())
                && (traceData.getLeftBorder() == -1 || cursorPos >= traceData.getLeftBorder());
        boolean onGap = false;
        boolean insideTrace = false;

        // Gap detection needs a selected row. With no row selected, onGap stays false and gap
        // removal is disabled.
        int row = fragmentPanel.selectedRow;
        if (row >= 0) {
            try {
                contigController.fragmentAt(row);

                // check if the selected character in the trace view is a gap
                int traceCursor = cursorPos - traceData.getOffset(row);
                char[] traceChars = traceData.getBases(row);
                // The cursor becomes a row-local index by subtracting the row offset; for example,
                // cursor 105 in a row at offset 100 reads base 5. It counts as a gap only if that
                // index lies inside the row and the base there is '-'. Runtime errors in this
                // block are logged and leave onGap false.
                onGap = inEditArea && traceCursor > -1 && traceCursor < traceChars.length && traceChars[traceCursor] == '-';
            } catch (RuntimeException e) {
                Logger.logWarning(e);
            }
        }

        // en/disables the crop actions for left & right
        fragmentPanel.getActionMap().get("crop_left").setEnabled(cursorPos > -1
                && (traceData.getRightBorder() == -1 || cursorPos < traceData.getRightBorder()));
        // Crop left needs the cursor strictly left of the right border, and crop right needs it
        // strictly right of the left border. For example, a right border of 200 with the cursor at
        // 200 disables crop left. Uncrop is enabled only while a crop is set.
        fragmentPanel.getActionMap().get("crop_right").setEnabled(cursorPos > -1
                && (traceData.getLeftBorder() == -1 || cursorPos > traceData.getLeftBorder()));
        fragmentPanel.getActionMap().get("uncrop").setEnabled(traceData.hasCrop());

        // en/disable the reference alignment action
        SequenceGroup refSeq = traceData.owner;
        // Reference alignment needs an owning group that reports data.
        setActionEnabled("refseq_view1_alignment", refSeq != null && refSeq.hasData());

        // While automatic realign is on, manual gap insertion and removal are both disabled.
        setActionEnabled("ins_gap1", inEditArea && !traceData.realign);
        setActionEnabled("remove_gap1", onGap && !traceData.realign);
        // The overview toggle shows as on while its window is registered in openWindows.
        setToggleState("contig_overview", openWindows.containsKey("contig_overview"));

        // Undo and redo also require a changeable model.
        setActionEnabled("Undo", traceData.changeable && traceData.canUndo());
        setActionEnabled("Redo", traceData.changeable && traceData.canRedo());
    }

    private void showMatchingStylePopup(int x, int y) {
        // get menu to select if mismatches should be marked
        int matchStyle = fragmentPanel.matchStyle;
        // The radio items are synced to the panel's current style before the menu shows. A style
        // code other than 0, 2 or 3 leaves the previous selection in place.
        if (matchStyle == 0)
            mismatchUnmarkedItem.setSelected(true);
        else if (matchStyle == 2)
            blastStyleItem.setSelected(true);
        else if (matchStyle == 3)
            mismatchColoredItem.setSelected(true);
        // The popup is shown at the mouse point in the panel's own coordinates.
        fragmentPopupMenu.show(fragmentPanel, x, y);
    }

    private void dispatchToFragment(String action, ActionEvent event) {
        // determine the TraceView popup refers to and ...
        int row = fragmentPanel.selectedRow;
        // A selected row and a shown trace view for it are both required. Otherwise a status hint
        // appears and no action runs.
        if (row < 0) {
            MessageDialog.showStatus("Fragment not shown! Press Enter to show fragment.");
            return;
        }
        // The named action is looked up in the trace view's own action map and run with the
        // original event.
        CodeView tracePanel = contigController.fragmentAt(row);
        if (tracePanel == null) {
            MessageDialog.showStatus("Fragment not shown! Press Enter to show fragment.");
            return;
        }
        // ... dispatch the command to the TraceView editor
        tracePanel.getActionMap().get(action).actionPerformed(event);
    }

    public final JMenu createOrfMenu() {
        // Each call builds new items and listeners, so the submenu in the label menu and the one
        // in the panel popup are independent. They agree only through the panel's orfMode, which
        // each reads when it opens.
        final JRadioButtonMenuItem noOrfs = new JRadioButtonMenuItem("No ORFs");
        final JRadioButtonMenuItem allOrfs = new JRadioButtonMenuItem("All ORFs");
        final JRadioButtonMenuItem orf1 = new JRadioButtonMenuItem("+0 ORF");
        final JRadioButtonMenuItem orf2 = new JRadioButtonMenuItem("+1 ORF");
        final JRadioButtonMenuItem orf3 = new JRadioButtonMenuItem("+2 ORF");

        ButtonGroup group = new ButtonGroup();
        group.add(noOrfs);
        group.add(orf1);
        group.add(orf2);
        group.add(orf3);
        group.add(allOrfs);

        // The items set the ORF mode on the controller's contig view: -1 for none, 0 to 2 for the
        // frames "+0" to "+2", and 3 for all frames.
        noOrfs.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent event) {
                contigController.contigView.setOrfMode(-1);
            }
        });
        noOrfs.setIcon(IconRegistry.getIcon());
        allOrfs.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent event) {
                contigController.contigView.setOrfMode(3);
            }
        });
        allOrfs.setIcon(IconRegistry.getIcon());
        orf1.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent event) {
                contigController.contigView.setOrfMode(0);
            }
        });
        orf1.setIcon(IconRegistry.getIcon());
        orf2.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent event) {
                contigController.contigView.setOrfMode(1);
            }
        });
        orf2.setIcon(IconRegistry.getIcon());
        orf3.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent event) {
                contigController.contigView.setOrfMode(2);
            }
        });
        orf3.setIcon(IconRegistry.getIcon());

        JMenu menu = new JMenu("Select ORF");
        menu.setIcon(IconRegistry.getIcon());
        // The menu order is none, +0, +1, +2, all, so the radio item at position n stands for mode
        // n-1. menuSelected relies on this order.
        menu.add(noOrfs);
        menu.add(orf1);
        menu.add(orf2);
        menu.add(orf3);
        menu.add(allOrfs);
        menu.addSeparator();
        // Requires installActions to have put "searchORF" into the panel's map already.
        menu.add(new JMenuItem(fragmentPanel.getActionMap().get("searchORF")));
        menu.addMenuListener(new MenuListener() {
            public final void menuCanceled(MenuEvent e) {
            }

            public final void menuDeselected(MenuEvent e) {
            }

            public final void menuSelected(MenuEvent e) {
                // Mode is mapped to radio position by adding one. For example, mode 1 selects the
                // third radio item, "+1 ORF", and mode 3 selects the fifth, "All ORFs". Any other
                // mode changes nothing.
                int orfMode = fragmentPanel.orfMode;
                if (orfMode == -1)
                    findRadioButton((JMenu) e.getSource(), 0).setSelected(true);
                else if (orfMode == 0)
                    findRadioButton((JMenu) e.getSource(), 1).setSelected(true);
                else if (orfMode == 1)
                    findRadioButton((JMenu) e.getSource(), 2).setSelected(true);
                else if (orfMode == 2)
                    findRadioButton((JMenu) e.getSource(), 3).setSelected(true);
                else if (orfMode == 3)
                    findRadioButton((JMenu) e.getSource(), 4).setSelected(true);
            }

            private JRadioButtonMenuItem findRadioButton(JMenu menu, int nth) {
                // Counts only radio items, so the separator and the search entry are skipped.
                // Returns null when the menu holds fewer than nth+1 radio items.
                Component[] components = menu.getMenuComponents();
                int found = -1;
                for (int i1 = 0; i1 < components.length; i1++)
                    if (components[i1] instanceof JRadioButtonMenuItem
                            && ++found == nth) return (JRadioButtonMenuItem) components[i1];
                // the nth element could not be found
                return null;
            }

        });
        return menu;
    }

    /** Shows the fragment popup menu, with its items enabled
     * according to the open state of the fragment under the mouse. */
    private void showFragmentPopup(int x, int y) {
        // hoveredFragment records the row under the mouse for the menu listeners, which read it
        // after an item is chosen.
        hoveredFragment = fragmentPanel.yToRow(y);
        System.out.println(hoveredFragment);
        boolean open = fragmentPanel.isHighlighted(hoveredFragment);
        // Item texts are reset to their plain form first, so a read name from an earlier popup
        // does not carry over.
        openFragmentItem.setText("Open Fragment");
        closeFragmentItem.setText("Close Fragment");
        // On a fragment row, open is enabled only for a closed fragment, while close and
        // close-others are enabled only for an open one. The item that applies is renamed with the
        // read's name. Off any row all three are disabled, while open-all, close-all and sort
        // order stay available.
        if (hoveredFragment >= 0) {
            openFragmentItem.setEnabled(!open);
            closeFragmentItem.setEnabled(open);
            closeOtherFragmentsItem.setEnabled(open);
            String name = traceData.rows[hoveredFragment].read.name;
            if (!open) openFragmentItem.setText("Open " + name);
            else closeFragmentItem.setText("Close " + name);
        } else {
            openFragmentItem.setEnabled(false);
            closeFragmentItem.setEnabled(false);
            closeOtherFragmentsItem.setEnabled(false);
        }

        // The menu is shown at the mouse point relative to the label column.
        fragmentMenu.show(fragmentPanel.getLabelComponent(), x, y);
    }

    /** Handles model events: closes the external views when the contig is closed,
     * otherwise updates the enabled states and the alignment views. */
    public final void setListener(EditOperation event) {
        // Event type 100 disposes every registered external window and empties the table, then
        // returns without touching enablement or views. A failure on one window is logged, and the
        // remaining windows still close.
        if (event.type == 100) {
            Enumeration keys = openWindows.keys();
            while (keys.hasMoreElements()) {
                Object key = keys.nextElement();
                try {
                    Window windowAncestor = SwingUtilities.getWindowAncestor(
                            (JComponent) openWindows.get(key));
                    windowAncestor.dispose();
                } catch (RuntimeException e) {
                    Logger.logWarning(e, "Closing external contig view: " + key);
                }
            }
            openWindows.clear();
            return;
        }

        // Every other event refreshes enablement first, and type 26 stops there.
        updateEnabledStates();
        if (event.type == 26) return;
        // Edits that affect rows re-crop the contig to the owning group's signatures, but only
        // while automatic realign is on and the contig has an owner. The alignment views are then
        // refreshed, and both flags are false, so no new view is created.
        if (event.affectsRows() && traceData.realign && traceData.owner != null) {
            // re-crop contig
            SignatureCropper cropper = new SignatureCropper(traceData.owner);
            cropper.cropToSignatures(traceData);
        }

        // update the alignment view
        updateAlignmentViews(false, false);
    }

    /** Returns a fragment panel */
    public final AbstractSequenceView getEditor() {
        // Returns the consensus panel that the actions edit.
        return fragmentPanel;
    }

    /** Create or update all alignment and orf matching grids */
    private void updateAlignmentViews(boolean animo1, boolean amino2) {
        // the flag indicates if a reference alignment is shown
        SequenceGroup refSeqAlign = traceData.owner;
        // Reference rows are used only when an owning group exists and reports data.
        boolean refseq_exists = refSeqAlign != null && refSeqAlign.hasData();

        try {
            char[][] sequences = null;
            int cropStart;

            if (refseq_exists) {
                ContigAlignment contigAlignment;

                char[][] aligned;
                // The alignment comes from a shared cache keyed by the group, and its two rows are
                // stored swapped. Model row 0 is aligned[1], named "Consensus" below, and row 1 is
                // aligned[0], named "Reference".
                if ((aligned = (contigAlignment = ViewCache.getInstance().getView(refSeqAlign)).getContigAlignment(traceData)) != null) {
                    // arrange the aligned consensus and refseq in bottom-top order
                    sequences = new char[][]{aligned[1], aligned[0]};
                } else {
                    // When the cache returns no alignment, a warning appears in the status bar and
                    // the consensus is shown alone.
                    MessageDialog.showStatus("<html><font color=red>Warning: RefSeq alignment not possible!</font></html>");
                    sequences = new char[][]{traceData.getConsensus()};
                }
            } else {
                sequences = new char[][]{traceData.getConsensus()};
            }

            // The model is created once, and sequenceType 1 is set only at that moment.
            if (sequenceModel == null) {
                sequenceModel = new AlignmentModel();
                sequenceModel.sequenceType = 1;
            }
            sequenceModel.setSequences(sequences);
            // With two rows the reference becomes the current row (index 1). With one row the
            // consensus is current.
            if (sequences.length == 2) {
                sequenceModel.setSequenceNames(new String[]{"Consensus", "Reference"});
                sequenceModel.setCurrentIndex(1);
            } else {
                sequenceModel.setSequenceNames(new String[]{"Consensus"});
                sequenceModel.setCurrentIndex(0);
            }

            cropStart = traceData.getLeftBorder();
            if (cropStart == -1) cropStart = 0;

            // create/fetch ContigAlignment if neccessary & do amino stuff
            if (refseq_exists) {
                ReferenceSequence refSequence = refSeqAlign.selection.reference;
                // The reference view is built only when requested and not yet present. It is
                // non-interactive and unlabeled, gets the controller's mouse handler, and marks
                // gaps. It also marks mismatches when the reference has inclusive consensus bases.
                if (animo1 && consensusView == null) {
                    // create the refseq alignment view...
                    AlignmentPanel alignmentView;
                    alignmentView =
                            (AlignmentPanel) ViewFactory.createView(
                            sequenceModel, false);
                    alignmentView.setInteractive(false);
                    alignmentView.showLabels = false;
                    alignmentView.highlightEditingRow = false;
                    new MarkableEditor(alignmentView);
                    // copy the alignment listener from contig view
                    alignmentView.addMouseListener(contigController.mouseHandler);
                    // decorate the alignment view
                    consensusView =
                            ViewDecorators.createScrollpaneDecoration(alignmentView);
                    alignmentView.mouseHandler.performAction("markGaps", null);
                    if (refSequence.inclusiveConsensusBases != null) {
                        alignmentView.mouseHandler.performAction("markMismatch", null);
                    }
                    alignmentView.showNames = true;
                }
                // update the visible alignment view, if exist
                if (consensusView != null) {
                    AlignmentPanel alignmentPanel = (AlignmentPanel)
                            ((SettingsPanelSource) consensusView).getPanel();
                    // Base numbering starts at the reference offset minus the leading gaps of the
                    // reference row. For example, offset 500 with 3 leading gaps gives 497.
                    int baseNumberOffset = refSequence.offset;
                    if(sequenceModel.getSequenceCount() == 2)
                        baseNumberOffset -= SequenceUtils.countLeadingGaps(sequenceModel.getSequences()[1]);
                    alignmentPanel.setBaseNumberOffset(baseNumberOffset);
                    // After the repaint, fireInitialChange on the panel's model brings the label
                    // view up to date.
                    alignmentPanel.hasData();
                    alignmentPanel.repaint();
                    // update the label view
                    alignmentPanel.model2.fireInitialChange();
                }
            }

            // do orf stuff
            if (amino2 && orfView == null) {
                // create alignment model for ORF grid
                ReadingFrameAlignment namedSequenceModel = new ReadingFrameAlignment(
                        sequenceModel, 1);
                // The ORF model is built from sequenceModel with current index 0, and it takes the
                // contig model's name as its suffix.
                namedSequenceModel.setCurrentIndex(0);
                namedSequenceModel.setSuffix(traceData.getName());

                // create grid for absolute ORFs..
                ScoreGrid orfGrid = new ScoreGrid(namedSequenceModel);
                // ...and set its ORF matching mode to current mode
                orfGrid.setMode(fragmentPanel.orfMode);
                // The grid starts in the panel's current ORF mode, with numbers hidden and labels
                // shown, and it gets the controller's mouse handler and mismatch marking.
                orfGrid.setShowNumbers(false);
                orfGrid.showLabels = true;
                orfGrid.highlightEditingRow = false;
                new MarkableEditor(orfGrid);

                // copy the alignment listener from contig view
                orfGrid.addMouseListener(contigController.mouseHandler);

                // decorate the alignment view
                orfView = ViewDecorators.createScrollpaneDecoration(orfGrid);

                orfGrid.mouseHandler.performAction("markMismatch", null);
                orfGrid.showNames = true;
            }
            if (orfView != null) {
                ScoreGrid orfGrid = (ScoreGrid) ((SettingsPanelSource) orfView).getPanel();
                ReadingFrameAlignment namedSequenceModel = (ReadingFrameAlignment) orfGrid.model2;
                cropStart -= 3 * SequenceUtils.countLeadingGaps(namedSequenceModel.getSequences()[0]);
                // The grid's model name records the current mode; for example, mode 2 gives "AA
                // ORF+2".
                orfGrid.model2.setName("AA ORF+" + orfGrid.getMode());
                orfGrid.hasData();
                // update the label view
                orfGrid.model2.fireInitialChange();
            }


        } catch (Exception e) {
            // Any failure while building or updating the views is logged, and views built before
            // the failure are kept.
            Logger.logError(e);
        }
    }

    /** Shortucut to add an action to a menu */
    public final void addActionToMenu(JPopupMenu menu, String actionText) {
        // Only AcceleratorAction entries are added, each wrapped in a ToggleMenuItem. A missing or
        // different action adds nothing.
        Action action = fragmentPanel.getActionMap().get(actionText);
        if (action instanceof AcceleratorAction) menu.add(new ToggleMenuItem((AcceleratorAction) action));
    }

    // Accessors used by the action classes of this controller

    public static final JComponent getOrfView(TraceViewMenuController controller) {
        // These static accessors give the action classes access to private state, and each
        // forwards to the controller it is passed.
        return controller.orfView;
    }

    public static final void updateAlignmentViews(TraceViewMenuController controller, boolean animo1, boolean amino2) {
        // Passing true for a flag creates the matching view if it does not exist yet.
        controller.updateAlignmentViews(animo1, amino2);
    }

    public static final FragmentPanel getContigController(TraceViewMenuController controller) {
        return controller.contigController;
    }

    public static final ContigEditorView getFragmentPanel(TraceViewMenuController controller) {
        return controller.fragmentPanel;
    }

    public static final void moveCursor(TraceViewMenuController controller, int step, boolean constrain) {
        // Lets the movement actions apply a step, with or without clamping to the crop borders.
        controller.moveCursor(step, constrain);
    }

    public static final void scrollToAdjacent(TraceViewMenuController controller, boolean next) {
        // true moves to the next undo edit, false to the next redo edit.
        controller.scrollToAdjacent(next);
    }

    public static final void updateEnabledStates(TraceViewMenuController controller) {
        controller.updateEnabledStates();
    }

    public static final void dispatchToFragment(TraceViewMenuController controller, String action, ActionEvent event) {
        // Runs the named action on the trace view of the selected row, or shows a status hint when
        // that view is missing.
        controller.dispatchToFragment(action, event);
    }

    public static final Hashtable getOpenWindows(TraceViewMenuController controller) {
        // Returns the table itself, so the entries callers put into it are the ones
        // updateEnabledStates and setListener later close.
        return controller.openWindows;
    }

    public static final JComponent getConsensusView(TraceViewMenuController controller) {
        // Null until updateAlignmentViews has been asked to create the reference view.
        return controller.consensusView;
    }

}
