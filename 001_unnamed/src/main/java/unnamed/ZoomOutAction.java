/*
 * Halves the view's scale on each call, with a floor of 0.001 so repeated zooming never reaches
 * zero; for example, 0.0015 becomes 0.001, not 0.00075.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public final class ZoomOutAction extends AcceleratorAction {
	private final ChromatogramPopupHandler handler;

	public ZoomOutAction(ChromatogramPopupHandler handler, Icon icon, String description) {
		super(icon, description);
		this.handler = handler;
	}

	public final void actionPerformed(@SuppressWarnings("unused") ActionEvent e) {
		float oldScale = handler.view.getScale();
		handler.view.setScale(Math.max(oldScale / 2, 0.001f));
	}

}
