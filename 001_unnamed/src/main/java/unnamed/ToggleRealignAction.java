/*
 * Flips the realign flag on the controller's trace data and mirrors the new value in the action's
 * selected state. When realign becomes true and the data has an owner, a SignatureCropper built
 * from that owner crops the data. Enabled states are refreshed last.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public final class ToggleRealignAction extends AcceleratorAction {
    public final TraceViewMenuController controller;
    
    public ToggleRealignAction(TraceViewMenuController controller, Icon icon, String name) {
        super(icon, name);
        this.controller = controller;
    }

    public final void actionPerformed(ActionEvent event) {
        this.controller.traceData.realign = !this.controller.traceData.realign;
        this.setSelected2(this.controller.traceData.realign);
        if(this.controller.traceData.realign && this.controller.traceData.owner != null) {
            (new SignatureCropper(this.controller.traceData.owner)).cropToSignatures(this.controller.traceData);
        }
        TraceViewMenuController.updateEnabledStates(this.controller);
    }
}
