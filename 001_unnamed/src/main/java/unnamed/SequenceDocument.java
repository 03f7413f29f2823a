/*
 * Holds sequences as parallel arrays in which bases[i] and comments[i] describe sequence i, plus
 * static helpers for recognising FASTA headers and files.
 */
package unnamed;

/**
* Document holding a set of sequences together with their comment lines, as read from FASTA files.
*/
public class SequenceDocument extends SampleRecord
{
  
  public char[][] bases;
  public String[] comments;

  public final char[] getBases(int sequenceIndex)
  {
    return bases[sequenceIndex];
  }


  public final String getComment(int sequenceIndex)
  {
    return comments[sequenceIndex];
  }


  public SequenceDocument()
  {

  }


  public final void validate()
    throws AlignmentException
  {
    if (this.comments == null)
    {
      // All three checks throw with the same code 1005.
      throw new AlignmentException(1005, "Missing comments");
    }
    if (this.bases == null)
    {
      throw new AlignmentException(1005, "Missing bases");
    }
    if (this.comments.length != this.bases.length)
    {
      throw new AlignmentException(1005, "comments count differs bases count");
    }
  }


  public final int getSequenceCount()
  {
    // Counted from comments, so it matches bases only once validate has passed.
    return comments.length;
  }


  public final static boolean isFastaHeader(String line)
  {
    if (line != null)
    {
      // Leading whitespace before the ">" is allowed.
      line = line.trim();
      return line.startsWith(">");
    }
    else
      return false;
  }


  public final static FileTypeFilter fastaFileFilter(boolean allowDirs)
  {
    return new FileTypeFilter(new String[]{".fsta", ".fas", ".fasta", ".tfa", ".txt"}, "FASTA Sequence File", allowDirs);
  }
}
