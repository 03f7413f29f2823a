package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public final class TrimLeftAction extends AcceleratorAction {
    private final SequenceContextMenu menu;

    public TrimLeftAction(SequenceContextMenu a, Icon i, String n, int c, int s) {
        super(i, n, c, s);

        menu = a;
    }

    public final void actionPerformed(ActionEvent e) {
        //Alle Basen links löschen
        int view = menu.view.getCursorBase();
        int[] idx = new Range(0, view).toIntArray();

        //Indizies vorhanden
        if (idx != null && idx.length > 0)
            menu.view.getSequenceModel().deleteBases(idx);

        //Selektion umsetzen
        menu.view.selectCursorBase(view - idx.length);
    }
}
