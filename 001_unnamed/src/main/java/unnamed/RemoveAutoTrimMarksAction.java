/*
 * Clears both trim borders of the active editor's sequence model by setting them to -1, then
 * repaints; without an active editor it does nothing.
 */
package unnamed;

import java.awt.event.ActionEvent;

// remove the auto-trim marks of the active editor's sequence; the opposite of RefreshTrimMarksAction
public final class RemoveAutoTrimMarksAction extends AcceleratorAction {
	public final SequenceBrowser browser;
	public RemoveAutoTrimMarksAction(SequenceBrowser browser, String caption) {
		super(caption);
		this.browser = browser;
	}
	public final void actionPerformed(ActionEvent e) {
		if (SequenceBrowser.getActiveEditor(browser) != null) {
			SequenceModel model = SequenceBrowser.getActiveEditor(browser).getSequenceModel();
			// The modified flag is read before the border changes and written back after them, so
			// it ends as it began.
			boolean saveModified = model.isModified();
			model.setLeftBorder(-1);
			model.setRightBorder(-1);
			model.setModified(saveModified);
			SequenceBrowser.getActiveEditor(browser).repaint();
		}
	}
}
