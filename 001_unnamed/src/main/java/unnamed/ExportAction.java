/*
 * Saves the active editor's sequence model through a save dialog, offering the model's file name
 * without its directories as the default name; does nothing when no editor is active.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.io.File;

public final class ExportAction extends AcceleratorAction {
	public final SequenceBrowser browser;
	public ExportAction(SequenceBrowser browser, String caption, int shortcutKey) {
		super(caption, shortcutKey);
		this.browser = browser;
	}
	public final void actionPerformed(ActionEvent ev) {
		if (SequenceBrowser.getActiveEditor(browser) == null) return; // no active document, nothing to export
		AbstractSequenceView editor = SequenceBrowser.getActiveEditor(browser);
		MessageDialog.saveData2(editor.getParentFrame(), editor.getSequenceModel(), new File(((SequenceModel) editor.getSequenceModel()).fileName).getName());
	}
}
