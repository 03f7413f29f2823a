/*
 * Moves the contig cursor one position left: a step of -1 passed to moveCursor with the flag
 * false, as the ten-step block move does.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class ContigMoveLeftAction extends AbstractAction {
    public final TraceViewMenuController controller;
    
    public ContigMoveLeftAction(TraceViewMenuController controller) {
        this.controller = controller;
    }

    public final void actionPerformed(ActionEvent event) {
        TraceViewMenuController.moveCursor(this.controller, -1, false);
    }
}
