/*
 * Opens the bundled PDF manual. It looks up /TraceEdit.pdf on the class path and shows an error
 * dialog if the resource is absent. Otherwise it gets a local File for the resource and passes it
 * to DataSourceFactory.ofFile(...).showMessage. Any exception on that path is reported in an error
 * dialog on the browser's window.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.Icon;

// show the manual (PDF) in the PDF viewer
public final class ShowHelpAction extends AcceleratorAction {
	public final SequenceBrowser browser;
	public ShowHelpAction(SequenceBrowser browser, Icon icon, String caption,
			int shortcutKey, int modifier) {
		super(icon, caption, shortcutKey, modifier);
		this.browser = browser;
	}
	public final void actionPerformed(ActionEvent e) {
		URL manual = ShowHelpAction.class.getResource("/TraceEdit.pdf");
		if (manual == null) {
			MessageDialog.showError(SequenceBrowser.getParentWindow(browser), "The manual TraceEdit.pdf was not found.");
			return;
		}
		try {
			File file;
			// A file: URL, as when running from a directory, is turned into a File directly; any
			// other protocol takes the temporary-copy branch.
			if ("file".equals(manual.getProtocol())) {
				file = new File(manual.toURI());
			} else { // packed in a jar: the viewer needs a file of its own
				file = File.createTempFile("TraceEdit", ".pdf");
				file.deleteOnExit();
				InputStream in = manual.openStream();
				try {
					// REPLACE_EXISTING is required because createTempFile has already created the
					// empty file, and without it Files.copy would throw
					// FileAlreadyExistsException.
					Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
				} finally {
					in.close();
				}
			}
			DataSourceFactory.ofFile(file).showMessage(SequenceBrowser.getParentWindow(browser), null);
		} catch (Exception ex) {
			MessageDialog.showError(SequenceBrowser.getParentWindow(browser), ex);
		}
	}
}
