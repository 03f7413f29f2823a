/*
 * Root-pane key-binding action for the base dialog: a one-character action command is upper-cased
 * and passed to setBase, and any other command is ignored.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class BaseKeyAction extends AbstractAction {
	private final BaseEditDialog dialog;

	public BaseKeyAction(BaseEditDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
		if (e.getActionCommand() != null && e.getActionCommand().length() == 1) {
			char ch = Character.toUpperCase(e.getActionCommand().charAt(0));
			
			dialog.setBase(ch);
		}
	}
}
