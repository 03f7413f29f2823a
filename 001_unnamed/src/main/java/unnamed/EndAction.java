/*
 * Puts the cursor on the last base, index length - 1, and repaints it there. It uses the view of
 * the context menu or of the chromatogram handler, whichever was passed in.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Enhanced EOF
 */
public final class EndAction extends AbstractAction {
    private SequenceContextMenu menu;

    public EndAction(SequenceContextMenu a) {
        super();

        menu = a;
    }

    public final void actionPerformed(ActionEvent e) {
        if (handler != null) {
            actionPerformed2(e);
            return;
        }
        // For an empty sequence this is -1, which is passed unchanged to selectCursorBase and
        // paintCursorAt.
        int offset = menu.view.getSequenceModel().getLength() - 1;

        //EOF-Cursor-Off.
        menu.view.selectCursorBase(offset);
        //Verschieben
        menu.view.paintCursorAt(offset);
    }


    private ChromatogramPopupHandler handler;

    public EndAction(ChromatogramPopupHandler handler) {
	this.handler = handler;
    }

    private void actionPerformed2(@SuppressWarnings("unused") ActionEvent e) {
	// The handler path computes the same last index from the handler's model.
	int bi = handler.view.getSequenceModel().getLength() - 1;
	handler.view.selectCursorBase(bi);
	handler.view.paintCursorAt(bi);
    }
}
