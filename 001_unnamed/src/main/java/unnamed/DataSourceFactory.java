/*
 * Wraps a file or a report document in a new PdfViewer, returned as a WindowMessenger.
 */
package unnamed;

import java.io.File;

public final class DataSourceFactory
{
 public static final WindowMessenger
  ofFile(final File fidSrc)
 {
  return (new PdfViewer(fidSrc));
 }
 public static final WindowMessenger
  ofSource(final ReportDocument fidSrc)
 {
  return (new PdfViewer(fidSrc));
 }
}
