package unnamed;

import java.awt.event.ActionEvent;

public final class CopySequenceAction extends AcceleratorAction {

  public final TraceViewMenuController owner;

  public CopySequenceAction(TraceViewMenuController owner, String tooltip, int modifiers) {
    super(tooltip, modifiers);
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent e) {
    // copy sequence
    StringBuffer sb = new StringBuffer();
    char[] t = TraceViewMenuController.getFragmentPanel(owner).view.text;
    int[] index = TraceViewMenuController.getFragmentPanel(owner).getSelectedIndices();
    for (int i = 0; i < index.length; i++) {
      sb.append(t[index[i]]);
    }
    ClipboardIO.setClipboardText(sb.toString());
    // restore selection
    TraceViewMenuController.getFragmentPanel(owner).reselect();
  }

}
