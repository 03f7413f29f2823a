/*
 * Runs the "trim_right" action from the active editor's action map, passing a null event rather
 * than the one received. When no editor is active, it does nothing.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

// trim the bases right of the cursor in the active editor
public final class EditorTrimRightAction extends AcceleratorAction {
	public final SequenceBrowser browser;
	public EditorTrimRightAction(SequenceBrowser browser, Icon icon, String caption, int shortcutKey, int modifier) {
		super(icon, caption, shortcutKey, modifier);
		this.browser = browser;
	}
	public final void actionPerformed(ActionEvent e) {
		if (SequenceBrowser.getActiveEditor(browser) != null) {
			SequenceBrowser.getActiveEditor(browser).getActionMap().get("trim_right").actionPerformed(null);
		}
	}
}
