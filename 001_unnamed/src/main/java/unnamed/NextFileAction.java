package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.JList;

// select the next record in the listing; wraps around list end automatically
public final class NextFileAction extends AcceleratorAction {
	public final SequenceBrowser browser;
	public final int step; // 1 for the next file, -1 for the previous one
	public NextFileAction(SequenceBrowser browser, Icon icon, String caption,
			int shortcutKey, int modifier) {
		this(browser, icon, caption, shortcutKey, modifier, 1);
	}
	public NextFileAction(SequenceBrowser browser, Icon icon, String caption,
			int shortcutKey, int modifier, int step) {
		super(icon, caption, shortcutKey, modifier);
		this.browser = browser;
		this.step = step;
	}
	public final void actionPerformed(ActionEvent e) {
		if (browser.sequences.getSize() > 0) {
			JList list = browser.editorFrame.list;
			// With no selection (-1) a step of 1 gives 0, the first entry, and a step of -1 gives
			// -2, which wraps to the last entry.
			int index = SequenceBrowser.getSelectedIndex(browser) + step;
			if (index < 0) index = browser.sequences.getSize() - 1; // negative index goes to the last entry
			// Stepping past the end wraps to the first entry; index 5 in a list of 5 becomes 0.
			if (index >= browser.sequences.getSize()) index = 0;
			list.setSelectedIndex(index);
			browser.showSequence(index);
			// Keeps the newly selected row visible in the list.
			list.scrollRectToVisible(list.getCellBounds(index, index));
		}
	}
}
