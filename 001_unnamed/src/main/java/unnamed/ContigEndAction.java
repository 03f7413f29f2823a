/*
 * Moves the contig cursor to the end with a step computed from the current position.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class ContigEndAction extends AbstractAction {
    public final TraceViewMenuController controller;
    
    public ContigEndAction(TraceViewMenuController controller) {
        this.controller = controller;
    }

    public final void actionPerformed(ActionEvent event) {
        int position;
        if((position = TraceViewMenuController.getFragmentPanel(this.controller).getCursorPosition()) == -1) {
            return;
        }
        // The step makes position plus step equal Integer.MAX_VALUE without overflow; position 5
        // gives a step of 2147483642.
        TraceViewMenuController.moveCursor(this.controller, Integer.MAX_VALUE - position, true);
    }
}
