/*
 * Moves the view's cursor one base left and repaints it there, doing nothing when the cursor is at
 * index 0 or below.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class LeftAction extends AbstractAction {

    private final ChromatogramPopupHandler handler;

    public LeftAction(ChromatogramPopupHandler handler) {
	this.handler = handler;
    }

    public final void actionPerformed(@SuppressWarnings("unused") ActionEvent e) {
	int cursorBase = handler.view.getCursorBase();
	if (cursorBase > 0) {
	    cursorBase--;
	    handler.view.selectCursorBase(cursorBase);
	    handler.view.paintCursorAt(cursorBase);
	}
    }

}
