package unnamed;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;

/**
 * Kopiert die ganze Sequenz in die Zwischenablage
 */
public final class CopySequenceAction extends AcceleratorAction {
    private final SequenceContextMenu menu;

    public CopySequenceAction(SequenceContextMenu a, String n) {
        super(n);

        menu = a;
    }

	public final void actionPerformed(ActionEvent e) {
        //Wrapper anfordern
        Toolkit toolkit         = Toolkit.getDefaultToolkit();
        Clipboard clipboard     = toolkit.getSystemClipboard();

        try {
            StringSelection sel = new StringSelection(FileExporter.writeToString(menu.view.getSequenceModel()));

            clipboard.setContents(sel, null);
        }
        catch (Exception err) {
            Logger.logError(err);
        }
	}
}
