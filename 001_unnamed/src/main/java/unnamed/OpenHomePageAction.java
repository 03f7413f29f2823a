package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

// open the vendor's home page in the web browser
public final class OpenHomePageAction extends AcceleratorAction {
	public final SequenceBrowser browser;
	public OpenHomePageAction(SequenceBrowser browser, Icon icon, String caption) {
		super(icon, caption);
		this.browser = browser;
	}
	public final void actionPerformed(ActionEvent e) {
		// The address is fixed here; no setting or sequence affects it.
		BrowserLauncher.open("http://www.vendor.example/");
	}
}
