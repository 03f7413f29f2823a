/*
 * Deletes every selected base. It first takes the selected indices, then clears the selection,
 * then deletes those indices from the model. The cursor is then set to -1 when its index was among
 * the deleted ones; otherwise it is selected again at the same index. The handler path runs the
 * same steps against the handler view's model3.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.util.Arrays;

public final class MultipleDeleteAction extends AcceleratorAction {
    private SequenceContextMenu menu;

    public MultipleDeleteAction(SequenceContextMenu a, String n) {
        super(n);

        menu = a;
    }

    public final void actionPerformed(ActionEvent e) {
        if (handler != null) {
            actionPerformed2(e);
            return;
        }
        // The indices are read before clearSelection runs, and that same array is then used for
        // the deletion and for the cursor check.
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

    private ChromatogramPopupHandler handler;

    public MultipleDeleteAction(ChromatogramPopupHandler handler, String description) {
	super(description);
	this.handler = handler;
    }

    private void actionPerformed2(ActionEvent e) {
	int[] selected = handler.view.getSelectedIndices();
	handler.view.clearSelection();
	handler.view.model3.deleteBases(selected);
	// binarySearch gives a reliable answer only when the selected indices are in ascending order;
	// this array is not sorted here.
	if (Arrays.binarySearch(selected, handler.view.getCursorBase()) >= 0)
	    handler.view.selectCursorBase(-1);
	else
	    handler.view.selectCursorBase(handler.view.getCursorBase());
    }
}
