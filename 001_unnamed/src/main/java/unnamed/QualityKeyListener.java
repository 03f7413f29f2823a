/*
 * Sends each key typed in the quality field to the dialog's onQualityKey, which consumes the key
 * and parses the quality.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

public final class QualityKeyListener extends KeyAdapter {
	private final BaseEditDialog dialog;

	public QualityKeyListener(BaseEditDialog dialog) {
		this.dialog = dialog;
	}
	
	public final void keyTyped(KeyEvent ke) {
		dialog.onQualityKey(ke);
	}
}
