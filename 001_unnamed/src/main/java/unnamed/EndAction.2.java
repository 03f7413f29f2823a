package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class EndAction extends AbstractAction {

    private final ChromatogramPopupHandler handler;

    public EndAction(ChromatogramPopupHandler handler) {
	this.handler = handler;
    }

    public final void actionPerformed(@SuppressWarnings("unused") ActionEvent e) {
	int bi = handler.view.getSequenceModel().getLength() - 1;
	handler.view.selectCursorBase(bi);
	handler.view.paintCursorAt(bi);
    }
}
