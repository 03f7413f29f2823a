/*
 * Deletes every base of the active editor's sequence that lies outside its left and right borders,
 * then sets both borders to -1 and clears the editor's selection.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

// cut the sequence of the active editor to its auto-trim marks
public final class CutByAutoTrimAction extends AcceleratorAction {
	public final SequenceBrowser browser;
	public CutByAutoTrimAction(SequenceBrowser browser, Icon icon, String caption, int shortcutKey) {
		super(icon, caption, shortcutKey);
		this.browser = browser;
	}
	public final void actionPerformed(ActionEvent e) {
		if (SequenceBrowser.getActiveEditor(browser) == null) return; // no active document
		SequenceModel model = SequenceBrowser.getActiveEditor(browser).getSequenceModel();
		int start = model.getLeftBorder();
		int end = model.getRightBorder();
		if (start == -1 && end == -1) return; // no auto-trim marks
		int length = model.getLength();
		if (start < 0) start = 0;
		// A negative border leaves that side open: the cut starts at base 0 or ends at the last
		// base. With length 10, start 3 and end -1, bases 0 to 2 are cut.
		if (end < 0 || end >= length) end = length - 1;
		IntList cut = new IntList();
		for (int i = 0; i < length; i++) {
			if (i < start || i > end) cut.add(i);
		}
		model.setLeftBorder(-1);
		model.setRightBorder(-1);
		if (cut.size() > 0) model.deleteBases(cut.toArray());
		SequenceBrowser.getActiveEditor(browser).clearSelection();
	}
}
