/*
 * Asks the contig model to insert a base into the selected fragment row at the fragment panel's
 * cursor column. It then recomputes which actions are enabled.
 */
package unnamed;

import java.awt.event.ActionEvent;

public final class InsertGapAction extends AcceleratorAction {
    public final TraceViewMenuController controller;
    
    public InsertGapAction(TraceViewMenuController controller, String name) {
        super(name);
        this.controller = controller;
    }

    public final void actionPerformed(ActionEvent event) {
        int position = TraceViewMenuController.getFragmentPanel(this.controller).getCursorPosition();
        int fragment = TraceViewMenuController.getFragmentPanel(this.controller).selectedRow;
        TraceViewMenuController.getContigController(this.controller).model4.insertBase(fragment, position);
        TraceViewMenuController.updateEnabledStates(this.controller);
    }
}
