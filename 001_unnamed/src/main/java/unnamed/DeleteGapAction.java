/*
 * Removes the base under the fragment panel's cursor from the selected fragment, but only when a
 * row is selected, that fragment covers the cursor column and the base there is a gap.
 */
package unnamed;

import java.awt.event.ActionEvent;

public final class DeleteGapAction extends AcceleratorAction {
    public final TraceViewMenuController controller;
    
    public DeleteGapAction(TraceViewMenuController controller, String name) {
        super(name);
        this.controller = controller;
    }

    public final void actionPerformed(ActionEvent event) {
        int position = TraceViewMenuController.getFragmentPanel(this.controller).getCursorPosition();
        int fragment;
        if((fragment = TraceViewMenuController.getFragmentPanel(this.controller).selectedRow) >= 0 && this.controller.traceData.hasBaseAt(fragment, position)) {
            // The cursor is a contig column, so subtracting the fragment's offset gives the index
            // into its bases; column 12 with offset 5 is base 7.
            int offset = position - this.controller.traceData.getOffset(fragment);
            if(SequenceUtils.isAnyGap(this.controller.traceData.getBases(fragment)[offset])) {
                TraceViewMenuController.getContigController(this.controller).model4.removeBase(fragment, position);
                TraceViewMenuController.updateEnabledStates(this.controller);
            }
        } 
    }
}
