/*
 * Menu action whose behaviour depends on the fragment panel's selected row. With a negative row,
 * it hides all fragments, shows those under the cursor with false, and relays out once. With a
 * selected row, it shows that row's fragment without hiding the others and updates the focused
 * fragment. In both cases the cursor is then set to its own position again.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class ToggleTraceViewAction extends AbstractAction {
    public final TraceViewMenuController controller;
    
    public ToggleTraceViewAction(TraceViewMenuController controller, String name) {
        super(name);
        this.controller = controller;
    }

    public final void actionPerformed(ActionEvent event) {
        int fragment;
        // Any negative selectedRow takes the cursor branch; zero or above counts as a selected
        // row.
        if((fragment = TraceViewMenuController.getFragmentPanel(this.controller).selectedRow) < 0) {
            int[] fragments = TraceViewMenuController.getFragmentPanel(this.controller).getIndicesAt(TraceViewMenuController.getFragmentPanel(this.controller).getCursorPosition());
            TraceViewMenuController.getContigController(this.controller).hideAllFragments();
            for(int i = 0; i < fragments.length; ++i) {
                TraceViewMenuController.getContigController(this.controller).showFragment(fragments[i], false);
            }

            TraceViewMenuController.getContigController(this.controller).relayout();
        } else {
            TraceViewMenuController.getContigController(this.controller).showFragment(TraceViewMenuController.getFragmentPanel(this.controller).selectedRow);
            this.controller.updateFocusedFragment();
        }

        // This runs after either branch, so the cursor is reapplied to the changed set of shown
        // fragments.
        TraceViewMenuController.getFragmentPanel(this.controller).setCursorBase2(TraceViewMenuController.getFragmentPanel(this.controller).getCursorPosition());
    }
}
