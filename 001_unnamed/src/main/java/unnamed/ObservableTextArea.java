/*
 * Text area that passes its full text to the abstract onTextChanged on every caret update. Caret
 * updates fire on edits and also on plain caret moves or selections, so subclasses may get the
 * same text repeatedly.
 */
package unnamed;

import javax.swing.JTextArea;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public abstract class ObservableTextArea extends JTextArea {
	public ObservableTextArea() {
		this.addCaretListener(new CaretListener() {
			public final void caretUpdate(final CaretEvent e) {
				onTextChanged(getText());
			}
		});
	}
	
	public ObservableTextArea(final String text) {
		super(text);
		
		this.addCaretListener(new CaretListener() {
			public final void caretUpdate(final CaretEvent e) {
				onTextChanged(getText());
			}
		});
	}
	
	public abstract void onTextChanged(final String text);
}
