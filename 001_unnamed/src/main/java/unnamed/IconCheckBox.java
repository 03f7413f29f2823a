/*
 * Gives a check box one composite icon that paints the look and feel's check box icon, then the
 * caller's icon beside it, both left of the text.
 */
package unnamed;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.UIManager;

/**
 * A check box that shows an icon between its tick box and its text.
 */
public final class IconCheckBox extends JCheckBox {

	public IconCheckBox(String text, Icon icon) {
		super(text);
		final Icon box = UIManager.getIcon("CheckBox.icon");
		final Icon image = icon;
		setIcon(new Icon() {
			public final int getIconWidth() {
				// Width example: a 13-wide box and 16-wide image give 13 + 4 + 16 = 33; a missing
				// part adds nothing, its gap included.
				return (box != null ? box.getIconWidth() + 4 : 0) + (image != null ? image.getIconWidth() : 0);
			}

			public final int getIconHeight() {
				return Math.max(box != null ? box.getIconHeight() : 0, image != null ? image.getIconHeight() : 0);
			}

			public final void paintIcon(Component c, Graphics g, int x, int y) {
				int h = getIconHeight();
				int dx = 0;
				if (box != null) {
					box.paintIcon(c, g, x, y + (h - box.getIconHeight()) / 2);
					dx = box.getIconWidth() + 4;
				}
				if (image != null) image.paintIcon(c, g, x + dx, y + (h - image.getIconHeight()) / 2);
			}
		});
	}
}
