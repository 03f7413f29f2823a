package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

// search the sequence of the active editor with NCBI BLAST in the web browser
public final class BlastSearchAction extends AcceleratorAction {
	public final SequenceBrowser browser;
	public BlastSearchAction(SequenceBrowser browser, Icon icon, String caption, int shortcutKey) {
		super(icon, caption, shortcutKey);
		this.browser = browser;
	}
	public final void actionPerformed(ActionEvent e) {
		if (SequenceBrowser.getActiveEditor(browser) == null) return; // nothing to search
		// For a Contig this is the ungapped consensus inside the crop range, and those are the
		// bases placed in the query.
		String bases = new String(SequenceBrowser.getActiveEditor(browser).getSequenceModel().getSequenceChars());
		BrowserLauncher.open("http://www.ncbi.nlm.nih.gov/blast/Blast.cgi?CMD=Web&PAGE_TYPE=BlastSearch&PROGRAM=blastn&QUERY=" + bases);
	}
}
