/*
 * Re-sorts the browser's list of open sequences using a SequenceSortComparator mode. The browser
 * keeps the list selection and the shown sequence across the sort.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public final class SortTreeNameDescAction extends AcceleratorAction {
	public final SequenceBrowser browser;
	public final int mode; // a SequenceSortComparator mode
	public SortTreeNameDescAction(SequenceBrowser browser, Icon icon, String toolTip) {
		// Without an explicit mode, 1 is used, which the browser assigns to its name Z-A action.
		this(browser, icon, toolTip, 1);
	}
	public SortTreeNameDescAction(SequenceBrowser browser, Icon icon, String toolTip, int mode) {
		super(icon, toolTip);
		this.browser = browser;
		this.mode = mode;
	}
	public final void actionPerformed(ActionEvent e) {
		SequenceBrowser.sortSequences(browser, mode);
	}
}
