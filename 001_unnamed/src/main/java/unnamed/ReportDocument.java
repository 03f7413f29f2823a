/*
 * Base for iText reports: a subclass supplies the content in buildContent, and writeTo attaches a
 * PDF or HTML writer to the output stream before calling it and closes the stream afterwards. Page
 * size comes from the locale.pageformat setting unless setDocumentInfo later forces A4.
 */
package unnamed;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.PageSize;
import com.lowagie.text.Rectangle;
import com.lowagie.text.Image;
import com.lowagie.text.html.HtmlWriter;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.Date;

public abstract class ReportDocument extends Document {

	private final static DecimalFormat pf = new DecimalFormat("0 %");
	private final static Font SMALL = FontFactory.getFont(FontFactory.HELVETICA, 11, Font.NORMAL);
	private final static Font headline = FontFactory.getFont(FontFactory.HELVETICA, 14, Font.BOLD);
	private final static com.lowagie.text.Font TITLE_XL =
			FontFactory.getFont(FontFactory.HELVETICA, 16, Font.BOLD);
	private final static Color VERY_LIGHT_GRAY = new Color(0.80f, 0.80f, 0.80f);
	private final static long progressTotal = new Date().getTime();

	public final static Rectangle defaultPageSize() {
		final String pageFormat =
				AppConfiguration.getInstance().
						getStringOrDefault("locale.pageformat", "A4");

		// Only the exact strings A4, US Letter and US Legal are recognised; anything else,
		// including a missing setting, yields A4.
		if (pageFormat.equals("A4")) {
			return PageSize.A4;
		} else if (pageFormat.equals("US Letter")) {
			return PageSize.LETTER;
		} else if (pageFormat.equals("US Legal")) {
			return PageSize.LEGAL;
		} else {
			return PageSize.A4; //default
		}
	}

	/** 1 writes PDF, 0 writes HTML. */
	private int outputFormat;
	public String title;

	public ReportDocument() {
		AppConfiguration.getInstance().getDateFormat();
		AppConfiguration.getInstance().getDateTimeFormat();
		// Reports start out as PDF output.
		this.outputFormat = 1;
		setPageSize(defaultPageSize());
	}

	public abstract void buildContent() throws IOException, DocumentException;


	public void writeTo(OutputStream out) throws IOException, DocumentException {
		// The writer has to be registered with the document before buildContent adds anything,
		// since iText sends content only to writers attached at that point; with an outputFormat
		// other than 0 or 1 no writer is attached.
		if (outputFormat == 1) {
			PdfWriter.getInstance(this, out);
		} else if (outputFormat == 0) {
			HtmlWriter.getInstance(this, out);
		}
		buildContent();
		out.close();
	}

	public final void setDocumentInfo(final String str) throws DocumentException {
		setPageSize(PageSize.A4);
		addTitle(str);
		addSubject("");
		addKeywords(AppConfiguration.getAppVersion());
		addAuthor("Example Software");
		addCreator(AppConfiguration.getAppVersion() + " " + AppConfiguration.getFullVersion());
		addProducer();
		addCreationDate();
	}

	public final void open() {
		super.open();
	}

	public final boolean add(final Image element) throws DocumentException {
		return super.add(element);
	}

	public final boolean add(final com.lowagie.text.Element element) throws DocumentException {
		// A null element is reported as not added by returning false instead of being passed to
		// the base Document.
		if (element != null) {
			return super.add(element);
		} else {
			return false;
		}
	}
}
