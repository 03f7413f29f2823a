/*
 * Deletes every base in Range(0, cursor) from the model, then moves the cursor back by the number
 * of deleted indices. The context-menu path and the handler path run the same steps; a set handler
 * takes precedence.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public final class TrimLeftAction extends AcceleratorAction {
    private SequenceContextMenu menu;

    public TrimLeftAction(SequenceContextMenu a, Icon i, String n, int c, int s) {
        super(i, n, c, s);

        menu = a;
    }

    public final void actionPerformed(ActionEvent e) {
        if (handler != null) {
            actionPerformed2(e);
            return;
        }
        //Alle Basen links löschen
        int view = menu.view.getCursorBase();
        // The range ends at the cursor, so a cursor of 0 gives no indices to delete.
        int[] idx = new Range(0, view).toIntArray();

        //Indizies vorhanden
        if (idx != null && idx.length > 0)
            menu.view.getSequenceModel().deleteBases(idx);

        //Selektion umsetzen
        menu.view.selectCursorBase(view - idx.length);
    }


    private ChromatogramPopupHandler handler;

    public TrimLeftAction(ChromatogramPopupHandler handler, Icon icon, String description, int vkCode, int modifierMask) {
	super(icon, description, vkCode, modifierMask);
	this.handler = handler;
    }

    private void actionPerformed2(@SuppressWarnings("unused") ActionEvent e) {
	int cursorBase = handler.view.getCursorBase();
	int[] selected = new Range(0, cursorBase).toIntArray();
	if (selected != null && selected.length > 0) {
	    handler.view.getSequenceModel().deleteBases(selected);
	}
	// The cursor shift uses the deleted count in the same way on the handler path.
	handler.view.selectCursorBase(cursorBase - selected.length);
    }
}
