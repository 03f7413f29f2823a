package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

// show the about dialog
public final class BjClosure25 extends AcceleratorAction {
	public final SequenceBrowser browser;
	public BjClosure25(SequenceBrowser browser, Icon icon, String caption) {
		super(icon, caption);
		this.browser = browser;
	}
	public final void actionPerformed(ActionEvent e) {
		String title = AppConfiguration.getAppVersion() + " " + AppConfiguration.getFullVersion();
		MessageDialog.showDialog(SequenceBrowser.getParentWindow(browser), "About " + AppConfiguration.getAppVersion(),
				new DebugInfoPanel(IconRegistry.getIcon(IconRegistry.APP_ICON), title), new String[] {"OK"});
	}
}
