package unnamed;

import java.awt.event.ActionEvent;

// copy the sequence of the active editor to the clipboard
public final class CopySequenceToClipboardAction extends AcceleratorAction {
	public final SequenceBrowser browser;
	public CopySequenceToClipboardAction(SequenceBrowser browser, String caption) {
		super(caption);
		this.browser = browser;
	}
	public final void actionPerformed(ActionEvent e) {
		if (SequenceBrowser.getActiveEditor(browser) == null) return; // no active document
		// For a Contig these are the ungapped consensus bases inside the crop range, so gaps and
		// cropped bases are not copied.
		char[] bases = SequenceBrowser.getActiveEditor(browser).getSequenceModel().getSequenceChars();
		ClipboardIO.setClipboardText(new String(bases));
	}
}
