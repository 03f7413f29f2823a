package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class MvClosure5 extends AbstractAction {
    public final TraceViewMenuController controller;
    
    public MvClosure5(TraceViewMenuController controller) {
        this.controller = controller;
    }

    public final void actionPerformed(ActionEvent event) {
        int position;
        if((position = TraceViewMenuController.getFragmentPanel(this.controller).getCursorPosition()) == -1) {
            return;
        }
        TraceViewMenuController.moveCursor(this.controller, Integer.MAX_VALUE - position, true);
    }
}
