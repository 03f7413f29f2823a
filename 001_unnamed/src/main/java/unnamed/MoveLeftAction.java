/*
 * Steps the cursor one base to the left through the SequenceContextMenu's view, then repaints it.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class MoveLeftAction extends AbstractAction {
    private final SequenceContextMenu menu;

    public MoveLeftAction(SequenceContextMenu a) {
        super();

        menu = a;
    }

    public final void actionPerformed(ActionEvent e) {
        int offset = menu.view.getCursorBase();

        //BOF
        if (offset > 0) {
            // Runs only for a cursor above 0, so 0 and negative values (no cursor) stay. Example:
            // 5 becomes 4.
            offset--;
    
            //Cursor-Col-Offset
            menu.view.selectCursorBase(offset);

            //Verschieben
            menu.view.paintCursorAt(offset);
        }
    }
}
