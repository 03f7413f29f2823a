/*
 * Hides every fragment trace view through the contig controller, then calls updateFocusedFragment
 * so the focus is brought up to date after the hiding.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class CloseAllTraceViewsAction extends AbstractAction {
    public final TraceViewMenuController controller;
    
    public CloseAllTraceViewsAction(TraceViewMenuController controller, String name) {
        super(name);
        this.controller = controller;
    }

    public final void actionPerformed(ActionEvent event) {
        TraceViewMenuController.getContigController(controller).hideAllFragments();
        controller.updateFocusedFragment();
    }
}
