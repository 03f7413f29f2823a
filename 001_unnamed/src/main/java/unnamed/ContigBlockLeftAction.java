/*
 * Moves the contig cursor ten positions left by passing a step of -10 to moveCursor, with the flag
 * false, as for single steps.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class ContigBlockLeftAction extends AbstractAction {
    public final TraceViewMenuController controller;
    
    public ContigBlockLeftAction(TraceViewMenuController controller) {
        this.controller = controller;
    }

    public final void actionPerformed(ActionEvent event) {
        TraceViewMenuController.moveCursor(this.controller, -10, false);
    }
}
