package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

// end the program: close all sequences (asking about modified ones), keep the window's settings, exit
public final class ExitAction extends AcceleratorAction {
	public final SequenceBrowser browser;
	public ExitAction(SequenceBrowser browser, Icon icon, String caption, int shortcutKey) {
		super(icon, caption, shortcutKey);
		this.browser = browser;
	}
	public final void actionPerformed(ActionEvent e) {
		// Asks to close every sequence, indexes 0 to size - 1. Any sequence left open means the
		// exit stops.
		int[] all = new int[browser.sequences.getSize()];
		for (int i = 0; i < all.length; i++) all[i] = i;
		SequenceBrowser.closeSequences(browser, all);
		if (browser.sequences.getSize() > 0) return; // the user cancelled closing
		// The window size, location and divider are stored only after every sequence is closed,
		// and flushed before System.exit ends the process.
		AppConfiguration config = AppConfiguration.getInstance();
		config.putDimension("mainframe_dim", browser.editorFrame.getSize());
		config.putPoint("mainframe_loc", browser.editorFrame.getLocation());
		config.putInt("chrom_split", SequenceBrowser.getDividerLocation2(browser));
		config.flushSource();
		System.exit(0);
	}
}
