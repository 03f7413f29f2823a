/*
 * Menu action whose constructor passes icon and caption to AcceleratorAction; each firing ignores
 * the event and hands one fixed address to BrowserLauncher.open.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

// open the product page in the web browser
public final class OpenProductPageAction extends AcceleratorAction {
	public final SequenceBrowser browser;
	public OpenProductPageAction(SequenceBrowser browser, Icon icon, String caption) {
		super(icon, caption);
		this.browser = browser;
	}
	public final void actionPerformed(ActionEvent e) {
		BrowserLauncher.open("http://www.vendor.example/product/");
	}
}
