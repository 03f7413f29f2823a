package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

// open sequence files chosen by the user; an assembly's sequences are imported as chosen
public final class OpenFileAction extends AcceleratorAction {
	public final SequenceBrowser browser;
	public OpenFileAction(SequenceBrowser browser, Icon icon, String caption, int shortcutKey) {
		super(icon, caption, shortcutKey);
		this.browser = browser;
	}
	public final void actionPerformed(ActionEvent e) {
		if (SequenceBrowser.isImporting(browser)) return; // an open is still running
		// Set before the dialog and reset in finally, so an early return or an exception cannot
		// leave importing on.
		SequenceBrowser.setImporting(browser, true);
		try {
			AbstractModel[] models = MessageDialog.openFiles(browser.editorFrame, 1);
			if (models == null || models.length == 0) return; // cancelled
			browser.sequences.clearSelection(); // the list selects what is added, as addFiles does
			for (int i = 0; i < models.length; i++) {
				// A group goes through importAssembly; any other model is added as a single entry.
				if (models[i] instanceof SequenceGroup) {
					SequenceBrowser.importAssembly(browser, (SequenceGroup) models[i]);
				} else {
					browser.sequences.addModel(models[i]);
				}
			}
			browser.updateActionStates();
			if (browser.sequences.selectedIndex != -1) browser.showSequence(browser.sequences.selectedIndex); // else nothing was added
		} finally {
			SequenceBrowser.setImporting(browser, false);
		}
	}
}
