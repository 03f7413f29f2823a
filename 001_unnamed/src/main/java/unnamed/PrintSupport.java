/*
 * Prints Swing content through the platform print dialog. printHtml renders HTML into a read-only
 * JEditorPane and hands it to printComponent. printComponent sizes the view, wraps it in a
 * PageScaleablePrinter fitted to the default page and prints it.
 */
package unnamed;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;

import javax.swing.JComponent;
import javax.swing.JEditorPane;

public final class PrintSupport
{
    public static final void printHtml( Window parent, String html )
    {
        JEditorPane view = new JEditorPane();
        view.setEditable( false );
        view.setContentType( "text/html" );
        view.setText( html );
        printComponent( parent, view );
    }

    public static final void printComponent( Window parent, JComponent view )
    {
        try {
            PrinterJob printJob = PrinterJob.getPrinterJob();
            PageFormat pageFormat = printJob.defaultPage();
            // Nothing is printed if the user cancels the dialog.
            if (printJob.printDialog()) {
                view.scrollRectToVisible(new Rectangle(0, 0, 1, 1));
                view.setSize(view.getPreferredSize());
                if (view instanceof JEditorPane) // text is laid out to the page width; a trace keeps its length
                    view.setSize((int) pageFormat.getWidth(), view.getHeight());

                PageScaleablePrinter printable = new PageScaleablePrinter(view, pageFormat);
                printable.fitToPrintArea();
                printJob.setPageable(printable);
                printJob.print();
            }
        } catch ( Exception ex )
        {
            // Any failure, including one from the print job, is shown in an error dialog owned by
            // parent rather than thrown.
            MessageDialog.showError(parent, ex);
        }
    }
}
