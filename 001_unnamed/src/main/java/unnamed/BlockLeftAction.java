/*
 * Moves the view's cursor ten bases toward the start of the sequence, stopping at base 0, and
 * repaints it there. An instance is built around either a SequenceContextMenu or a
 * ChromatogramPopupHandler. actionPerformed sends the call to the handler path when a handler was
 * given; otherwise it reads the view through the menu.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class BlockLeftAction extends AbstractAction {
    private SequenceContextMenu menu;

    public BlockLeftAction(SequenceContextMenu a) {
        super();

        menu = a;
    }

    public final void actionPerformed(ActionEvent e) {
        if (handler != null) {
            actionPerformed2(e);
            return;
        }
        int offset = menu.view.getCursorBase();

        //Um 10 Basen nach links springen
        if (offset > 0) {
            // Runs only for a cursor above 0. Example: a cursor at 7 gives max(0, -3) = 0, and a
            // cursor at 25 gives 15.
            offset = Math.max(0, offset - 10);

            menu.view.selectCursorBase(offset);
            menu.view.paintCursorAt(offset);
        }
    }


    private ChromatogramPopupHandler handler;

    public BlockLeftAction(ChromatogramPopupHandler handler) {
	this.handler = handler;
    }

    private void actionPerformed2(@SuppressWarnings("unused") ActionEvent e) {
	// Same clamped ten-base step as above, read through the handler's view.
	int cursorBase = handler.view.getCursorBase();
	if (cursorBase > 0) {
	    cursorBase = Math.max(0, cursorBase - 10);
	    handler.view.selectCursorBase(cursorBase);
	    handler.view.paintCursorAt(cursorBase);
	}
    }

}
