/*
 * Keyed Swing action that undoes the last edit held by the controller's trace data undo manager.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public final class ContigUndoAction extends AcceleratorAction {
    public final TraceViewMenuController controller;
    
    public ContigUndoAction(TraceViewMenuController controller, Icon icon, String name, int keyCode) {
        super(icon, name, keyCode);
        this.controller = controller;
    }

    public final void actionPerformed(ActionEvent event) {
        // Runs before the undo, so this step acts on the state as it was before the edit is
        // reverted.
        TraceViewMenuController.scrollToAdjacent(this.controller, true);
        this.controller.traceData.undoManager.undo();
    }
}
