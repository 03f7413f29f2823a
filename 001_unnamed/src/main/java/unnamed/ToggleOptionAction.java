package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public final class ToggleOptionAction extends AcceleratorAction {

  public final TraceViewMenuController owner;

  public ToggleOptionAction(TraceViewMenuController owner, Icon icon, String tooltip, int acceleratorKey, int acceleratorModifiers) {
    super(icon, tooltip, acceleratorKey, acceleratorModifiers);
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent e) {
    TraceViewMenuController.scrollToAdjacent(owner, false);
    owner.traceData.undoManager.redo();
  }

}
