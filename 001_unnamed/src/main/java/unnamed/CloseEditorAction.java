/*
 * Closes only the sequence at the browser's selected index by passing that index to
 * SequenceBrowser.closeSequence; the other open sequences stay open.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

// close the sequence shown in the editor
public final class CloseEditorAction extends AcceleratorAction {
	public final SequenceBrowser browser;
	public CloseEditorAction(SequenceBrowser browser, Icon icon, String caption, int shortcutKey, int modifier) {
		super(icon, caption, shortcutKey, modifier);
		this.browser = browser;
	}
	public final void actionPerformed(ActionEvent e) {
		SequenceBrowser.closeSequence(browser, SequenceBrowser.getSelectedIndex(browser));
	}
}
