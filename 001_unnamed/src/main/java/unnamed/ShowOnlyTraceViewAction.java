/*
 * Menu action that hides every fragment in the contig controller and then shows only the fragment
 * of the panel's selected row. It updates the controller's focused fragment and finally sets the
 * cursor to its current position again, so the views follow the changed fragment set.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class ShowOnlyTraceViewAction extends AbstractAction {
    public final TraceViewMenuController controller;

    public ShowOnlyTraceViewAction(TraceViewMenuController controller, String name) {
        super(name);
        this.controller = controller;
    }

    public final void actionPerformed(ActionEvent event) {
        TraceViewMenuController.getContigController(this.controller).hideAllFragments();
        TraceViewMenuController.getContigController(this.controller).showFragment(TraceViewMenuController.getFragmentPanel(this.controller).selectedRow);
        this.controller.updateFocusedFragment();
        TraceViewMenuController.getFragmentPanel(this.controller).setCursorBase2(TraceViewMenuController.getFragmentPanel(this.controller).getCursorPosition());
    }
}
