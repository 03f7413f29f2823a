/*
 * Reads the view's current scale and sets twice that value, clamped by Math.min. For example, 300
 * becomes 600, and 600 becomes 1024 instead of 1200.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

// zoom in: double the scale, at most 1024
public final class ZoomInAction extends AcceleratorAction {
	private final ChromatogramPopupHandler handler;

	public ZoomInAction(ChromatogramPopupHandler handler, Icon icon, String description) {
		super(icon, description);
		this.handler = handler;
	}

	public final void actionPerformed(ActionEvent e) {
		float oldScale = handler.view.getScale();
		handler.view.setScale(Math.min(oldScale * 2, 1024f));
	}
}
