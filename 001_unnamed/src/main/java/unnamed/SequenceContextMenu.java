/*
 * Connects a CodeView editor to its editing actions. The view constructor registers this object as
 * a listener on the view's sequence model and fills the view's ActionMap with named actions. It
 * then builds the popup menu from those entries, installs itself as mouse handler, sets key
 * bindings and sets the initial enabled states. Menu items look up actions by ActionMap key, so
 * buildActionMap has to run before buildPopupMenu, as in that constructor. Model changes arrive in
 * setListener, which refreshes the undo, redo and content-dependent states.
 */
package unnamed;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.ActionMap;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;

/**
 * Kontext-Menu für das Editor-Fenster mit allen verfügbaren Funktionen 
 * und IconRegistry.
 */
public final class SequenceContextMenu extends SequenceEditorActions implements SwingConstants {
	//Referenzen auf die aktuelle View als Accessor
	public CodeView view;

    //Popupmenü
	public JPopupMenu popupMenu 		= new JPopupMenu();
	/**
	 * Its listener only ever turns traces on, and it is added to the menu only when the view is a
	 * ChromatogramView.
	 */
	public JCheckBoxMenuItem showTracesItem = new JCheckBoxMenuItem();

    //Bei TRUE werden beim Tippen Standardqualitäten gesetzt (Sequenz mit Qualitäten)
    public boolean translateMode   = false;

	/**
	 * Builds the popup without assigning a view; any exception from building is logged rather than
	 * thrown.
	 */
	public SequenceContextMenu() {
        try {
            buildPopupMenu();

            updateMenuState();
        }
        catch (Exception err) {
            Logger.logError(err);
        }
    }

	/**
	 * Any exception in the steps below is logged, and the object stays with whatever had been set
	 * up before the failure.
	 */
	public SequenceContextMenu(CodeView v) {
        try {
            view = v;

            //Check, ob die Sequenz "erweiterte" Daten hat
            SequenceModel seq = v.getSequenceModel();
            // Set once here; typeCharacter uses it to decide whether typed bases get a default
            // quality or 0.
            translateMode = seq.hasQualities();

            seq.addListener(this);

            //Actionen definieren
            buildActionMap();

            // For a pending view the mark actions are disabled before the menu items that wrap
            // them are created.
            if (v.pending)
                disableMarkActions();

            buildPopupMenu();

            // From here on, the mouse callbacks below receive the view's events.
            view.setMouseHandler(this);

            //Standard-Map bestücken
            SequenceEditorActions.initKeyBindings(v.getInputMap());

            // The first enabled-state pass runs last, after all actions it addresses are in the
            // map.
            updateMenuState();
        }
        catch (Exception err) {
            Logger.logError(err);
        }
	}

