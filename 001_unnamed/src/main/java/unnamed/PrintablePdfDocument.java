/*
 * Renders page 0 of a java.awt.print.Printable into a one-page PDF. writeTo binds a PdfWriter to
 * this document and sets the title metadata, then opens the document. It draws the printable
 * through a Graphics2D onto a template sized to a default PageFormat, places that template at the
 * page origin and closes the document. buildContent is not supported on this path.
 */
package unnamed;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Create PDF document from java.awt.Printable instance
 */
public final class PrintablePdfDocument extends ReportDocument
{
    public Printable printable;


    public PrintablePdfDocument(String title, Printable printable)
    {
        this.printable = printable;
        this.title = title;
    }


    /**
     * Not supported: writeTo is overridden and doesn't use it.
     */
    public final void buildContent() throws DocumentException, IOException {
        throw new UnsupportedOperationException("Method getNewInstance() not supported");
    }


    public final void writeTo(OutputStream out) throws IOException, DocumentException
    {
        PdfWriter writer = PdfWriter.getInstance(this, out);
        // A default PageFormat supplies the page size; its width and height are truncated to ints
        // for the template.
        PageFormat pageFormat = new PageFormat();

        try {
            // Metadata is set before open(); a failure here is only logged, and the PDF is still
            // written without a title.
            setDocumentInfo(title);
        } catch(DocumentException e) {
            Logger.logWarning(e);
        }

        open();

        int pageWidth = (int)pageFormat.getWidth();
        int pageHeight = (int)pageFormat.getHeight();
        PdfContentByte contentByte = writer.getDirectContent();

        PdfTemplate template = contentByte.createTemplate(pageWidth, pageHeight);
        Graphics2D g2d = template.createGraphics(pageWidth, pageHeight);
        template.setBoundingBox(new Rectangle(0, 0, pageWidth, pageHeight));
        template.setWidth(pageWidth);
        template.setHeight(pageHeight);

        try {
            // Only page index 0 is requested, so a single page of output is produced.
            printable.print(g2d, pageFormat, 0);
        } catch(PrinterException e) {
            e.printStackTrace();
            // The printing failure is rethrown as a DocumentException, so callers see one
            // exception type for all PDF errors.
            throw new DocumentException(e.toString());
        }
        // The graphics are disposed before the template is placed, which completes the drawing
        // inside the template.
        g2d.dispose();

        contentByte.addTemplate(template, 0, 0);
        close();
    }
}
