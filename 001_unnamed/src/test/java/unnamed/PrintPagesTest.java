package unnamed;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;

import javax.swing.JComponent;

import org.junit.Test;

/**
 * Print... hands the printer PageScaleablePrinter, a PagedPrintable: a view taller than the page's
 * printable area goes on several pages, each showing its own part of the view.
 */
public class PrintPagesTest {

	@Test
	public void aViewTallerThanThePageIsCutIntoPagesShowingSuccessiveParts() throws Exception {
		final PageFormat format = new PageFormat();
		// Imageable height in points, truncated to whole points.
		final int pageHeight = (int) format.getImageableHeight();
		JComponent view = new JComponent() {
			public void paint(Graphics g) {
				g.setColor(Color.RED);
				// Red fills the first page height and blue the half page below it, so the 1.5-page
				// view needs two pages.
				g.fillRect(0, 0, 200, pageHeight);
				g.setColor(Color.BLUE);
				g.fillRect(0, pageHeight, 200, pageHeight / 2);
			}
		};
		view.setSize(200, pageHeight * 3 / 2);

		PageScaleablePrinter printer = new PageScaleablePrinter(view, format);
		printer.fitToPrintArea();
		assertEquals(2, printer.getNumberOfPages());
		assertEquals(Color.RED.getRGB(), pixelOfPage(printer, 0, format));
		assertEquals(Color.BLUE.getRGB(), pixelOfPage(printer, 1, format));
	}

	/** The colour page i shows 10 points into its printable area. */
	static int pixelOfPage(PageScaleablePrinter printer, int i, PageFormat format) throws Exception {
		// Sized to the whole page so the imageable area's offset falls inside the image.
		BufferedImage page = new BufferedImage((int) format.getWidth(), (int) format.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = page.createGraphics();
		printer.getPrintable(i).print(g, printer.getPageFormat(i), i);
		g.dispose();
		// 10 points in, clear of the area's edge.
		return page.getRGB((int) format.getImageableX() + 10, (int) format.getImageableY() + 10);
	}
}
