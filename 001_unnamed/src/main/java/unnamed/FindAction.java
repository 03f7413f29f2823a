/*
 * Runs the "findMark" action from the active editor's action map with a null event. When no editor
 * is active, it does nothing.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

// find a pattern in the active editor
public final class FindAction extends AcceleratorAction {
	public final SequenceBrowser browser;
	public FindAction(SequenceBrowser browser, Icon icon, String caption, int shortcutKey) {
		super(icon, caption, shortcutKey);
		this.browser = browser;
	}
	public final void actionPerformed(ActionEvent e) {
		if (SequenceBrowser.getActiveEditor(browser) != null) {
			SequenceBrowser.getActiveEditor(browser).getActionMap().get("findMark").actionPerformed(null);
		}
	}
}
