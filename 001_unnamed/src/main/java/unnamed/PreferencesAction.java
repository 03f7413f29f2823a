/*
 * Menu action built with a caption only; each firing ignores the event and builds a new
 * ConfigDialog, then makes it visible.
 */
package unnamed;

import java.awt.event.ActionEvent;

// edit the preferences
public final class PreferencesAction extends AcceleratorAction {
	public final SequenceBrowser browser;
	public PreferencesAction(SequenceBrowser browser, String caption) {
		super(caption);
		this.browser = browser;
	}
	public final void actionPerformed(ActionEvent e) {
		new ConfigDialog().setVisible(true);
	}
}
