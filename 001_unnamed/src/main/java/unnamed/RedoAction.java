package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public final class RedoAction extends AcceleratorAction {
    private final SequenceContextMenu menu;

    public RedoAction(SequenceContextMenu a, Icon i, String n, int c, int s) {
        super(i, n, c, s);

        menu = a;
    }

    public final void actionPerformed(ActionEvent e) {
        //Redo aufrufen und Fokus anschließend auf Anfang der Änderung
        int start = menu.view.getSequenceModel().getRedoTarget();
        menu.view.selectCursorBase(start);

        //auf dem Cursor zentrieren
        menu.view.centerOnCursor(start);
    }
}
