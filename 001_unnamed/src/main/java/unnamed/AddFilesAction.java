/*
 * Lets the user pick files or directories and hands them to the browser, which adds them on a
 * background thread. The chooser is built on first use and stored on the browser, so later runs
 * reuse the same instance and its settings. After a confirmed choice, the parent folder of the
 * first picked file is saved as the default input directory.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.Icon;
import javax.swing.JFileChooser;

// add files to the list based on a file chooser
public final class AddFilesAction extends AcceleratorAction {
	public final SequenceBrowser browser;
	public AddFilesAction(SequenceBrowser browser, Icon icon, String toolTip) {
		super(icon, toolTip);
		this.browser = browser;
	}

	public final void actionPerformed(ActionEvent e) {
		// The chooser is set up only once; later invocations skip this block and reuse the stored
		// instance.
		if (SequenceBrowser.getFileChooser(browser) == null) {
			SequenceBrowser.setFileChooser(browser, new JFileChooser(AppConfiguration.getInstance().getDefaultInputDir()));
			SequenceBrowser.getFileChooser(browser).setDialogTitle("Add Files/Directories");
			SequenceBrowser.getFileChooser(browser).setMultiSelectionEnabled(true);
			SequenceBrowser.getFileChooser(browser).addChoosableFileFilter(ChromatogramBase.createFileFilter(true));
			SequenceBrowser.getFileChooser(browser).addChoosableFileFilter(ChromatogramData.createFormat(true));
			// Adding a choosable filter also makes it the selected one, so accept-all is selected
			// again here as the starting filter.
			SequenceBrowser.getFileChooser(browser).setFileFilter(SequenceBrowser.getFileChooser(browser).getAcceptAllFileFilter());
			SequenceBrowser.getFileChooser(browser).setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		}
		int ret = SequenceBrowser.getFileChooser(browser).showOpenDialog(browser.editorFrame);
		if (ret == JFileChooser.APPROVE_OPTION) {
			File[] files = SequenceBrowser.getFileChooser(browser).getSelectedFiles();
			if (files != null && files.length > 0) {
				// Picking /data/run1/a.ab1 and /data/run1/b.ab1 stores /data/run1 for the next
				// chooser created from the configuration.
				AppConfiguration.getInstance().setDefaultInputDir(files[0].getParentFile());
			}
			browser.addFilesAsync(files);
		}
	}
}
