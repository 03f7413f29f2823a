package unnamed;

import java.awt.event.ActionEvent;
import java.util.Arrays;

public final class MultipleDeleteAction extends AcceleratorAction {
    private final SequenceContextMenu menu;

    public MultipleDeleteAction(SequenceContextMenu a, String n) {
        super(n);

        menu = a;
    }

    public final void actionPerformed(ActionEvent e) {
        int[] b = menu.view.getSelectedIndices();

        //Selektion entfernen
        menu.view.clearSelection();

        //Alle Bases entfernen (-> Aktuelle Selektion)
        menu.view.getSequenceModel().deleteBases(b);

        //Falls cursor in Selektion und gelöscht
        if (Arrays.binarySearch(b, menu.view.getCursorBase()) >= 0)
            menu.view.selectCursorBase(-1);
        else
            menu.view.selectCursorBase(menu.view.getCursorBase());
    }
}
