/*
 * Moves the owner's cursor by 10 positions through moveCursor, passing false for its flag.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class ScrollTenAction extends AbstractAction {

  public final TraceViewMenuController owner;

  public ScrollTenAction(TraceViewMenuController owner) {
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent e) {
    TraceViewMenuController.moveCursor(owner, 10, false);
  }

}
