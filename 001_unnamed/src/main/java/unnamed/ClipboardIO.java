/*
 * Reads the system clipboard and turns its text into a sequence model, and writes plain text back
 * to it. parseClipboard first tries the text as bare bases, then hands the raw bytes to
 * SequenceFiles once for each entry of formats. If every attempt fails, it shows a dialog where
 * the user can edit the text and retry. readSingle narrows the result to one SequenceModel, asking
 * the user to pick one when a CompositeModel comes back.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public final class ClipboardIO {
	/**
	 * Format codes passed to SequenceFiles.openSequence, tried in array order; the first that
	 * yields a model wins.
	 */
	private static int[] formats = new int[] { 1, 6 };
	
	public static final String getClipboardText(final Component parentDesktop) {
		final Clipboard c = Toolkit.getDefaultToolkit().getSystemClipboard();
		return SwingUtils.extractText(c.getContents(parentDesktop));
	}
	
	public static final void setClipboardText(final String text) {
		final Clipboard c = Toolkit.getDefaultToolkit().getSystemClipboard();
		c.setContents(new StringSelection(text), null);
	}
	
	/**
	 * Returns null when the clipboard is blank or no parser accepts it, after a dialog has told
	 * the user.
	 */
	public static final AbstractModel readSequence(final Component parentDesktop) {
		return parseClipboard(parentDesktop, getClipboardText(parentDesktop));
	}
	
	/**
	 * Also returns null when the user cancels the chooser or selects nothing, or when the parsed
	 * model is neither a SequenceModel nor a CompositeModel.
	 */
	public static final SequenceModel readSingle(final Component parentDesktop) {
		final AbstractModel res = readSequence(parentDesktop);
		if (res instanceof SequenceModel) return (SequenceModel)res;
		
		if (res instanceof CompositeModel) {
			final SequenceModel[] sequences = chooseSequences(parentDesktop, (CompositeModel)res, 1);
			if (sequences != null && sequences.length > 0) return sequences[0];
			else return null;
		}
		return null;
	}
	
	private static final AbstractModel parseClipboard(final Component parent, final String clipboard) {
		if (StringUtils.isBlank(clipboard)) {
			MessageDialog.showMessage(parent, "The clipboard contains no data.", "Failed!");
			return null;
		}
		
		AbstractModel sequence;
		
		// Digits, whitespace and '|' are dropped and letters upper-cased, so a numbered listing
		// such as '1 acgt acgt' becomes 'ACGTACGT' before the bare-base attempt.
		String clean = clipboard.replaceAll("[\\d|\\s]", "").toUpperCase();
		if ((sequence = ModelFactory.fromBases(clean.toCharArray())) != null) return sequence;
		
		
		// The format parsers get the untouched clipboard text, not the cleaned one; getBytes uses
		// the platform default charset.
		final ByteArrayResource res = new ByteArrayResource(clipboard.getBytes());
		for (int i = 0; i < formats.length; i++) {
			try {
				final SampleRecord record = SequenceFiles.openSequence(res, formats[i]);
				System.out.println(record.errorMessage);
				if (record != null && !record.hasError()) {
					sequence = ModelFactory.createModel(record);	
					if (sequence instanceof SequenceModel) sequence.setName(sequence.rawName);
					if (sequence != null) return sequence;
				}
			}
			catch (Exception ex) {
				// A parser that throws only logs a warning, and the loop moves on to the next
				// format.
				Logger.logWarning(ex);
			}
		}
		
		// wrong format
		int answer = MessageDialog.showOptions2(parent, "The clipboard contains illegal data or an unknown sequence format.", "Failed!", new String[] { "OK", "Details..." });
		
		// Index 1 is the 'Details...' button; any other answer, including closing the dialog, ends
		// with null.
		if (answer == 1) {
			final JTextArea textArea = new JTextArea(clipboard);
			final JScrollPane sp = new JScrollPane(textArea);
			sp.setPreferredSize(new Dimension(300, 200));
			
			if ((answer = MessageDialog.showDialog(parent, "Import from Clipboard", sp, new String[] { "Abort", "Retry Import" })) == 1) {
				// Retry recurses with the edited text, so each further failure can open the same
				// pair of dialogs again.
				return parseClipboard(parent, textArea.getText());
			}
		}
		
		return null;
	}
	
	private static final SequenceModel[] chooseSequences(final Component parent, final CompositeModel ss, int mode) {
		final int selectedCount = ss.getModelCount();
		final String[] titles = new String[selectedCount];
		
		for (int i = 0; i < selectedCount; i++) titles[i] = ss.getModel(i).name;
		
		final CheckSelectPanel cbf = new CheckSelectPanel(
			new StringBuffer().append("Found ").append(selectedCount).append(" sequences").toString(), 
			ss.getModels(), mode
		);
		
		int result = MessageDialog.showDialog(parent, "Choose Sequence", (JComponent) cbf);
		// Result 0 confirms the choice; each selected sequence is then tagged with an
		// EditOperation labelled 'From Clipboard'.
		if (result == 0) {
			final SequenceModel[] finalSelection = (SequenceModel[])cbf.getSelectedItems(new SequenceModel[cbf.countSelected()]);
			for (int i = 0; i < finalSelection.length; i++) {
				finalSelection[i].setTarget(new EditOperation(finalSelection[i], 6, "From Clipboard"));
			}
			return finalSelection;
		}
		
		return null;
	}
}
