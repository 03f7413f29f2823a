/*
 * Forwards to the "print" entry of the active editor's ActionMap, passing a null event, and does
 * nothing when no editor is active. Icon, caption and shortcut key go to AcceleratorAction.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

// print the active editor
public final class PrintEditorAction extends AcceleratorAction {
	public final SequenceBrowser browser;
	public PrintEditorAction(SequenceBrowser browser, Icon icon, String caption, int shortcutKey) {
		super(icon, caption, shortcutKey);
		this.browser = browser;
	}
	public final void actionPerformed(ActionEvent e) {
		if (SequenceBrowser.getActiveEditor(browser) != null) {
			SequenceBrowser.getActiveEditor(browser).getActionMap().get("print").actionPerformed(null);
		}
	}
}
