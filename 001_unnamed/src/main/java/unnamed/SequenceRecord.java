package unnamed;

public final class SequenceRecord
  extends Sequence2
{
  public SequenceRecord(char[] bases, String name, int length)
  {
    super(bases, name, length);
  }
}
