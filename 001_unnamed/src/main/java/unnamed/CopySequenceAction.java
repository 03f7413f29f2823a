/*
 * Copies sequence text to the clipboard. Built from a SequenceContextMenu, it exports the whole
 * sequence model through FileExporter.writeToString and hands that string to the system clipboard.
 * Built from a TraceViewMenuController, which sets owner, it copies only the bases at the fragment
 * panel's selected indices, then calls reselect on that panel.
 */
package unnamed;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;

/**
 * Kopiert die ganze Sequenz in die Zwischenablage
 */
public final class CopySequenceAction extends AcceleratorAction {
    private SequenceContextMenu menu;

    public CopySequenceAction(SequenceContextMenu a, String n) {
        super(n);

        menu = a;
    }

	public final void actionPerformed(ActionEvent e) {
        if (owner != null) {
            actionPerformed2(e);
            return;
        }
        //Wrapper anfordern
        Toolkit toolkit         = Toolkit.getDefaultToolkit();
        Clipboard clipboard     = toolkit.getSystemClipboard();

        try {
            // Any exception from the export or from the clipboard is only logged, and the action
            // returns normally.
            StringSelection sel = new StringSelection(FileExporter.writeToString(menu.view.getSequenceModel()));

            // With a null ClipboardOwner, nothing is notified when other content later replaces
            // this selection.
            clipboard.setContents(sel, null);
        }
        catch (Exception err) {
            Logger.logError(err);
        }
	}


  /**
   * When this is non-null, actionPerformed takes the selection path instead of the full-sequence
   * export.
   */
  public TraceViewMenuController owner;

  public CopySequenceAction(TraceViewMenuController owner, String tooltip, int modifiers) {
    super(tooltip, modifiers);
    this.owner = owner;
  }

  private void actionPerformed2(ActionEvent e) {
    // copy sequence
    StringBuffer sb = new StringBuffer();
    // The fragment panel is fetched through the static accessor each time it is used. Its contig
    // bases are indexed by the selected indices, which must be in range.
    char[] t = TraceViewMenuController.getFragmentPanel(owner).contig.bases;
    int[] index = TraceViewMenuController.getFragmentPanel(owner).getSelectedIndices();
    for (int i = 0; i < index.length; i++) {
      sb.append(t[index[i]]);
    }
    ClipboardIO.setClipboardText(sb.toString());
    // restore selection
    TraceViewMenuController.getFragmentPanel(owner).reselect();
  }

}
