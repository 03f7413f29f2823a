package unnamed;

import java.awt.event.ActionEvent;

public final class DeleteBaseAction extends AcceleratorAction {
    private final SequenceContextMenu menu;

    public DeleteBaseAction(SequenceContextMenu a, String n, int c, int s) {
        super(n, c, s);

        menu = a;
    }

    public final void actionPerformed(ActionEvent e) {
        if (e != null && e.getActionCommand() != null && e.getActionCommand().charAt(0) == '\b') {
            if (menu.view.getCursorBase() > 0) {
                int curCol = menu.view.getCursorBase() - 1;
                menu.view.selectCursorBase(curCol);

                SequenceContextMenu.deleteAtCursor(menu);
            }
        }
        else {
            int curCol = menu.view.getCursorBase();
            menu.view.selectCursorBase(curCol);

            SequenceContextMenu.deleteAtCursor(menu);
        }
    }
}
