package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public final class UndoAction extends AcceleratorAction {
    private final SequenceContextMenu menu;

    public UndoAction(SequenceContextMenu a, Icon i, String n, int s) {
        super(i, n, s);

        menu = a;
    }

    public final void actionPerformed(ActionEvent e) {
        //Undo aufrufen und Fokus anschließend auf Anfang der Änderung
        int start = menu.view.getSequenceModel().getUndoTarget();
        menu.view.selectCursorBase(start);

        //Auf dem Cursor zentrieren
        menu.view.centerOnCursor(start);
    }
}
