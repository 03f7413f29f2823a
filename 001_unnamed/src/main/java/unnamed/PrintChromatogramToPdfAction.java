package unnamed;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.print.PageFormat;

import javax.swing.Icon;

// print the chromatogram to a PDF document and show it
public final class PrintChromatogramToPdfAction extends AcceleratorAction {
	public final ChromatogramPopupHandler handler;

	public PrintChromatogramToPdfAction(ChromatogramPopupHandler handler, Icon icon, String caption) {
		super(icon, caption);
		this.handler = handler;
	}

	public final void actionPerformed(ActionEvent e) {
		String title = handler.view.model3.getName();
		// the whole read, scaled to the width of PrintablePdfDocument's page, from its start as PrintSupport does
		handler.view.scrollRectToVisible(new Rectangle(0, 0, 1, 1));
		// Uses a fresh default PageFormat. fitToPrintArea scales the view to that format before
		// the PDF is built.
		PageScaleablePrinter printable = new PageScaleablePrinter(handler.view, new PageFormat());
		printable.fitToPrintArea();
		// The read's name serves as both the document title and the title shown with it.
		DataSourceFactory.ofSource(new PrintablePdfDocument(title, printable))
				.showMessage(handler.view.getParentFrame(), title);
	}
}
