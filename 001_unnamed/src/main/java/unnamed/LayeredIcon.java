package unnamed;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * An icon drawn on top of a base icon. The overlay is placed by a horizontal and a vertical
 * code: 0 centered, 1 at the left (top) edge, 2 at the right (bottom) edge.
 */
public final class LayeredIcon implements Icon {
	public final Icon overlay;
	public final Icon base;
	public final int horizontal;
	public final int vertical;

	public LayeredIcon(Icon overlay, Icon base, int horizontal, int vertical) {
		this.overlay = overlay;
		this.base = base;
		this.horizontal = horizontal;
		this.vertical = vertical;
	}

	public final int getIconWidth() {
		return Math.max(base != null ? base.getIconWidth() : 0, overlay != null ? overlay.getIconWidth() : 0);
	}

	public final int getIconHeight() {
		return Math.max(base != null ? base.getIconHeight() : 0, overlay != null ? overlay.getIconHeight() : 0);
	}

	public final void paintIcon(Component c, Graphics g, int x, int y) {
		if (base != null) base.paintIcon(c, g, x, y);
		if (overlay != null) {
			overlay.paintIcon(c, g, x + offset(horizontal, getIconWidth() - overlay.getIconWidth()),
					y + offset(vertical, getIconHeight() - overlay.getIconHeight()));
		}
	}

	private static int offset(int code, int space) {
		if (code == 1) return 0;
		if (code == 2) return space;
		return space / 2;
	}
}
