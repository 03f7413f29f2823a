/*
 * Passes the event to the controller's dispatchToFragment under the name "delete". The action
 * holds no state besides the controller.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class FragmentDeleteAction extends AbstractAction {
    public final TraceViewMenuController controller;

    public FragmentDeleteAction(TraceViewMenuController controller, String name) {
        super(name);
        this.controller = controller;
    }

    public final void actionPerformed(ActionEvent event) {
        TraceViewMenuController.dispatchToFragment(this.controller, "delete", event);
    }
}
