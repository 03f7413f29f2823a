/*
 * Puts the cursor on base 0 and repaints it there. It uses the view of the SequenceContextMenu or
 * the ChromatogramPopupHandler it was built with; a set handler takes precedence.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class HomeAction extends AbstractAction {
    private SequenceContextMenu menu;

    public HomeAction(SequenceContextMenu a) {
        super();

        menu = a;
    }

    public final void actionPerformed(ActionEvent e) {
        if (handler != null) {
            actionPerformed2(e);
            return;
        }
        //Cursor-Col-Offset
        menu.view.selectCursorBase(0);
        //Verschieben
        menu.view.paintCursorAt(0);
    }

    private ChromatogramPopupHandler handler;

    public HomeAction(ChromatogramPopupHandler handler) {
	this.handler = handler;
    }

    private void actionPerformed2(ActionEvent e) {
	// Index 0 is used without checking whether the sequence has any bases.
	handler.view.selectCursorBase(0);
	handler.view.paintCursorAt(0);
    }
}
