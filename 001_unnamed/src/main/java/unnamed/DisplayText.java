/*
 * Holds a full string and shows it shortened by MacroEditorPanel.truncateLabel whenever it is
 * rendered through toString.
 */
package unnamed;

public final class DisplayText {
	public String text;

	public DisplayText(String text) {
		this.text = text;
	}

	public final String toString() {
		return MacroEditorPanel.truncateLabel(text);
	}
}