    /**
     * Erzeugt die benötigten Actions und Actionmaps innerhalb des Editors.
     */
    private void buildActionMap() {
        // The actions are stored in the view's own ActionMap, the same map buildPopupMenu and the
        // key bindings read from.
        ActionMap map = view.getActionMap();

        //ActionMap der View befüllen
        super.initActions(map);

        //Actions modellieren
        TrimLeftAction trimLeftAction       = new TrimLeftAction(this, IconRegistry.getIcon(IconRegistry.TRIM_LEFT), "Trim Left", KeyEvent.VK_HOME, 10);
        TrimRightAction trimRightAction     = new TrimRightAction(this, IconRegistry.getIcon(IconRegistry.TRIM_RIGHT), "Trim Right", KeyEvent.VK_END, 10);

        DeleteBaseAction deleteAction       = new DeleteBaseAction(this, "Delete Base", KeyEvent.VK_DELETE, 0);
        SubstituteBaseAction replaceAction  = new SubstituteBaseAction(this, "Substitute Base...");
        InsertBaseAction insertAction       = new InsertBaseAction(this, "Insert Base...", KeyEvent.VK_INSERT, 0);
        MultipleDeleteAction mdeleteAction  = new MultipleDeleteAction(this, "Delete Selected Bases");

        MoveLeftAction moveLeftAction	    = new MoveLeftAction(this);
        MoveRightAction moveRightAction	    = new MoveRightAction(this);

        BlockLeftAction blockLeftAction     = new BlockLeftAction(this);
        BlockRightAction blockRightAction     = new BlockRightAction(this);

        HomeAction homeAction               = new HomeAction(this);
        EndAction endAction                 = new EndAction(this);

        UndoAction undoAction = new UndoAction(this, IconRegistry.getIcon(IconRegistry.UNDO), "Undo", KeyEvent.VK_Z);
        // Redo shares VK_Z with Undo and is told apart by the Shift and Ctrl mask.
        RedoAction redoAction = new RedoAction(this, IconRegistry.getIcon(IconRegistry.REDO), "Redo", KeyEvent.VK_Z, KeyEvent.SHIFT_MASK | KeyEvent.CTRL_MASK);

        CopySelectionAction copyAction      = new CopySelectionAction(this, "Copy Selection to Clipboard", KeyEvent.VK_C);
        CopySequenceAction copyAllAction    = new CopySequenceAction(this, "Copy Sequence to Clipboard");

        PasteClipboardAction pasteAction    = new PasteClipboardAction(this, "Paste from Clipboard", KeyEvent.VK_V);
        CropToSelectionAction cropAction    = new CropToSelectionAction(this, "Crop Sequence to Selection");
        ExportSequenceAction exportAction   = new ExportSequenceAction(this, "Export Sequence to File...");

        //Actions referenzieren
        map.put("trim_left", trimLeftAction);
        map.put("trim_right", trimRightAction);

        // These keys are the names that buildPopupMenu, showPopup, setListener and updateMenuState
        // look up. A key renamed here but not there makes get return null for that lookup.
        map.put("delete", deleteAction);
        map.put("replace", replaceAction);
        map.put("insert", insertAction);
        map.put("multiple_delete", mdeleteAction);

        map.put("left", moveLeftAction);
        map.put("right", moveRightAction);

        map.put("blockLeft", blockLeftAction);
        map.put("blockRight", blockRightAction);

        map.put("pos1", homeAction);
        map.put("end", endAction);

        map.put("Undo", undoAction);
        map.put("Redo", redoAction);

        map.put("copySelection", copyAction);
        map.put("copyFullSequence", copyAllAction);
        map.put("pasteClipboard", pasteAction);
        map.put("cropToSelection", cropAction);
        map.put("export", exportAction);
    }

	public final void mouseClicked(MouseEvent e) {
        //Focus anfordern
        view.requestFocusInWindow();

		//Falls eine Aktion hinterlegt ist, Klicks auf das Icon auswerten
		if (view.action != null) {
            // A click inside the drawn icon bounds toggles the checked state and ends handling.
            Rectangle icon = view.drawnBounds;

            if (icon.contains(e.getPoint())) {
                view.setChecked(! view.checked);
                return;
            }

            //Nur, wenn nicht aktiviert
            else if (! view.checked) {
                //Größe und Ursprung des Icons
                int iconSize = IconRegistry.getIcon(IconRegistry.ACTION_BUTTON).getIconHeight();
                int oy = e.getY();
                // The x coordinate is made relative to the visible area. Example: scrolled 300 px,
                // a click at x = 310 gives ox = 10, while y is used as given.
                int ox = (int) (e.getX() - view.getVisibleRect().getX());

                //Nur innerhalb des Icons reagieren
                if (oy <= iconSize && ox <= iconSize) {
                    // The view's action is invoked with a null event, so it must not read its
                    // ActionEvent.
                    view.action.actionPerformed(null);
                    return;
                }
            }
        }

		//Linksklick: Base unter dem Mauszeiger als Cursor setzen
		if (e.getModifiers() == InputEvent.BUTTON1_MASK) {
			// The modifiers must equal BUTTON1_MASK exactly, so a left click combined with Shift
			// or Ctrl does not move the cursor.
			int idx = view.indexAt(e.getPoint());
            view.selectCursorBase(idx);
        }

		//Popup-Menu
		if (e.isPopupTrigger()) {
			// The popup trigger is checked in mouseClicked, mousePressed and mouseReleased because
			// platforms differ on which mouse event reports it.
			showPopup(e.getX(), e.getY());
        }
	}

    public final void typeCharacter(char c) {
        //Laufende Base im Cursor unterbinden
        int base = view.getCursorBase();
        // A negative cursor is mapped by -base - 2. Example: -3 gives 1 and -2 gives 0, while -1
        // gives -1 and is rejected below.
        if (base < 0)
            base = -base - 2;
        if (base < 0)
            return;
        if (view.getSequenceModel() == null)
            return;

        //Qualitätsdefaultwert nur setzen, wenn die Sequenz Qualitäten hat
        byte qual = 0;
        // Without qualities the quality passed on stays 0.
        if (translateMode == true)
            qual = SequenceUtils.getDefaultQuality(c);

        //Fehlertolerant, nicht zum Cursor eine neue erzeugen, sondern 
        //bestehende setzen
        view.getSequenceModel().setBase(base, c, qual);
    }

