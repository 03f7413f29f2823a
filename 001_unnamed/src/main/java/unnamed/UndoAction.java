/*
 * Undoes the last edit and moves the cursor to the position returned by undo, centering the view
 * on it. The handler path acts only when undoManager.canUndo(). Before undo it remembers the value
 * of positions at the cursor, or -1 without a cursor. When the redo stack's top entry isMultiple,
 * it finds the cursor again with ChromatogramPopupHandler.findBaseIndex.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public final class UndoAction extends AcceleratorAction {
    private SequenceContextMenu menu;

    public UndoAction(SequenceContextMenu a, Icon i, String n, int s) {
        super(i, n, s);

        menu = a;
    }

    public final void actionPerformed(ActionEvent e) {
        if (handler != null) {
            actionPerformed2(e);
            return;
        }
        //Undo aufrufen und Fokus anschließend auf Anfang der Änderung
        int start = menu.view.getSequenceModel().undo();
        // The cursor goes to the index returned by undo, and the view is then centered there.
        menu.view.selectCursorBase(start);

        //Auf dem Cursor zentrieren
        menu.view.centerOnCursor(start);
    }

    private ChromatogramPopupHandler handler;

    public UndoAction(ChromatogramPopupHandler handler, Icon icon, String description, int vkCode) {
	super(icon, description, vkCode);
	this.handler = handler;
    }

    private void actionPerformed2(ActionEvent e) {
	GappedSequence sequence = handler.view.model3;
	if (sequence.undoManager.canUndo()) {
	    int cursorBase = handler.view.getCursorBase();
	    // A negative cursor is not used as an index. Example: cursor -1 gives bi = -1.
	    int bi = cursorBase >= 0 ? sequence.positions[cursorBase] : -1;
	    int nbi = sequence.undo();

	    // This check runs after undo, so it looks at the entry undo has just put on top of the
	    // redo stack.
	    if (sequence.undoManager.peekRedo().isMultiple())
		nbi = ChromatogramPopupHandler.findBaseIndex(handler, bi);
	    handler.view.selectCursorBase(nbi);
	    handler.view.centerOnCursor(nbi);
	}
    }
}
