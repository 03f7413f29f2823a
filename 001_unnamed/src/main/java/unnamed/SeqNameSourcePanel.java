/*
 * Two grouped radio buttons that store the sequence-name source under seqedit.io.seqname: 0 for
 * the file name, 1 for the internal name. Each button starts selected when the stored value, which
 * defaults to 0, matches its own value.
 */
package unnamed;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class SeqNameSourcePanel extends Box {
	public JRadioButton fromFileNameButton;
	public JRadioButton fromInternalNameButton;
	
	public SeqNameSourcePanel(final AppConfiguration config) {
		super(BoxLayout.Y_AXIS);
		add(fromFileNameButton = new JRadioButton("From file name"));
		add(fromInternalNameButton = new JRadioButton("From internal name (e.g. sample name in SCF comment)"));
		add(Box.createVerticalStrut(20));
		
		final ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(fromFileNameButton);
		buttonGroup.add(fromInternalNameButton);
		bindOption(fromFileNameButton, config, "seqedit.io.seqname", 0);
		bindOption(fromInternalNameButton, config, "seqedit.io.seqname", 1);
		setBorder(new EmptyBorder(5, 5, 5, 5));
	}
	
	private void bindOption(final JRadioButton button, final AppConfiguration config, final String key, final int value) {
		button.setSelected(config.getIntOrDefault(key, 0) == value);
		
		// Change events also fire on hover and press, so the write is deferred to the event queue
		// and happens only if the button is selected by then; just the selected button writes.
		button.addChangeListener(new ChangeListener() {
			public final void stateChanged(final ChangeEvent event) {
				SwingUtilities.invokeLater(new Runnable() {
					public final void run() {
						if (((JRadioButton) event.getSource()).isSelected()) {
							config.putInt(key, value, false);
						}
					}
				});
			}
		});
	}
}
