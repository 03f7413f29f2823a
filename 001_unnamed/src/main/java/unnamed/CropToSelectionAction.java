/*
 * Keeps only the selected bases. It deletes every index not in the selection from the sequence
 * model in a single deleteBases call, then clears the selection. Without a selection it does
 * nothing.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.util.Arrays;

public final class CropToSelectionAction extends AcceleratorAction {
    private final SequenceContextMenu menu;

    public CropToSelectionAction(SequenceContextMenu a, String n) {
        super(n);

        menu = a;
    }

    public final void actionPerformed(ActionEvent e) {
        if (! menu.view.hasSelection())
            return;

        //Selektierte Indices ermitteln
        int[] selection = menu.view.getSelectedIndices();
        // binarySearch needs ascending order, so the selection is sorted first.
        Arrays.sort(selection);
        int size = menu.view.getSequenceModel().getLength();

        //Alle "nicht-selektierten" rausjagen
        IntList ret = new IntList(size - selection.length);
        // Every index missing from the selection is collected. Example: length 6 and selection {4,
        // 1}, sorted to {1, 4}, deletes {0, 2, 3, 5}.
        for (int i=0; i<size; i++) {
            int idx = Arrays.binarySearch(selection, i);
            if (idx < 0)
                ret.add(i);
        }

        int[] del = ret.toArray();
        menu.view.getSequenceModel().deleteBases(del);

        //Aufräumen
        menu.view.clearSelection();
    }
}
