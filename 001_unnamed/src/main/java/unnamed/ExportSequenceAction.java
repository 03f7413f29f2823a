/*
 * When triggered, passes the view's parent frame and its sequence model to MessageDialog.saveData.
 * The action itself writes nothing.
 */
package unnamed;

import java.awt.event.ActionEvent;

/**
 * Exportiert die aktuelle Sequenz in eine Datei
 */
public final class ExportSequenceAction extends AcceleratorAction {
    private final SequenceContextMenu menu;

    public ExportSequenceAction(SequenceContextMenu a, String n) {
        super(n);

        menu = a;
    }

	public final void actionPerformed(ActionEvent e) {
        //Standard-I/O-Dialoge nutzen
        MessageDialog.saveData(menu.view.getParentFrame(), menu.view.getSequenceModel());
	}
}
