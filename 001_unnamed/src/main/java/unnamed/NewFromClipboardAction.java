/*
 * Reads a sequence model from the clipboard. If one is returned, it is added to the browser's
 * list, the action states are refreshed and the list's selected entry is shown.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

// add a new sequence read from the clipboard
public final class NewFromClipboardAction extends AcceleratorAction {
	public final SequenceBrowser browser;
	public NewFromClipboardAction(SequenceBrowser browser, Icon icon, String caption) {
		super(icon, caption);
		this.browser = browser;
	}
	public final void actionPerformed(ActionEvent e) {
		AbstractModel model = ClipboardIO.readSequence(browser.editorFrame);
		if (model != null) {
			browser.sequences.addModel(model);
			browser.updateActionStates();
			browser.showSequence(browser.sequences.selectedIndex);
		}
	}
}
