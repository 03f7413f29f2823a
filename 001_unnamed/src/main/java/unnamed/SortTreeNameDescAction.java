package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public final class SortTreeNameDescAction extends AcceleratorAction {
	public final SequenceBrowser browser;
	public SortTreeNameDescAction(SequenceBrowser browser, Icon icon, String toolTip) {
		super(icon, toolTip);
		this.browser = browser;
	}
	public final void actionPerformed(ActionEvent e) {
		SequenceBrowser.sortSequences(browser, 1);
	}
}
