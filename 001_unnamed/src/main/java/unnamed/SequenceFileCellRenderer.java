package unnamed;

import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

// renders an open sequence file in the list: its name and icon; the one shown in the editor in bold
public final class SequenceFileCellRenderer extends DefaultListCellRenderer {
	public final SequenceBrowser browser;
	public SequenceFileCellRenderer(SequenceBrowser browser) {
		this.browser = browser;
	}
	public final Component getListCellRendererComponent(JList list, Object value, int index,
			boolean isSelected, boolean cellHasFocus) {
		// The default renderer sets the text, colours and font on every call. Icon, tooltip and
		// bold are applied on top.
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (value instanceof SequenceFile) {
			SequenceFile entry = (SequenceFile) value;
			setIcon(entry.getIcon());
			setToolTipText(entry.file.getPath());
		}
		// Bold follows the browser's selected index, not the list selection. The font is reset on
		// each call, so bold never carries over to another row.
		if (index == SequenceBrowser.getSelectedIndex(browser)) {
			setFont(getFont().deriveFont(Font.BOLD));
		}
		return this;
	}
}
