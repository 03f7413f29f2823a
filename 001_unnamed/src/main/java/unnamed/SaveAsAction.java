package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

// save the sequence of the active editor in a file format chosen by the user
public final class SaveAsAction extends AcceleratorAction {
	public final SequenceBrowser browser;
	public SaveAsAction(SequenceBrowser browser, Icon icon, String caption, int shortcutKey) {
		super(icon, caption, shortcutKey);
		this.browser = browser;
	}
	public final void actionPerformed(ActionEvent e) {
		if (SequenceBrowser.getActiveEditor(browser) == null) return; // no active document, nothing to save
		AbstractSequenceView editor = SequenceBrowser.getActiveEditor(browser);
		// A library view saves its whole library, not just the sequence model of the current
		// entry.
		MessageDialog.saveData(editor.getParentFrame(), editor instanceof SequenceLibraryView ? ((SequenceLibraryView) editor).library : editor.getSequenceModel());
		// The file list is repainted so its entry is redrawn after the save.
		browser.editorFrame.list.repaint();
	}
}
