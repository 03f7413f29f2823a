/*
 * Writes each entry as a '>' header line with its comment, then its bases line, and puts a blank
 * line between entries. Errors are not thrown but recorded in errorCode and errorMessage.
 */
package unnamed;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public final class RecordWriter extends SequenceDocument
 implements Exportable
{
 public BufferedWriter writer;
 private static final String lineSeparator = System.getProperty("line.separator");

 // writes a '>' header line and a sequence line per entry
 public final void writeTo(final OutputStream refDestStream)
 {
  // The stream is only flushed, never closed, so the caller keeps ownership of it.
  writer = new BufferedWriter
   (new OutputStreamWriter(refDestStream));
  try {
   // A failed validation stops the export before anything is written.
   validate();
   for (int i=0; i<comments.length; i++)
   {
    writer.write(">");
    writer.write(comments[i]);
    writer.write(lineSeparator);
    writer.write(bases[i]);
    writer.write(lineSeparator);
    // No blank line is written after the last entry.
    if (i < (comments.length-1))
    {
     writer.write(lineSeparator);
    }
   }
   writer.flush();
  }
  catch (final IOException e)
  {
   // I/O failures are recorded as code 1001 with the exception's message.
   errorCode = 1001;
   errorMessage = e.getMessage();
  }
  catch (final AlignmentException e) { errorCode = e.errorCode; errorMessage = e.getMessage(); }
 }
}
