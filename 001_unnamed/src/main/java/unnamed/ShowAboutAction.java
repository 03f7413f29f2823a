/*
 * Shows the About dialog. A title made of the application version and the full version is placed
 * in a DebugInfoPanel over a fully transparent 460 by 330 ARGB image. The panel then opens in a
 * message dialog with a single OK button, centred on the browser's parent window.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

// show the about dialog
public final class ShowAboutAction extends AcceleratorAction {
	public final SequenceBrowser browser;
	public ShowAboutAction(SequenceBrowser browser, Icon icon, String caption) {
		super(icon, caption);
		this.browser = browser;
	}
	public final void actionPerformed(ActionEvent e) {
		String title = AppConfiguration.getAppVersion() + " " + AppConfiguration.getFullVersion();
		// blank placeholder for the About picture, of the size ImagePanel's overlay positions imply
		DebugInfoPanel panel = new DebugInfoPanel(new ImageIcon(new BufferedImage(460, 330, BufferedImage.TYPE_INT_ARGB)), title);
		panel.setInfoPanelVisible(true);
		MessageDialog.showDialog(SequenceBrowser.getParentWindow(browser), "About " + AppConfiguration.getAppVersion(),
				panel, new String[] {"OK"});
	}
}
