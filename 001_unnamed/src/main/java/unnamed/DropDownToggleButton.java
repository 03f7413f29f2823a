/*
 * Provides a small toggle button with a drop-down icon that opens a popup menu under a companion
 * button. The constructor wires three listeners. The companion's enabled property is copied onto
 * this button. A click flips a popupVisible flag and shows or hides the popup. When the popup
 * closes it clears the flag, deselects the toggle and restores the companion's background. The
 * flag is read and written through the static accessors and keeps the toggle in step with the menu
 * when the menu is closed from outside.
 */
package unnamed;

import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.UIManager;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public final class DropDownToggleButton extends JToggleButton {
    private boolean popupVisible = false;
    private Color normalBackground = UIManager.getDefaults().getColor("Button.background");
    private Color selectedBackground = UIManager.getDefaults().getColor("Button.select");
	
	public DropDownToggleButton(JButton button, JPopupMenu popup) {
		super(IconRegistry.getIcon(IconRegistry.DROP_DOWN));
		// Keep this in sync...
		button.addPropertyChangeListener("enabled", new PropertyChangeListener() {

			public final void propertyChange(PropertyChangeEvent e) {
				setEnabled(button.isEnabled());
			}
		});
		setRolloverEnabled(true);
		addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				// The flag is flipped first and then tested, so the branch below acts on the new
				// state and a click while the menu is open hides it.
				setPopupVisible(DropDownToggleButton.this, !isPopupVisible(DropDownToggleButton.this));
				if (isPopupVisible(DropDownToggleButton.this)) {
					button.setBackground(getSelectedBackground(DropDownToggleButton.this));
					int x = 0;
					int y = button.getHeight();
					// Showing the popup at the companion's height places its top edge along the
					// companion's bottom edge.
					popup.show(button, x, y);
				} else
					popup.setVisible(false);
			}
		});
		popup.addPopupMenuListener(new PopupMenuListener() {
			public final void popupMenuWillBecomeVisible(PopupMenuEvent e) {}

			public final void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				setPopupVisible(DropDownToggleButton.this, false);
				setSelected(false);
				button.setBackground(getNormalBackground(DropDownToggleButton.this));
			}

			public final void popupMenuCanceled(PopupMenuEvent e) {
				if (isPopupVisible(DropDownToggleButton.this))
					doClick();
			}
		});
	}

	public final Insets getInsets() {
		Insets insets = super.getInsets();
		insets.left = 0;
		insets.right = 2;
		return insets;
	}

	public static final boolean isPopupVisible(DropDownToggleButton ddtb) {
		return ddtb.popupVisible;
	}

	public static final void setPopupVisible(DropDownToggleButton ddtb, boolean visible) {
		ddtb.popupVisible = visible;
	}

	public static final Color getSelectedBackground(DropDownToggleButton ddtb) {
		return ddtb.selectedBackground;
	}

	public static final Color getNormalBackground(DropDownToggleButton ddtb) {
		return ddtb.normalBackground;
	}
}
