/*
 * Sets the right border of the controller's trace data to the fragment panel's cursor column, then
 * repaints the panel and recomputes which actions are enabled.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public final class CropContigRightAction extends AcceleratorAction {
    public final TraceViewMenuController controller;
    
    public CropContigRightAction(TraceViewMenuController controller, Icon icon, String name, int keyCode, int modifiers) {
        super(icon, name, keyCode, modifiers);
        this.controller = controller;
    }

    public final void actionPerformed(ActionEvent event) {
        this.controller.traceData.setRightBorder(TraceViewMenuController.getFragmentPanel(this.controller).getCursorPosition());
        TraceViewMenuController.getFragmentPanel(this.controller).repaint();
        // This runs after the border is set, so the enabled states are computed from the new right
        // border.
        TraceViewMenuController.updateEnabledStates(this.controller);
    }
}
