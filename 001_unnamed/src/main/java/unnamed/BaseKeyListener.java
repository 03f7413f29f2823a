/*
 * Sends each key typed in the base field to the dialog's onBaseKey, which consumes the key and
 * sets the base.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

public final class BaseKeyListener extends KeyAdapter {
	private final BaseEditDialog dialog;

	public BaseKeyListener(BaseEditDialog dialog) {
		this.dialog = dialog;
	}

	public final void keyTyped(KeyEvent ke) {
		dialog.onBaseKey(ke);
	}
}
