/*
 * Closes every sequence of the browser by building the indices 0 to size minus one and handing
 * them to SequenceBrowser.closeSequences in one call; with no sequences the array is empty.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

// close all open sequences
public final class CloseAllAction extends AcceleratorAction {
	public final SequenceBrowser browser;
	public CloseAllAction(SequenceBrowser browser, Icon icon, String caption, int shortcutKey, int modifier) {
		super(icon, caption, shortcutKey, modifier);
		this.browser = browser;
	}
	public final void actionPerformed(ActionEvent e) {
		int[] all = new int[browser.sequences.getSize()];
		for (int i = 0; i < all.length; i++) all[i] = i;
		SequenceBrowser.closeSequences(browser, all);
	}
}
