package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public final class MvClosure10 extends AcceleratorAction {
    public final TraceViewMenuController controller;
    
    public MvClosure10(TraceViewMenuController controller, Icon icon, String name) {
        super(icon, name);
        this.controller = controller;
    }

    public final void actionPerformed(ActionEvent event) {
        this.controller.traceData.cropSignatures = !this.controller.traceData.cropSignatures;
        this.setSelected2(this.controller.traceData.cropSignatures);
        if(this.controller.traceData.cropSignatures && this.controller.traceData.group != null) {
            (new SignatureCropper(this.controller.traceData.group)).cropToSignatures(this.controller.traceData);
        }
        TraceViewMenuController.updateEnabledStates(this.controller);
    }
}
