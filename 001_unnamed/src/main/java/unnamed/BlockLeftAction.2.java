package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class BlockLeftAction extends AbstractAction {

    private final ChromatogramPopupHandler handler;

    public BlockLeftAction(ChromatogramPopupHandler handler) {
	this.handler = handler;
    }

    public final void actionPerformed(@SuppressWarnings("unused") ActionEvent e) {
	int cursorBase = handler.view.getCursorBase();
	if (cursorBase > 0) {
	    cursorBase = Math.max(0, cursorBase - 10);
	    handler.view.selectCursorBase(cursorBase);
	    handler.view.paintCursorAt(cursorBase);
	}
    }

}
