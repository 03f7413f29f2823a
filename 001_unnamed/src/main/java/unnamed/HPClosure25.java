package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

// print the chromatogram
public final class HPClosure25 extends AcceleratorAction {
	public final ChromatogramPopupHandler handler;

	public HPClosure25(ChromatogramPopupHandler handler, Icon icon, String caption, int shortcutKey) {
		super(icon, caption, shortcutKey);
		this.handler = handler;
	}

	public final void actionPerformed(ActionEvent e) {
		PrintSupport.printComponent(handler.view.getParentFrame(), handler.view);
	}
}
