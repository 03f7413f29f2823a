/*
 * Menu action that reduces the trace views to the fragments lying under the fragment panel's
 * cursor. It reaches both the panel and the contig controller through static accessors on the
 * controller.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class ShowAllTraceViewsAction extends AbstractAction {
    public final TraceViewMenuController controller;
    
    public ShowAllTraceViewsAction(TraceViewMenuController controller, String name) {
        super(name);
        this.controller = controller;
    }

    public final void actionPerformed(ActionEvent event) {
        int[] fragments = TraceViewMenuController.getFragmentPanel(this.controller).getIndicesAt(TraceViewMenuController.getFragmentPanel(this.controller).getCursorPosition());
        TraceViewMenuController.getContigController(this.controller).hideAllFragments();
        // Every fragment is hidden first and then each covering index is shown with false; a
        // single relayout follows the loop.
        for(int i = 0; i < fragments.length; ++i) {
            TraceViewMenuController.getContigController(this.controller).showFragment(fragments[i], false);
        }

        TraceViewMenuController.getContigController(this.controller).relayout();
        // The cursor is set to its own position again once the set of shown fragments has changed.
        TraceViewMenuController.getFragmentPanel(this.controller).setCursorBase2(TraceViewMenuController.getFragmentPanel(this.controller).getCursorPosition());
    }
}
