package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class MoveRightAction extends AbstractAction {
    private final SequenceContextMenu menu;

    public MoveRightAction(SequenceContextMenu a) {
        super();

        menu = a;
    }

    public final void actionPerformed(ActionEvent e) {
        int offset = menu.view.getCursorBase();

        //EOF
        if (offset != -1 && offset < (menu.view.getSequenceModel().getLength() - 1)) {
            offset++;

            //Cursor-Col-Offset
            menu.view.selectCursorBase(offset);

            //Verschieben
            menu.view.paintCursorAt(offset);
        }
    }
}
