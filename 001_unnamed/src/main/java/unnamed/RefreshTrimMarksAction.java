/*
 * Passes the active editor's sequence model to the shared ViewportSizer's adjustLayout, whose trim
 * settings the browser supplies; does nothing without an active editor.
 */
package unnamed;

import java.awt.event.ActionEvent;

// refresh trim marks
public final class RefreshTrimMarksAction extends AcceleratorAction {
	public final SequenceBrowser browser;
	public RefreshTrimMarksAction(SequenceBrowser browser, String caption) {
		super(caption);
		this.browser = browser;
	}
	public final void actionPerformed(ActionEvent e) {
		if (SequenceBrowser.getActiveEditor(browser) != null) {
			ViewportSizer.getInstance().adjustLayout(SequenceBrowser.getActiveEditor(browser).getSequenceModel());
		}
	}
}
