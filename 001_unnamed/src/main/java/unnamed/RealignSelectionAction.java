/*
 * Action that, while the fragment panel has a cursor, copies the panel's selection start and end
 * into the trace data as left and right borders, selects a wider range and repaints.
 */
package unnamed;

import java.awt.event.ActionEvent;

public final class RealignSelectionAction extends AcceleratorAction {
    public final TraceViewMenuController controller;
    
    public RealignSelectionAction(TraceViewMenuController controller, String name) {
        super(name);
        this.controller = controller;
    }

    public final void actionPerformed(ActionEvent event) {
        int position;
        // A cursor position of -1 means there is no cursor; then nothing changes.
        if((position = TraceViewMenuController.getFragmentPanel(this.controller).getCursorPosition()) != -1) {
            this.controller.traceData.setLeftBorder(TraceViewMenuController.getFragmentPanel(this.controller).getSelectionStart()); this.controller.traceData.setRightBorder(TraceViewMenuController.getFragmentPanel(this.controller).getSelectionEnd());
            // The selected range is padded by 10 on each side: a selection from 100 to 150 selects
            // 90 to 160. The start is passed on as computed, so a selection starting at 4 gives
            // -6.
            this.controller.traceData.selectRange(TraceViewMenuController.getFragmentPanel(this.controller).getSelectionStart() - 10, TraceViewMenuController.getFragmentPanel(this.controller).getSelectionEnd() + 10);
            this.controller.fragmentPanel.repaint();
        }
    }
}
