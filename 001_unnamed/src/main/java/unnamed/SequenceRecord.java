/*
 * Makes SearchSequence available as a final class whose constructor hands bases, name and length
 * to the parent.
 */
package unnamed;

public final class SequenceRecord
  extends SearchSequence
{
  public SequenceRecord(char[] bases, String name, int length)
  {
    super(bases, name, length);
  }
}
