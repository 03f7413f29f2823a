/*
 * Runs the active editor's "findClear" entry with a null event. The entry that
 * SequenceEditorActions.initActions registers under that name removes the model's "find" child and
 * refreshes.
 */
package unnamed;

import java.awt.event.ActionEvent;

// remove the find marks of the active editor
public final class RemoveFindMarksAction extends AcceleratorAction {
	public final SequenceBrowser browser;
	public RemoveFindMarksAction(SequenceBrowser browser, String caption) {
		super(caption);
		this.browser = browser;
	}
	public final void actionPerformed(ActionEvent e) {
		if (SequenceBrowser.getActiveEditor(browser) != null) {
			SequenceBrowser.getActiveEditor(browser).getActionMap().get("findClear").actionPerformed(null);
		}
	}
}
