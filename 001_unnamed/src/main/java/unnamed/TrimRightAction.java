/*
 * Deletes every base in Range(cursor + 1, length) from the model and leaves the cursor where it
 * is. The context-menu path and the handler path run the same steps; a set handler takes
 * precedence.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public final class TrimRightAction extends AcceleratorAction {
    private SequenceContextMenu menu;

    public TrimRightAction(SequenceContextMenu a, Icon i, String n, int c, int s) {
        super(i, n, c, s);

        menu = a;
    }

    public final void actionPerformed(ActionEvent e) {
        if (handler != null) {
            actionPerformed2(e);
            return;
        }
        //Alle Basen rechts löschen
        int view = menu.view.getCursorBase();
        int max = menu.view.getSequenceModel().getLength();
        // When the cursor is on the last base, the range starts at length. Nothing is deleted when
        // the array is empty.
        int[] idx = new Range(view + 1, max).toIntArray();

        //Indizies vorhanden
        if (idx != null && idx.length > 0)
            menu.view.getSequenceModel().deleteBases(idx);
    }

    private ChromatogramPopupHandler handler;

    public TrimRightAction(ChromatogramPopupHandler handler, Icon icon, String description, int vkCode, int modifierMask) {
	super(icon, description, vkCode, modifierMask);
	this.handler = handler;
    }

    private void actionPerformed2(ActionEvent e) {
	int cursorBase = handler.view.getCursorBase();
	// The handler path builds the same range from the handler's view and model.
	int[] selected = new Range(cursorBase + 1, handler.view.getSequenceModel().getLength()).toIntArray();
	if (selected != null && selected.length > 0) {
	    handler.view.getSequenceModel().deleteBases(selected);
	}
    }
}
