/*
 * Looks up the active editor and, if there is one, runs the "printToPDF" entry of its ActionMap
 * with a null event, so that the editor's own binding does the work.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

// print the active editor to a PDF file
public final class PrintEditorToPdfAction extends AcceleratorAction {
	public final SequenceBrowser browser;
	public PrintEditorToPdfAction(SequenceBrowser browser, Icon icon, String caption) {
		super(icon, caption);
		this.browser = browser;
	}
	public final void actionPerformed(ActionEvent e) {
		if (SequenceBrowser.getActiveEditor(browser) != null) {
			SequenceBrowser.getActiveEditor(browser).getActionMap().get("printToPDF").actionPerformed(null);
		}
	}
}
