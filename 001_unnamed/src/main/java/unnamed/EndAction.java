package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Enhanced EOF
 */
public final class EndAction extends AbstractAction {
    private final SequenceContextMenu menu;

    public EndAction(SequenceContextMenu a) {
        super();

        menu = a;
    }

    public final void actionPerformed(ActionEvent e) {
        int offset = menu.view.getSequenceModel().getLength() - 1;

        //EOF-Cursor-Off.
        menu.view.selectCursorBase(offset);
        //Verschieben
        menu.view.paintCursorAt(offset);
    }
}
