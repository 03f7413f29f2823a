/*
 * Triggering this action calls SoftwareUpdater.checkForUpdates and ignores the event. It takes an
 * icon and a caption but no shortcut key.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

// look for a newer software release online
public final class OnlineUpdateAction extends AcceleratorAction {
	public final SequenceBrowser browser;
	public OnlineUpdateAction(SequenceBrowser browser, Icon icon, String caption) {
		super(icon, caption);
		this.browser = browser;
	}
	public final void actionPerformed(ActionEvent e) {
		SoftwareUpdater.checkForUpdates();
	}
}
