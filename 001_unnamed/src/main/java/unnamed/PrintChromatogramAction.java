/*
 * Action on a chromatogram popup handler; firing it passes the handler's view, and that view's
 * parent frame, to PrintSupport.printComponent. The shortcut key goes to AcceleratorAction.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

// print the chromatogram
public final class PrintChromatogramAction extends AcceleratorAction {
	public final ChromatogramPopupHandler handler;

	public PrintChromatogramAction(ChromatogramPopupHandler handler, Icon icon, String caption, int shortcutKey) {
		super(icon, caption, shortcutKey);
		this.handler = handler;
	}

	public final void actionPerformed(ActionEvent e) {
		PrintSupport.printComponent(handler.view.getParentFrame(), handler.view);
	}
}
