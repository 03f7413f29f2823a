package unnamed;

/**
 * Sequence corresponding to a set of nucleotides.
 */ 
public final class BaseSequence extends SearchSequence
{ 
  /**
    * creates a new BaseSequence from the given bases
    * @param bases char[]
    * @param title String
    * @param relIndex int
    */
  public BaseSequence(char[] bases, String title, int relIndex)
  {
    // All fields and behaviour come from SearchSequence; this class only gives the sequence its
    // own type.
    super(bases, title, relIndex);
  }
}
