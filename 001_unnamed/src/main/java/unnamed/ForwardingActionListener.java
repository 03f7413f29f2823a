package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * ActionListener to forward invoked actions to the specified editor panel.
 */
public final class ForwardingActionListener implements ActionListener {

	public MacroEditorPanel target;

	public ForwardingActionListener(MacroEditorPanel target) {
		this.target = target;
	}

	/**
	 * Redirect action to the target
	 * 
	 * @param e
	 *            ActionEvent
	 */
	public final void actionPerformed(ActionEvent e) {
		// Every action event is turned into a macro; target must not be null.
		target.addMacro(e);
	}

}
