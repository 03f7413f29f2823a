/*
 * Reverse-complements the contig model behind the controller's contig view, then moves the
 * fragment panel's cursor to the mirrored column and repaints the panel.
 */
package unnamed;

import java.awt.event.ActionEvent;

public final class ContigReverseComplementAction extends AcceleratorAction {
    public final TraceViewMenuController controller;

    public ContigReverseComplementAction(TraceViewMenuController controller, String name, int keyCode) {
        super(name, keyCode);
        this.controller = controller;
    }

    public final void actionPerformed(ActionEvent event) {
        // the cursor is mirrored so it stays on the same base after reversal
        int position = TraceViewMenuController.getContigController(this.controller).model4.getColumnCount() - 1 - TraceViewMenuController.getContigController(this.controller).getCursorPosition();
        // The mirrored position is read before this call, from the column count and the cursor.
        // With 10 columns and the cursor at 2, it is 10 - 1 - 2 = 7.
        ReverseComplementer.reverseComplement(TraceViewMenuController.getContigController(this.controller).model4);

        TraceViewMenuController.getFragmentPanel(this.controller).setCursorBase2(position);
        TraceViewMenuController.getFragmentPanel(this.controller).repaint();
    }
}
