package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public final class TrimRightAction extends AcceleratorAction {
    private final SequenceContextMenu menu;

    public TrimRightAction(SequenceContextMenu a, Icon i, String n, int c, int s) {
        super(i, n, c, s);

        menu = a;
    }

    public final void actionPerformed(ActionEvent e) {
        //Alle Basen rechts löschen
        int view = menu.view.getCursorBase();
        int max = menu.view.getSequenceModel().getLength();
        int[] idx = new Range(view + 1, max).toIntArray();

        //Indizies vorhanden
        if (idx != null && idx.length > 0)
            menu.view.getSequenceModel().deleteBases(idx);
    }
}
