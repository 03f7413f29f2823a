/*
 * Clears the trace selection by setting both borders of the owner's trace data to -1, then
 * repaints the fragment panel and refreshes which menu actions are enabled.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public final class ClearSelectionAction extends AcceleratorAction {

  public final TraceViewMenuController owner;

  public ClearSelectionAction(TraceViewMenuController owner, Icon icon, String tooltip) {
    super(icon, tooltip);
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent e) {
    // -1, -1 clears the selection
    owner.traceData.setLeftBorder(-1); owner.traceData.setRightBorder(-1);
    TraceViewMenuController.getFragmentPanel(owner).repaint();
    TraceViewMenuController.updateEnabledStates(owner);
  }

}
