/*
 * Prints a Swing component through the Printable interface, registering itself as the printable of
 * the inherited PagedPrintable and sizing the page grid from the component bounds. fitToPrintArea
 * can shrink the output to the printable width before printing.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import javax.swing.JComponent;

public final class PageScaleablePrinter extends PagedPrintable implements Printable {
	public JComponent component;
	private double scaleX;
	private double scaleY;

	public PageScaleablePrinter(final JComponent component, final PageFormat format) {
		this.pageFormat = format;
		this.printable = this;
		this.component = component;
		final Rectangle rect = component.getBounds(null);
		computePages(rect.width, rect.height);
		setScale(1.0, 1.0);
	}

	public void fitToPrintArea() {
		final PageFormat format = pageFormat;
		final Rectangle bounds = component.getBounds(null);
		// One factor for both axes keeps the aspect ratio, and it is applied only when below 1, so
		// a narrow component is never enlarged. Example: imageable width 450 and component width
		// 900 give 0.5, so a height of 1200 becomes 600 in computePages.
		final double sx = format.getImageableWidth() / bounds.width;
		final double sy = sx;
		if (sx < 1.0) {
			computePages((float) format.getImageableWidth(),
					(float) (bounds.height * sy)
			);
			setScale(sx, sy);
		}
	}

	public int print(final Graphics g, final PageFormat format, final int pageIndex)
			throws PrinterException {
		final Graphics2D g2 = (Graphics2D) g;
		g2.translate(format.getImageableX(), format.getImageableY());
		final Rectangle rect = component.getBounds(null);
		g2.translate(-rect.x, -rect.y);
		g2.scale(scaleX, scaleY);
		final boolean db = component.isDoubleBuffered();
		component.print(g2);
		component.setDoubleBuffered(db);
		return Printable.PAGE_EXISTS;
	}

	public void setScale(final double scaleX, final double scaleY) {
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}
}
