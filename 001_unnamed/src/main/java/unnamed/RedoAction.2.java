package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public final class RedoAction extends AcceleratorAction {

    private final ChromatogramPopupHandler handler;

    public RedoAction(ChromatogramPopupHandler handler, Icon icon, String description, int vkCode, int modifierMask) {
	super(icon, description, vkCode, modifierMask);
	this.handler = handler;
    }

    public final void actionPerformed(@SuppressWarnings("unused") ActionEvent e) {
	Sequence3 sequence = handler.view.model3;
	if (sequence.history.canRedo()) {
	    int bi = sequence.positions[handler.view.getCursorBase()];
	    int nbi = sequence.redo();

	    if (sequence.history.lastEdit().isMultiple())
		nbi = ChromatogramPopupHandler.findBaseIndex(handler, bi);
	    handler.view.selectCursorBase(nbi);
	    handler.view.centerOnCursor(nbi);
	}
    }

}
