/*
 * Reads FASTA text into two parallel arrays, with one header per record in comments and that
 * record's bases at the same index in bases. Problems are reported through errorCode and
 * errorMessage instead of being thrown. Each pass of the loop takes one header line, then gathers
 * the following lines up to the next '>' line, joins them and removes spaces. The header and
 * sequence counts are compared before the arrays are assigned, so on any error comments and bases
 * are left as they were.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Vector;

/**
 * StreamReader for FASTA files.
 * <p/>
 * This parser is quite simplified and presumes that each line that begins
 * with a greater-than sign (">") is some kind of comment.
 */
public final class FastaParser
  extends SequenceDocument
  implements StreamReader
{
  public BufferedReader reader = null;

/**
 * Implements the parsing of the stream.
 */
  public final void read2(InputStream inputStream)
  {
    // Numbers the placeholder names given to headers with no text, so the first becomes 'unknown
    // 1' and the next 'unknown 2'.
    int anLine = 1;
    reader = new BufferedReader(new InputStreamReader(inputStream));
    Vector commentList = new Vector();
    Vector sequenceList = new Vector();
    String line = "Before first line !";
    try
    {
      line = reader.readLine();
      // The loop tests reader.ready() rather than end of stream, so it runs only while input is
      // available without blocking.
      while (reader.ready())
      {
        if (line == null)
        {
          errorCode = 1005;
          errorMessage = "Empty file";
          return;
        }

        if (line.trim().equals(""))
        {
          // Ignore white lines...
          line = reader.readLine();
          continue;
        }

        // Check the comment line...
        if (!line.startsWith(">"))
        {
          errorCode = 1004;
          errorMessage = "Not in FASTA format (missing \">\")";
          return;
        }
        // A header of just '>', or '>' followed only by spaces, gets a placeholder name.
        if (line.length()>1 && line.substring(1).trim().length()>0)
        {
          // Use comment as is...
          commentList.add(line.substring(1).trim());
        }
        else
        {
          // Create a dummy name...
          commentList.add("unknown " + (anLine++));
        }

        StringBuffer sequence = new StringBuffer();
        line = reader.readLine();
        while ((line != null) && !line.startsWith(">"))
        {
          sequence.append(line);
          // Stops as soon as no more input is ready, so the last line is appended to the record
          // without calling readLine again.
          if (!reader.ready())
          {
            // The end!
            break;
          }

          line = reader.readLine();
        }
        // Only space characters are removed, so tabs and other whitespace stay in the bases.
        sequenceList.add(sequence.toString().replaceAll(" ", "").toCharArray());

        while ((line == null) && reader.ready())
          line = reader.readLine();
      }

      reader.close();
      line = "After reading all lines !";

      // Verify everything...
      if (commentList.size() != sequenceList.size())
      {
        errorCode = 1006;
        errorMessage = "Number of comments differs number of sequences"
                     + "\n(" + commentList.size() + " comments, "
                     + sequenceList.size() + " sequences)";
        return;
      }

      comments = (String[]) commentList.toArray(new String[0]);
      bases = new char[comments.length][];
      Enumeration sequences = sequenceList.elements();
      for (int i = 0; i < comments.length; i++)
      {
        bases[i] = (char[]) sequences.nextElement();
      }
    }
    catch (IOException ex)
    {
      errorCode = 1001;
      errorMessage = ex.getMessage();
      Logger.logWarning(ex, "errorCode ERR_DATA_IOEXCEPTION");
    }
    catch (Exception ex)
    {
      errorCode = 1;
      errorMessage = "Error on line: " + line + "\n" + ex;
      Logger.logWarning(ex, "errorCode ERR_UNKNOWN");
    }
  }
}
