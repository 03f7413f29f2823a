package unnamed;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

/**
 * Prefabricated toolbar/buttonbar preferring toolbar buttons with
 * wrapping on lefthand side and regular buttons on lower right.
 */
public final class ButtonBar extends JPanel {

	/**
	 * Grid columns are toolbar at 0, glue at 1 and button panel at 2. Only the glue has weight, so
	 * extra width pushes the buttons to the right, whatever the add order.
	 */
	public ButtonBar() {
		super( new GridBagLayout() );
		
		GridBagConstraints lc = new GridBagConstraints();
		JPanel glue = new JPanel();
		
		glue.setOpaque( false );
		buttonPanel.setOpaque( false );
		toolBar.setOpaque( false );
 		toolBar.setFloatable( false );

		// set default margins for stuff on the tool bar
		lc.insets = new Insets(5, 5, 0, 5);
		
		// add the toolbar to the panel, the buttons following in the right and in
		// the center.
		lc.gridx = 0;
		super.add(toolBar, lc);
		
		lc.gridx = 2;
		super.add(buttonPanel, lc);
		
		lc.gridx = 1;
		lc.weightx = 1.0f;
		super.add(glue, lc);
	}
	
	public final JButton getButton(int id){
		return (JButton)buttons.elementAt(id);
	}

	/**
	 * buttons keeps call order, which getButton indexes. On Mac (osType 2) each new button is
	 * shown first instead, so the visual order is the reverse.
	 */
	public final void addButton(JButton button) {
		buttons.addElement(button);

                if (AppConfiguration.getOsType() == 2) {
                        //On Mac OS add the button as the first button
                        Component[] oldButtons = buttonPanel.getComponents();
                        buttonPanel.removeAll();
                        buttonPanel.add(button);
                        for (int i=0;i < oldButtons.length;i++) {
                                buttonPanel.add(oldButtons[i]);
                        }

                        //If resizable add a JLabel as the rightmost component.
                        if (!isFixedSize()) {
                                JLabel l = new JLabel();
                                l.setOpaque(false);
                                buttonPanel.add(l);
                        }

                } else {
                        //Otherwise just add it at the end
                        buttonPanel.add(button);
                }
	}

        /**
         * Only a Frame or Dialog that is not resizable counts as fixed. No window ancestor yet, or
         * any other kind of window, counts as resizable.
         */
        private boolean isFixedSize() {
                Window w = SwingUtilities.getWindowAncestor(this);
                if (w instanceof Frame) {
                        if (((Frame)w).isResizable()) {
                                return false;
                        } else return true;
                } else if (w instanceof Dialog) {
                        if (((Dialog)w).isResizable()) {
                                return false;
                        } else return true;
                }
                else return false;
        }

	public final JButton addHelpButton() {
		JButton button = new JButton(IconRegistry.getIcon(IconRegistry.HELP));
		toolBar.add(button);
		button.setToolTipText("Help");
		return button;
	}

	/**
	 * Does nothing when the owner has no parameters, since help is shown for those parameters. The
	 * owner must be a Component, because the action casts it when it fires.
	 */
	public final void installHelp( final NamedAlgorithm owner ) {
		// Install help button
		if (owner.getParameters() == null) return;

		// Create help action
		AcceleratorAction a = new AcceleratorAction(
			IconRegistry.getIcon(IconRegistry.HELP),
			"Help",
			KeyEvent.VK_F1,
			0)  {

			public void actionPerformed(ActionEvent e) {
				HelpManager.getInstance().showHelp(
					owner.getParameters(),
					((Component)owner)
				);
			}
		};
		
		// Apply action to a new help button
		JButton b = addHelpButton();
		b.setAction(a);
		// setAction copies the action's name onto the button, so the text is cleared to keep it
		// icon-only. The tooltip is set again after setAction for the same reason.
		b.setText(null);
		b.setToolTipText("Help");
		
		// Try to bind the f1 key to the owner
		if (owner instanceof JComponent) {
			a.bindTo((JComponent)owner);
		} else if (owner instanceof JDialog) {
			SwingUtils.bindF1Action( ((JDialog)owner).getRootPane(), a );
		}
		else if (owner instanceof JFrame) {
			SwingUtils.bindF1Action( ((JFrame)owner).getRootPane(), a );		
		}
	} 
	
	// Local resources
	public JToolBar toolBar = new JToolBar();
	public JPanel buttonPanel = new JPanel();
	public Vector buttons = new Vector();

}
