package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class MvClosure41 extends AbstractAction {
    public final TraceViewMenuController controller;
    
    public MvClosure41(TraceViewMenuController controller) {
        this.controller = controller;
    }

    public final void actionPerformed(ActionEvent event) {
        TraceViewMenuController.moveCursor(this.controller, Integer.MIN_VALUE, true);
    }
}
