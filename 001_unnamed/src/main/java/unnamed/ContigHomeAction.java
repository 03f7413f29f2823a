/*
 * Moves the contig cursor to the start by passing Integer.MIN_VALUE as the step to moveCursor,
 * with the flag true, as the End action does.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class ContigHomeAction extends AbstractAction {
    public final TraceViewMenuController controller;
    
    public ContigHomeAction(TraceViewMenuController controller) {
        this.controller = controller;
    }

    public final void actionPerformed(ActionEvent event) {
        TraceViewMenuController.moveCursor(this.controller, Integer.MIN_VALUE, true);
    }
}
