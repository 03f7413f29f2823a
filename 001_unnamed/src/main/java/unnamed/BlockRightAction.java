/*
 * Moves the view's cursor ten bases toward the end of the sequence, stopping at the last index
 * (length - 1), and repaints it there. It works through either a SequenceContextMenu or a
 * ChromatogramPopupHandler, whichever constructor was used; a set handler takes precedence.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class BlockRightAction extends AbstractAction {
    private SequenceContextMenu menu;

    public BlockRightAction(SequenceContextMenu a) {
        super();

        menu = a;
    }

    public final void actionPerformed(ActionEvent e) {
        if (handler != null) {
            actionPerformed2(e);
            return;
        }
        int offset = menu.view.getCursorBase();

        //EOF
        if (offset != -1 && offset < (menu.view.getSequenceModel().getLength() - 1)) {
            // Reached only when a cursor exists (not -1) and sits before the last base. Example:
            // length 30 and cursor 25 give min(35, 29) = 29.
            offset = Math.min(offset + 10, menu.view.getSequenceModel().getLength() - 1);

            //Cursor-Col-Offset
            menu.view.selectCursorBase(offset);

            //Verschieben
            menu.view.paintCursorAt(offset);
        }
    }


    private ChromatogramPopupHandler handler;

    public BlockRightAction(ChromatogramPopupHandler handler) {
	this.handler = handler;
    }

    private void actionPerformed2(@SuppressWarnings("unused") ActionEvent e) {
	int cursorBase = handler.view.getCursorBase();
	// The handler path applies the same two conditions and the same clamp to the handler's view.
	if (cursorBase != -1 && cursorBase < handler.view.getSequenceModel().getLength() - 1) {
	    cursorBase = Math.min(cursorBase + 10, handler.view.getSequenceModel().getLength() - 1);
	    handler.view.selectCursorBase(cursorBase);
	    handler.view.paintCursorAt(cursorBase);
	}
    }

}
