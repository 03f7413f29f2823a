/*
 * Keyboard-accelerated redo: it first calls scrollToAdjacent on the owner with false, then redoes
 * the last undone edit through the trace data's undo manager.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public final class ContigRedoAction extends AcceleratorAction {

  public final TraceViewMenuController owner;

  public ContigRedoAction(TraceViewMenuController owner, Icon icon, String tooltip, int acceleratorKey, int acceleratorModifiers) {
    super(icon, tooltip, acceleratorKey, acceleratorModifiers);
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent e) {
    TraceViewMenuController.scrollToAdjacent(owner, false);
    owner.traceData.undoManager.redo();
  }

}
