/*
 * Cuts one large drawing into pages of the page format's imageable size: computePages sets the
 * grid, and each page's Printable clips to the printable rectangle and shifts the shared drawing
 * so that its tile appears there. pageFormat and printable must be set, and computePages called,
 * before pages are requested.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

/**
 * A Pageable that cuts one printable area into pages of the page format's
 * imageable size: pages run left to right, then top to bottom.
 */
public abstract class PagedPrintable implements Pageable {
	public PageFormat pageFormat;
	public Printable printable;
	private int pagesX = 1;
	private int pagesY = 1;

	public void computePages(final float width, final float height) {
		// 1200 wide on 500 gives ceil(2.4 - 0.001) = 3 columns; the 0.001 lets a width a hair over
		// a multiple, like 1000.2, still take 2.
		pagesX = Math.max(1, (int) Math.ceil(width / pageFormat.getImageableWidth() - 0.001));
		pagesY = Math.max(1, (int) Math.ceil(height / pageFormat.getImageableHeight() - 0.001));
	}

	public int getNumberOfPages() {
		return pagesX * pagesY;
	}

	public PageFormat getPageFormat(final int pageIndex) {
		if (pageIndex >= getNumberOfPages()) {
			throw new IndexOutOfBoundsException("page " + pageIndex);
		}
		return pageFormat;
	}

	public Printable getPrintable(final int pageIndex) {
		if (pageIndex >= getNumberOfPages()) {
			throw new IndexOutOfBoundsException("page " + pageIndex);
		}
		// Pages run row by row: with 3 columns, page 4 is column 1, row 1, so it shifts by one
		// page width and one page height.
		final double offsetX = (pageIndex % pagesX) * pageFormat.getImageableWidth();
		final double offsetY = (pageIndex / pagesX) * pageFormat.getImageableHeight();
		return new Printable() {
			public int print(final Graphics g, final PageFormat format, final int index)
					throws PrinterException {
				final Graphics2D g2 = (Graphics2D) g.create();
				try {
					g2.clipRect((int) format.getImageableX(), (int) format.getImageableY(),
							(int) Math.ceil(format.getImageableWidth()),
							(int) Math.ceil(format.getImageableHeight()));
					g2.translate(-offsetX, -offsetY);
					return printable.print(g2, format, index);
				} finally {
					g2.dispose();
				}
			}
		};
	}
}
