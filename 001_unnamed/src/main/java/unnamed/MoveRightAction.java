/*
 * Steps the cursor one base to the right, then repaints it. It works through a SequenceContextMenu
 * or a ChromatogramPopupHandler, whichever was passed in; a set handler takes precedence.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class MoveRightAction extends AbstractAction {
    private SequenceContextMenu menu;

    public MoveRightAction(SequenceContextMenu a) {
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
            // Reached only when a cursor exists and is not on the last base. Example: with length
            // 10, cursor 8 becomes 9, and cursor 9 stays where it is.
            offset++;

            //Cursor-Col-Offset
            menu.view.selectCursorBase(offset);

            //Verschieben
            menu.view.paintCursorAt(offset);
        }
    }

    private ChromatogramPopupHandler handler;

    public MoveRightAction(ChromatogramPopupHandler handler) {
	this.handler = handler;
    }

    private void actionPerformed2(ActionEvent e) {
	// The handler path reads the cursor and the length from the handler's view and model.
	int cursorBase = handler.view.getCursorBase();
	if (cursorBase < handler.view.getSequenceModel().getLength() - 1) {
	    cursorBase++;
	    handler.view.selectCursorBase(cursorBase);
	    handler.view.paintCursorAt(cursorBase);
	}
    }
}
