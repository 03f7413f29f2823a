/*
 * Holds the details of an error report and writes them as a 'Report' element under a given DOM
 * parent. It adds the current date, version and locale data, a system summary and the stack trace
 * text. systemInfo and stackTraceText are static helpers that can also be used on their own.
 */
package unnamed;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.SQLException;
import java.util.Date;
import java.util.EventObject;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class ErrorReport {
	public String authorName;
	public String authorEmail;
	public String authorKey;
	public String type;
	public String errorMessage;
	public Throwable throwable;
	public EventObject eventObject;
	public String comment;
	
	public ErrorReport() { }
	
	public final void appendTo(final Element parentElement) {
		// root (report)
		final Document doc = parentElement.getOwnerDocument();
		// The element is created by the parent's owner document, so it belongs to the same DOM
		// tree it is appended to.
		final Element reportElement = doc.createElement("Report");
		parentElement.appendChild(reportElement);
		
		DomUtils.appendTextElement(reportElement, "Type", this.type);
		// The date is taken when appendTo runs, not when the report fields were filled in.
		DomUtils.appendTextElement(reportElement, "Date", new java.util.Date().toString());
		DomUtils.appendTextElement(reportElement, "Product", AppConfiguration.getAppVersion());
		DomUtils.appendTextElement(reportElement, "Version", AppConfiguration.getFullVersion());
		DomUtils.appendTextElement(reportElement, "AuthorName", this.authorName);
		DomUtils.appendTextElement(reportElement, "AuthorEmail", this.authorEmail);
		DomUtils.appendTextElement(reportElement, "AuthorKey", this.authorKey);
		DomUtils.appendTextElement(reportElement, "Locale", StringUtils.toStringSafe(AppConfiguration.getInstance().getLocale()));
		DomUtils.appendTextElement(reportElement, "System", systemInfo());
		DomUtils.appendTextElement(reportElement, "ErrorMessage", this.errorMessage);
		DomUtils.appendTextElement(reportElement, "Throwable", stackTraceText(this.throwable));
		DomUtils.appendTextElement(reportElement, "EventObject", StringUtils.toStringSafe(this.eventObject));
		DomUtils.appendTextElement(reportElement, "Comment", this.comment);
	}
	
	/**
	 * One line per value: the application and full version, then OS architecture, name and
	 * version, then JVM name, vendor and version, each ending with a newline.
	 */
	public static final String systemInfo() {
		return new StringBuffer()
			.append(AppConfiguration.getAppVersion())
			.append(" (")
			.append(AppConfiguration.getFullVersion())
			.append(")\n")
			.append(System.getProperty("os.arch")).append("\n")
			.append(System.getProperty("os.name")).append("\n")
			.append(System.getProperty("os.version")).append("\n")
			.append(System.getProperty("java.vm.name")).append("\n")
			.append(System.getProperty("java.vm.vendor")).append("\n")
			.append(System.getProperty("java.vm.version")).append("\n")
			.toString();
	}
	
	public static final String stackTraceText(final Throwable t) {
		// A null throwable gives null.
		if (t == null) return null;
		
		final StringWriter stringWriter = new StringWriter();
		final PrintWriter printWriter = new PrintWriter(stringWriter);
		t.printStackTrace(printWriter);
		printWriter.close();
		
		String stackTraceText = "";
		
		// Other throwables get their toString line first; a StackTraceException is written from
		// the printed trace alone.
		if (!(t instanceof StackTraceException)) {
			stackTraceText += t.toString() + "\n";
		}
		
		stackTraceText += stringWriter.toString() + "\n";
		
		// For a SQLException the SQL state is added as a last line.
		if (t instanceof SQLException) {
			SQLException sqlEx = (SQLException)t;
			stackTraceText += sqlEx.getSQLState() + "\n";
		}
		
		return stackTraceText;
	}
}
