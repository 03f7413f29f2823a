package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class BlockRightAction extends AbstractAction {

    private final ChromatogramPopupHandler handler;

    public BlockRightAction(ChromatogramPopupHandler handler) {
	this.handler = handler;
    }

    public final void actionPerformed(@SuppressWarnings("unused") ActionEvent e) {
	int cursorBase = handler.view.getCursorBase();
	if (cursorBase != -1 && cursorBase < handler.view.getSequenceModel().getLength() - 1) {
	    cursorBase = Math.min(cursorBase + 10, handler.view.getSequenceModel().getLength() - 1);
	    handler.view.selectCursorBase(cursorBase);
	    handler.view.paintCursorAt(cursorBase);
	}
    }

}
