package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public final class ToggleOptionAction extends AcceleratorAction {

  public final EditorPanel owner;

  public ToggleOptionAction(EditorPanel owner, Icon icon, String tooltip, int acceleratorKey, int acceleratorModifiers) {
    super(icon, tooltip, acceleratorKey, acceleratorModifiers);
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent e) {
    EditorPanel.scrollToAdjacent(owner, false);
  }

}
