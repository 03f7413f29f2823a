/*
 * Keeps an integer in a text field: after each key release it parses the whole text, passes a
 * valid number to valueChanged, and highlights the field if parsing or valueChanged throws.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

public abstract class NumericTextField extends MandatoryTextField {
	public NumericTextField(int val) {
		super(String.valueOf(val));
		addKeyListener(new KeyAdapter() {
			public final void keyReleased(KeyEvent ke) {
				onTextChanged(getText());
			}
		});
	}
	
	public final void onTextChanged(String val) {
		try {
			valueChanged(Integer.parseInt(val));
			setHighlighted(false);
		} catch (Exception ex) {
			setHighlighted(true);
		}
	}
	
	public abstract void valueChanged(int newval);
}
