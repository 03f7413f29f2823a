package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class BlockRightAction extends AbstractAction {
    private final SequenceContextMenu menu;

    public BlockRightAction(SequenceContextMenu a) {
        super();

        menu = a;
    }

    public final void actionPerformed(ActionEvent e) {
        int offset = menu.view.getCursorBase();

        //EOF
        if (offset != -1 && offset < (menu.view.getSequenceModel().getLength() - 1)) {
            offset = Math.min(offset + 10, menu.view.getSequenceModel().getLength() - 1);

            //Cursor-Col-Offset
            menu.view.selectCursorBase(offset);

            //Verschieben
            menu.view.paintCursorAt(offset);
        }
    }
}
