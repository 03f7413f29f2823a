package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

// print the chromatogram to a PDF document and show it
public final class HPClosure26 extends AcceleratorAction {
	public final ChromatogramPopupHandler handler;

	public HPClosure26(ChromatogramPopupHandler handler, Icon icon, String caption) {
		super(icon, caption);
		this.handler = handler;
	}

	public final void actionPerformed(ActionEvent e) {
		String title = handler.view.model3.getName();
		DataSourceFactory.ofSource(new PrintablePdfDocument(title, handler.view))
				.showMessage(handler.view.getParentFrame(), title);
	}
}
