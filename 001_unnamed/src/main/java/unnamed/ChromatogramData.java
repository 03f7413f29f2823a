package unnamed;

import java.util.Hashtable;

/**
 * Class to hold information for a chromatogram.
 */
public class ChromatogramData
  extends SampleRecord
{
/***** Members with data (or supposed to have data) *****/
  public int baseCount = 0;
  public int peakCount = 0;
  public int clipStart = 0;
  public int[] traceA;
  public int[] traceC;
  public int[] traceG;
  public int[] traceT;
  public char[] baseCalls;
  public char[] qualityChars;
  public int[] peakPositions;
  public int[] peakHeights;
  public Hashtable comments = new Hashtable();
  public byte[] rawDataA;
  public byte[] rawDataB;

/**
 * Returns a file filter for the file formats this class can handle.
 */
  public static final FileTypeFilter createFormat(boolean addAll)
  {
    return new FileTypeFilter(
      new String[] {".abi", ".ab1", ".abif"},
      "ABIF chromatogram", addAll);
  }

  /**
   * Checks base calls first, then traces A, C, G and T, and reports only the first missing one.
   * Every failure uses code 1005, so only the message tells them apart. Peak data and array
   * lengths are not checked.
   */
  public final void validateTraces() throws AlignmentException
  {
    // Do we have data at all?
    if (baseCalls == null)
    {
      throw new AlignmentException(1005, "Missing base calls");
    }
    if (traceA == null)
    {
      throw new AlignmentException(1005, "Missing trace A");
    }
    if (traceC == null)
    {
      throw new AlignmentException(1005, "Missing trace C");
    }
    if (traceG == null)
    {
      throw new AlignmentException(1005, "Missing trace G");
    }
    if (traceT == null)
    {
      throw new AlignmentException(1005, "Missing trace T");
    }
  }
}