	public final void mousePressed(MouseEvent e) {
		//Feststellen, an welcher Stelle im Editor der Klick erfolgte
		int posAtClick = view.indexAt(e.getPoint());

		//Rechtsklick
		if (e.getModifiers() == InputEvent.BUTTON3_MASK) {
            // A right press (exactly BUTTON3_MASK) takes focus and moves the cursor, unless
            // indexAt returned -1.
            view.requestFocusInWindow();

            if (posAtClick != -1)
                view.selectCursorBase(posAtClick);
        }

		//Bereichsselektion
		if (e.getModifiers() == 16 && view.showGrid) {
			// The modifier value 16 equals InputEvent.BUTTON1_MASK. A plain left press while the
			// grid is shown starts a range at the pressed index and resets the end to -1 until
			// mouseDragged sets it.
			view.setSelectionStart(posAtClick);
			view.setSelectionEnd(-1);
		}

        //Popup-Menü
		if (e.isPopupTrigger())
			showPopup(e.getX(), e.getY());
	}

	public final void mouseReleased(MouseEvent e) {
		//Popup-Trigger (Win)
		if (e.isPopupTrigger())
			showPopup(e.getX(), e.getY());
	}

	public final void mouseEntered(MouseEvent e) {}

	public final void mouseExited(MouseEvent e) {}

	public final void mouseDragged(MouseEvent e) {
		//Scrollen
		Rectangle curVis = new Rectangle(e.getX(), e.getY(), 1, 1);
		// A 1x1 rectangle at the pointer makes the view scroll when a drag passes its visible
		// edge.
		view.scrollRectToVisible(curVis);

		//Bereichsselektion
		if (e.getModifiers() == 16 && view.showGrid) {
			int posAtClick = view.indexAt(e.getPoint());
			// While dragging with the left button and the grid shown, the range end follows the
			// pointer's index.
			view.setSelectionEnd(posAtClick);
		}
	}

	public final void mouseMoved(MouseEvent e) {}

