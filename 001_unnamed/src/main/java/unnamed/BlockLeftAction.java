package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class BlockLeftAction extends AbstractAction {
    private final SequenceContextMenu menu;

    public BlockLeftAction(SequenceContextMenu a) {
        super();

        menu = a;
    }

    public final void actionPerformed(ActionEvent e) {
        int offset = menu.view.getCursorBase();

        //Um 10 Basen nach links springen
        if (offset > 0) {
            offset = Math.max(0, offset - 10);

            menu.view.selectCursorBase(offset);
            menu.view.paintCursorAt(offset);
        }
    }
}
