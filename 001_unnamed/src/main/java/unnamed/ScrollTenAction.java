package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class ScrollTenAction extends AbstractAction {

  public final EditorPanel owner;

  public ScrollTenAction(EditorPanel owner) {
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent e) {
    EditorPanel.moveCursor(owner, 10, false);
  }

}
