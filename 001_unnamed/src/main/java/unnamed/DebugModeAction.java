/*
 * Handles the keys bound by DebugInfoPanel. Each event adds the upper-cased first character of its
 * action command to the panel's typedKeys. When typedKeys spells the debug sequence, debug mode is
 * toggled: it is enabled only after the user confirms a warning dialog, and disabled without
 * asking. The buffer is then cleared, and it is also cleared whenever it stops being a prefix of
 * the sequence.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

public final class DebugModeAction extends AcceleratorAction {

	public final DebugInfoPanel panel;

	public DebugModeAction(DebugInfoPanel panel, String s) {
		super(s);
		this.panel = panel;
	}

	public final void actionPerformed(ActionEvent event) {
		// collect typed keys until they spell the debug sequence
		char ch = Character.toUpperCase(event.getActionCommand().charAt(0));
		panel.typedKeys += ch;
		// With the sequence {'D'}, one typed 'd' or 'D' makes typedKeys "D", which matches at
		// once.
		if (panel.typedKeys.equals(new String(DebugInfoPanel.getDebugSequence()))) {
			if (!AppConfiguration.isDebugMode()) {
				boolean yes =
					MessageDialog.confirmWithType(
						panel,
						"WARNING: Do you really want to enable the debugging mode now?\n"
							+ "Please only continue if you know what you are doing!",
						"Enable Debugging mode",
						JOptionPane.WARNING_MESSAGE);
				if (yes) {
					AppConfiguration.setDebugMode(true);
					Logger.logWarning("Debug Mode enabled");
				}
			}
			else {
				AppConfiguration.setDebugMode(false);
				Logger.logWarning("Debug Mode disabled");
			}
			panel.typedKeys = "";
		}
		else if (!new String(DebugInfoPanel.getDebugSequence()).startsWith(panel.typedKeys))
			panel.typedKeys = "";
	}

}
