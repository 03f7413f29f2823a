package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class MvClosure39 extends AbstractAction {
    public final TraceViewMenuController controller;
    
    public MvClosure39(TraceViewMenuController controller, String name) {
        super(name);
        this.controller = controller;
    }

    public final void actionPerformed(ActionEvent event) {
        TraceViewMenuController.dispatchToFragment(this.controller, "insert", event);
    }
}