    /**
     * Erzeugt das Kontext-Menu der View mit den vorhandenen Funktionen
     */
    private void buildPopupMenu() throws Exception {
		// Items wrap actions from the view's ActionMap, and a JMenuItem follows its action's
		// enabled state. Which entries appear is fixed by the view's flags at build time: locked,
		// interactive, showCursor, showGrid, showLabels and view type. In this class the menu is
		// built only in the constructors.
		showTracesItem.setText("Show Traces");
        showTracesItem.setIcon(IconRegistry.getTracesIcon());
		showTracesItem.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
                if (view instanceof ChromatogramView)
                    ((ChromatogramView) view).setShowTraces(true);
    		}
		});

        // markCurrent, findMark, findClear, reverse_complement, info and preferences are not put
        // into the map by buildActionMap; they are read from the view's ActionMap as it stands.
        popupMenu.add(new JMenuItem(view.getActionMap().get("markCurrent")));

        //Markierbar
        if (! view.isLocked())
            addActionToMenu(popupMenu, "markAmbiguity");
        popupMenu.add(new JMenuItem(view.getActionMap().get("findMark")));
        popupMenu.add(new JMenuItem(view.getActionMap().get("findClear")));
        popupMenu.addSeparator();

        //Nur im interaktiven Modus
        if (view.isInteractive()) {
            // Editing entries appear only for interactive views.
            popupMenu.add(new JMenuItem(view.getActionMap().get("replace")));
            popupMenu.add(new JMenuItem(view.getActionMap().get("delete")));
            popupMenu.add(new JMenuItem(view.getActionMap().get("insert")));
            popupMenu.addSeparator();

            popupMenu.add(new JMenuItem(view.getActionMap().get("multiple_delete")));

            //Komplementärstrang
            if (view.showCursor && ! view.isLocked())
    			popupMenu.add(new JMenuItem(view.getActionMap().get("reverse_complement")));
            popupMenu.addSeparator();

            popupMenu.add(new JMenuItem(view.getActionMap().get("trim_left")));
            popupMenu.add(new JMenuItem(view.getActionMap().get("trim_right")));
        }

        //Fensterspezifische Einträge
        if (view instanceof ChromatogramView) {
            popupMenu.addSeparator();

            popupMenu.add(showTracesItem);
        }

        //Segment für Befehle, die nur abhängig vom bearbeitenden Bereich sind
        if (view.showLabels || view.showGrid)
            popupMenu.addSeparator();

        if (view.showGrid) {
            //Kopieren (auch gesamt)
            popupMenu.add(new JMenuItem(view.getActionMap().get("copySelection")));
            popupMenu.add(new JMenuItem(view.getActionMap().get("copyFullSequence")));
        }

        //"Bearbeitenfunktion" nur prüfen, wenn auf interactivem Modus
        if (view.isInteractive()) {
            //Einfügen/zuschneiden
            popupMenu.add(new JMenuItem(view.getActionMap().get("pasteClipboard")));
            popupMenu.add(new JMenuItem(view.getActionMap().get("cropToSelection")));
        }

        if (view.showLabels)
            popupMenu.add(new JMenuItem(view.getActionMap().get("export")));
        popupMenu.addSeparator();

        // JPopupMenu.add(Action) creates the menu item for the action itself.
        popupMenu.add(view.getActionMap().get("info"));
        popupMenu.add(view.getActionMap().get("preferences"));

        // pack sizes the popup to the items added above.
        popupMenu.pack();
    }

	/**
	 * Selection-dependent states are set here, right before each showing, because the selection
	 * changes between model events.
	 */
	private void showPopup(int x, int y) {
		//Menüpunkt Löschen nur wenn Selektion vorliegt
		setActionEnabled("multiple_delete", view.hasSelection());

		//Copy
		setActionEnabled("copySelection", view.hasSelection());

		//Popup anzeigen
		popupMenu.show(view, x, y);
	}

	private void removeCurrentBase() {
		int idx = view.getCursorBase();

		// Only a cursor of 0 or more deletes anything; negative values leave the model unchanged.
		if (idx >= 0)
			view.getSequenceModel().deleteBase(idx);
	}

    //======================================== IMPL. SequenceChangeListener

    public final void setListener(EditOperation undo) {
        //Undo-Status sichern
        setActionEnabled("Undo", view.getSequenceModel().canUndo());
        // trim_left and trim_right are set here from content alone. updateMenuState, called below,
        // sets them again and also requires the model to be changeable, so its value is the one
        // that holds.
        setActionEnabled("Redo", view.getSequenceModel().canRedo());

        // An empty model disables trim and info.
        boolean hasContent = (view.getSequenceModel().getLength() > 0);

        setActionEnabled("trim_left", hasContent);
        setActionEnabled("trim_right", hasContent);

        setActionEnabled("info", hasContent);

        updateUndoRedo();
        updateMenuState();
    }

	//======================================== Access

	public final AbstractSequenceView getEditor() {
		return view;
	}

	/**
	 * Static entry point through which other code can delete the base at the menu's cursor.
	 */
	public static final void deleteAtCursor(SequenceContextMenu parent) {
        parent.removeCurrentBase();
    }

    private void updateMenuState() {
        //Lock der Mark-Actions
        boolean empty   = StringUtils.isBlankChars(view.getSequenceModel().getBases());
        // Emptiness is judged by StringUtils.isBlankChars on the base array rather than by length;
        // editability comes from the model's changeable flag.
        boolean edit    = view.getSequenceModel().changeable;

        setActionEnabled("markAmbiguity", ! empty);
        setActionEnabled("markCurrent", ! empty);

        setActionEnabled("findMark", ! empty);
        setActionEnabled("findClear", ! empty);

        // markLowQualities additionally needs a model with qualities.
        setActionEnabled("markLowQualities", (! empty && view.getSequenceModel().hasQualities()));

        setActionEnabled("jumpNextMark", ! empty);
        setActionEnabled("jumpPrevMark", ! empty);

        // Insert needs only an editable model, so bases can be inserted into an empty one. Delete,
        // replace, trim and reverse complement also need content.
        setActionEnabled("delete", edit && ! empty);
        setActionEnabled("insert", edit);
        setActionEnabled("replace", edit && ! empty);
        setActionEnabled("trim_left", edit && ! empty);
        setActionEnabled("trim_right", edit && ! empty);
        setActionEnabled("reverse_complement", edit && ! empty);
    }
}
