package unnamed;

import java.awt.event.ActionEvent;

// send a bug report or a feature request
public final class BjClosure23 extends AcceleratorAction {
	public final SequenceBrowser browser;
	public BjClosure23(SequenceBrowser browser, String caption) {
		super(caption);
		this.browser = browser;
	}
	public final void actionPerformed(ActionEvent e) {
		BugReporter.sendReport(browser.editorFrame);
	}
}
