package unnamed;

import java.awt.event.ActionEvent;

// send a bug report or a feature request
public final class SendBugReportAction extends AcceleratorAction {
	public final SequenceBrowser browser;
	public SendBugReportAction(SequenceBrowser browser, String caption) {
		super(caption);
		this.browser = browser;
	}
	/**
	 * This works with or without an active editor. Only the browser's editor frame is used.
	 */
	public final void actionPerformed(ActionEvent e) {
		BugReporter.sendReport(browser.editorFrame);
	}
}
