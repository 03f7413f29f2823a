/*
 * Builds a form panel from two configuration-driven controls, an enable checkbox and a minutes
 * field, each made by ConfigDialog.createComponent from its key, then adds a spacer label and a
 * bordered hint section.
 */
package unnamed;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

/**
 * User interface panel for auto-lock parameters.
 */
public final class AutoLockPanel extends FormPanel {
	public AutoLockPanel(AppConfiguration config) {
		super();
		// Any exception here, including a failed JCheckBox cast, is only printed, so the panel
		// keeps whatever rows were added before it.
		try {
			JCheckBox b = (JCheckBox) ConfigDialog.createComponent(config,
					"security.autolock.b_enabled");
			addCheckBox(b);
			addRow("  "+config.getString("security.autolock.i_minutes")+": ",
					ConfigDialog.createComponent(config,
					"security.autolock.i_minutes"));
			addLabel(new JLabel("  "));
			JLabel hint = new JLabel(
					"<html><small><br>"
							+ "<b>Inactivity lock:</b><br>"
							+ " If the program window stays inactive (no mouse or keyboard action)"
							+ " for a specified period of time, the program is locked"
							+ " until the login password is entered.<br>"
							+ "</small></html>"
					);
			addBorderedSection("Hint", hint);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
