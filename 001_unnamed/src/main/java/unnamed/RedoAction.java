/*
 * Redoes the last undone edit and moves the cursor to the position returned by redo, centering the
 * view on it. The handler path acts only when undoManager.canRedo(). Before redo changes the
 * sequence, it remembers the value of positions at the cursor. When the undo stack's top entry
 * isMultiple, it finds the cursor again with ChromatogramPopupHandler.findBaseIndex instead of
 * using redo's return value.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public final class RedoAction extends AcceleratorAction {
    private SequenceContextMenu menu;

    public RedoAction(SequenceContextMenu a, Icon i, String n, int c, int s) {
        super(i, n, c, s);

        menu = a;
    }

    public final void actionPerformed(ActionEvent e) {
        if (handler != null) {
            actionPerformed2(e);
            return;
        }
        //Redo aufrufen und Fokus anschließend auf Anfang der Änderung
        int start = menu.view.getSequenceModel().redo();
        // The cursor goes to the index returned by redo, and the view is then centered there.
        menu.view.selectCursorBase(start);

        //auf dem Cursor zentrieren
        menu.view.centerOnCursor(start);
    }


    private ChromatogramPopupHandler handler;

    public RedoAction(ChromatogramPopupHandler handler, Icon icon, String description, int vkCode, int modifierMask) {
	super(icon, description, vkCode, modifierMask);
	this.handler = handler;
    }

    private void actionPerformed2(@SuppressWarnings("unused") ActionEvent e) {
	GappedSequence sequence = handler.view.model3;
	if (sequence.undoManager.canRedo()) {
	    // Indexing positions requires a cursor of 0 or more; unlike the undo path, this line has
	    // no guard for -1.
	    int bi = sequence.positions[handler.view.getCursorBase()];
	    int nbi = sequence.redo();

	    // This check runs after redo, so it looks at the entry redo has just put back on top of
	    // the undo stack.
	    if (sequence.undoManager.peekUndo().isMultiple())
		nbi = ChromatogramPopupHandler.findBaseIndex(handler, bi);
	    handler.view.selectCursorBase(nbi);
	    handler.view.centerOnCursor(nbi);
	}
    }

}
