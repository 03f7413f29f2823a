package unnamed;

import java.awt.event.ActionEvent;

// insert a base action
public final class InsertBaseAction extends AcceleratorAction {
	public final SequenceBrowser browser;
	public InsertBaseAction(SequenceBrowser browser, String caption, int shortcutKey,
			int modifier) {
		super(caption, shortcutKey, modifier);
		this.browser = browser;
	}
	public final void actionPerformed(ActionEvent e) {
		if (SequenceBrowser.getActiveEditor(browser) != null) {
			SequenceBrowser.getActiveEditor(browser).getActionMap().get("insert").actionPerformed(null);
		}
	}
}
