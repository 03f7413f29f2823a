/*
 * Resets the view's zoom scale to 1, whatever the current scale is.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public final class ZoomDefaultAction extends AcceleratorAction {

    private final ChromatogramPopupHandler handler;

    public ZoomDefaultAction(ChromatogramPopupHandler handler, Icon icon, String description) {
	super(icon, description);
	this.handler = handler;
    }

    public final void actionPerformed(@SuppressWarnings("unused") ActionEvent e) {
	handler.view.setScale(1f);
    }

}
