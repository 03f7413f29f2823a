/*
 * Runs the "reverse_complement" entry of the active editor's ActionMap with a null event when an
 * editor is active. SequenceEditorActions registers that entry to call ReverseComplementer on the
 * editor's sequence model.
 */
package unnamed;

import java.awt.event.ActionEvent;

// reverse complement the sequence of the active editor
public final class ReverseComplementAction extends AcceleratorAction {
	public final SequenceBrowser browser;
	public ReverseComplementAction(SequenceBrowser browser, String caption, int shortcutKey) {
		super(caption, shortcutKey);
		this.browser = browser;
	}
	public final void actionPerformed(ActionEvent e) {
		if (SequenceBrowser.getActiveEditor(browser) != null) {
			SequenceBrowser.getActiveEditor(browser).getActionMap().get("reverse_complement").actionPerformed(null);
		}
	}
}
