/*
 * One insert action serves three owners, chosen by the constructor used. A popup-handler owner
 * asks for a base in a dialog and inserts it into the chromatogram model. A context-menu owner
 * opens a dialog prefilled with the base under the cursor. Otherwise the action forwards to the
 * active editor's "insert" action.
 */
package unnamed;

import java.awt.event.ActionEvent;
import javax.swing.JMenuItem;

// insert a base action
public final class InsertBaseAction extends AcceleratorAction {
	public SequenceBrowser browser;
	public InsertBaseAction(SequenceBrowser browser, String caption, int shortcutKey,
			int modifier) {
		super(caption, shortcutKey, modifier);
		this.browser = browser;
	}
	public final void actionPerformed(ActionEvent e) {
		if (handler != null) {
		    actionPerformed3(e);
		    return;
		}
		if (menu != null) {
		    actionPerformed2(e);
		    return;
		}
		if (SequenceBrowser.getActiveEditor(browser) != null) {
			SequenceBrowser.getActiveEditor(browser).getActionMap().get("insert").actionPerformed(null);
		}
	}

    private SequenceContextMenu menu;

    public InsertBaseAction(SequenceContextMenu a, String n, int c, int s) {
        super(n, c, s);

        menu = a;
    }

    private void actionPerformed2(ActionEvent e) {
        //Laufende Base im Cursor unterbinden
        int base = menu.view.getCursorBase();
        // A negative cursor value is mapped back to a base index: -5 gives 3, while -1 gives -1
        // and stops the insert.
        if (base < 0)
            base = -base - 2;
        if (base < 0)
            return;

        BaseEditDialog dialog = new BaseEditDialog(MessageDialog.getRootFrame(), menu.view.getSequenceModel().getBases()[base]);
        dialog.setQuality(menu.view.getSequenceModel().defaultQuality);

        // A result of 0 means the dialog was confirmed; any other result inserts nothing.
        if (dialog.showAndGetResult() == 0)
            menu.view.getSequenceModel().insertBase(base, dialog.getBase(), dialog.getQuality());
    }


    private ChromatogramPopupHandler handler;

    public InsertBaseAction(ChromatogramPopupHandler handler, String description, int vkCode, int modifierMask) {
	super(description, vkCode, modifierMask);
	this.handler = handler;
    }

    private void actionPerformed3(ActionEvent e) {
	int cursorBase = handler.view.getCursorBase();
	if (cursorBase < 0 || !handler.view.model3.isEditableAt(cursorBase))
	    return;
	// A click on a popup menu item inserts at the hovered base, while a keyboard shortcut inserts
	// at the cursor.
	boolean calledByMenuItem = e != null && e.getSource() instanceof JMenuItem;
	if (calledByMenuItem) {
	    // The cursor selection is cleared so that only the clicked base is shown, marked through
	    // highlightedBase, while the dialog is open.
	    handler.view.selectCursorBase(-1); // deselect
	    handler.view.highlightedBase = handler.hoveredIndex; // mark the base that has been clicked on
	}
	BaseEditDialog dialog = new BaseEditDialog(MessageDialog.getRootFrame(), handler.view.fillBackground);
	int result = dialog.showRelativeTo(handler.view.getParentFrame());
	// On cancel no base is inserted, but the cursor is still restored and the highlight cleared
	// below.
	if (result == 0)
	    if (calledByMenuItem) {
		handler.view.model3.insertBase(handler.hoveredIndex, dialog.getBase(), dialog.getQuality());
		// After inserting at the hovered index, the cursor is recomputed from that index, because
		// the insert can shift base positions.
		cursorBase = ChromatogramPopupHandler.findBaseIndex(handler, handler.hoveredIndex);
	    } else
		handler.view.model3.insertAtDefault(handler.view.getCursorBase(), dialog.getBase(), dialog.getQuality());
	handler.view.selectCursorBase(cursorBase);
	handler.view.highlightedBase = -1;
    }
}
