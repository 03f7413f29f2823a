/*
 * Moves the fragment panel's selection down to the next fragment that has a base at the cursor
 * column, or to -1 when none is left. It then has the controller update the focused fragment, and
 * any exception is logged.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class FocusNextTraceViewAction extends AbstractAction {
    public final TraceViewMenuController controller;
    
    public FocusNextTraceViewAction(TraceViewMenuController controller, String name) {
        super(name);
        this.controller = controller;
    }

    public final void actionPerformed(ActionEvent event) {
        try {
            int fragment = TraceViewMenuController.getFragmentPanel(this.controller).selectedRow + 1;
            int count = this.controller.traceData.getCount();
            int position = TraceViewMenuController.getFragmentPanel(this.controller).getCursorPosition();
            // Past the last row the selection becomes -1, so the next press starts the search
            // again at row 0.
            if(fragment >= count) {
                fragment = -1;
            }

            // This loop skips rows that do not cover the cursor. With 4 rows, row 1 selected and
            // only row 3 covering, the result is 3.
            while(fragment >= 0 && fragment < count && !this.controller.traceData.hasBaseAt(fragment, position)) {
                ++fragment;
            }

            if(fragment >= count) {
                fragment = -1;
            }

            TraceViewMenuController.getFragmentPanel(this.controller).setSelectedRow(fragment);
            this.controller.updateFocusedFragment();
        } catch (Exception e) {
            Logger.logError(e);
        } 
    }
}
