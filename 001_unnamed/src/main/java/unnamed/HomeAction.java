package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class HomeAction extends AbstractAction {
    private final SequenceContextMenu menu;

    public HomeAction(SequenceContextMenu a) {
        super();

        menu = a;
    }

    public final void actionPerformed(ActionEvent e) {
        //Cursor-Col-Offset
        menu.view.selectCursorBase(0);
        //Verschieben
        menu.view.paintCursorAt(0);
    }
}
