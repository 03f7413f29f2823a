/*
 * One delete action serves three owners, and the constructor used decides which path
 * actionPerformed takes. A popup-handler owner deletes through the chromatogram model directly. A
 * context-menu owner selects the target base and calls the menu's delete. Otherwise the active
 * editor's "delete" action is run. An action command starting with a backspace character targets
 * the base before the cursor.
 */
package unnamed;

import java.awt.event.ActionEvent;

// delete a base action
public final class DeleteBaseAction extends AcceleratorAction {
	public SequenceBrowser browser;
	public DeleteBaseAction(SequenceBrowser browser, String caption, int shortcutKey,
			int modifier) {
		super(caption, shortcutKey, modifier);
		this.browser = browser;
	}

	public final void actionPerformed(ActionEvent e) {
		// Each constructor sets at most one of handler and menu, so the handler is checked first
		// and the browser path runs only when both are null.
		if (handler != null) {
		    actionPerformed3(e);
		    return;
		}
		if (menu != null) {
		    actionPerformed2(e);
		    return;
		}
		if (SequenceBrowser.getActiveEditor(browser) != null) {
			SequenceBrowser.getActiveEditor(browser).getActionMap().get("delete").actionPerformed(null);
		}
	}

    private SequenceContextMenu menu;

    public DeleteBaseAction(SequenceContextMenu a, String n, int c, int s) {
        super(n, c, s);

        menu = a;
    }

    private void actionPerformed2(ActionEvent e) {
        if (e != null && e.getActionCommand() != null && e.getActionCommand().charAt(0) == '\b') {
            // Backspace at the first base does nothing, because there is no base to its left.
            if (menu.view.getCursorBase() > 0) {
                // With the cursor on 5, base 4 is selected and then deleted.
                int curCol = menu.view.getCursorBase() - 1;
                menu.view.selectCursorBase(curCol);

                SequenceContextMenu.deleteAtCursor(menu);
            }
        }
        else {
            int curCol = menu.view.getCursorBase();
            menu.view.selectCursorBase(curCol);

            SequenceContextMenu.deleteAtCursor(menu);
        }
    }

    private ChromatogramPopupHandler handler;

    public DeleteBaseAction(ChromatogramPopupHandler handler, String description, int vkCode, int modifierMask) {
	super(description, vkCode, modifierMask);
	this.handler = handler;
    }

    private void actionPerformed3(ActionEvent e) {
	int cursorBase = handler.view.getCursorBase();
	if (e != null && e.getActionCommand() != null && e.getActionCommand().charAt(0) == '\b')
	    cursorBase--;
	// Negative positions, such as a backspace at base 0, and non-editable positions are ignored.
	if (cursorBase < 0 || !handler.view.model3.isEditableAt(cursorBase))
	    return;
	handler.view.model3.deleteBase(cursorBase);
	// The cursor is clamped to the new last index: deleting base 9 of 10 leaves length 9, so the
	// cursor moves to min(9, 8) = 8.
	handler.view.selectCursorBase(Math.min(cursorBase, handler.view.model3.getLength() - 1));
    }
}
