/*
 * Hides the contig controller's trace view for each fragment whose row is not visible in the
 * fragment panel, then updates the focused fragment.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class CloseUnusedTraceViewsAction extends AbstractAction {
    public final TraceViewMenuController controller;
    
    public CloseUnusedTraceViewsAction(TraceViewMenuController controller, String name) {
        super(name);
        this.controller = controller;
    }

    public final void actionPerformed(ActionEvent event) {
        int position;
        // Runs only when the fragment panel has a cursor position of zero or more; with -1 nothing
        // is hidden or refocused.
        if((position = TraceViewMenuController.getFragmentPanel(this.controller).getCursorPosition()) >= 0) {
            for(int fragment = 0; fragment < this.controller.traceData.getCount(); ++fragment) {
                if(!TraceViewMenuController.getFragmentPanel(this.controller).isRowVisible(fragment)) {
                    TraceViewMenuController.getContigController(this.controller).hideFragmentAt(fragment);
                }
            }

            this.controller.updateFocusedFragment();
        } 
    }
}
