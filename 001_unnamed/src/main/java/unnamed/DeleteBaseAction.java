package unnamed;

import java.awt.event.ActionEvent;

// delete a base action
public final class DeleteBaseAction extends AcceleratorAction {
	public final SequenceBrowser browser;
	public DeleteBaseAction(SequenceBrowser browser, String caption, int shortcutKey,
			int modifier) {
		super(caption, shortcutKey, modifier);
		this.browser = browser;
	}

	public final void actionPerformed(ActionEvent e) {
		if (SequenceBrowser.getActiveEditor(browser) != null) {
			SequenceBrowser.getActiveEditor(browser).getActionMap().get("delete").actionPerformed(null);
		}
	}
}
