/*
 * Forwards the event to the "replace" action in the active editor's action map. When no editor is
 * active, it does nothing.
 */
package unnamed;

import java.awt.event.ActionEvent;

// substitute the base at the cursor of the active editor
public final class EditorSubstituteBaseAction extends AcceleratorAction {
	public final SequenceBrowser browser;
	public EditorSubstituteBaseAction(SequenceBrowser browser, String caption) {
		super(caption);
		this.browser = browser;
	}
	public final void actionPerformed(ActionEvent e) {
		if (SequenceBrowser.getActiveEditor(browser) != null) {
			SequenceBrowser.getActiveEditor(browser).getActionMap().get("replace").actionPerformed(e);
		}
	}
}
