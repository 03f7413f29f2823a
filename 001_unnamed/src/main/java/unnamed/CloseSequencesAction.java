/*
 * Asks the user which sequences to close through chooseSequences, with a "Close" title and a
 * prompt, and passes the chosen indices straight to SequenceBrowser.closeSequences.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

// close the sequences chosen by the user
public final class CloseSequencesAction extends AcceleratorAction {
	public final SequenceBrowser browser;
	public CloseSequencesAction(SequenceBrowser browser, Icon icon, String caption, int shortcutKey) {
		super(icon, caption, shortcutKey);
		this.browser = browser;
	}
	public final void actionPerformed(ActionEvent e) {
		SequenceBrowser.closeSequences(browser, browser.chooseSequences("Close", "Choose the sequences to close:"));
	}
}
