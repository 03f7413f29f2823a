/*
 * Passes the event to the controller's dispatchToFragment under the name "trim_left", and is bound
 * to the given key code and modifiers.
 */
package unnamed;

import java.awt.event.ActionEvent;

public final class FragmentTrimLeftAction extends AcceleratorAction {
    public final TraceViewMenuController controller;
    
    public FragmentTrimLeftAction(TraceViewMenuController controller, int keyCode, int modifiers) {
        super(keyCode, modifiers);
        this.controller = controller;
    }

    public final void actionPerformed(ActionEvent event) {
        TraceViewMenuController.dispatchToFragment(this.controller, "trim_left", event);
    }
}
