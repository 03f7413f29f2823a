package unnamed;

/*
 *  This class represents a single fragment at an exact offset in a
 *  contig. A fragment consists of a bases array, a corresponding
 *  quality array and the pointer to the fragment's read and data.
 */

public final class ContigFragment implements Comparable {
  public char bases[];
  public byte qualities[];
  public boolean reversed;
  public int offset;
  public Fragment read;

  public static String SORT_ORDER_KEY = "seqedit.contig.frag_sort_order";
  /**
   * The order is read once, at class load. The array is public and mutable, so changing it affects
   * every later comparison.
   */
  public static int[] sortOrder = AppConfiguration.getInstance().getIntArrayOrDefault(SORT_ORDER_KEY,
                                            new int[]{ 1, 2 });

  /**
   * Compare contig fragments. The comparison methods can be changed dynamically
   * during runtime using a global sortOrder variable. The default is
   * <code>{ 1, 2 }</code> which sorts first on position and then on length.
   */
  public final int compareTo(Object other) {
    if (other instanceof ContigFragment) {
      int score, org;
      ContigFragment frag;

      frag = (ContigFragment) other;
      score = 0;

      // Criteria apply in order until one gives a nonzero result. An unknown code leaves 0 and
      // falls through to the next criterion.
      for (org=0; org<ContigFragment.sortOrder.length && score==0; org++) {
        score = 0;
        switch (ContigFragment.sortOrder[org]) {
          case 0: // forward before reverse
            score = frag.reversed ? (reversed ? 0 : -1)
                                  : ( reversed ? 1 :  0);
            break;
          case 1: score = offset - frag.offset; break; // position
          case 2: score = bases.length - frag.bases.length; break; // length
          case 3: score = read.name.compareTo(frag.read.name); break; // read name
          case 4: // read score
            // The score difference is scaled by 10 and rounded, so 0.04 counts as equal while 0.05
            // gives 1.
            score = Math.round(10f * (read.score - frag.read.score));
            break;
        }
      }

      return score;
    }

    // Any object that is not a ContigFragment compares as smaller than this one.
    return 1;
  }

  /**
   * Insert a single base character and score
   *
   * @param index     Insert base at this position in the arrays
   * @param base      Base character
   * @param quality   Quality score
   */
  public final void insertBase(int index, char base, byte quality) {
    // bases and qualities are parallel and must stay the same length.
    bases = ArrayUtils.insertAt(bases, index, base);
    qualities = ArrayUtils.insertAt(qualities, index, quality);
  }

  /**
   * Delete the base character and score at the specified index
   *
   * @param index     The actual position of the gap
   */
  public final void deleteBase(int index) {
    bases = ArrayUtils.removeAt(bases, index);
    qualities = ArrayUtils.removeAt(qualities, index);
  }

  /**
   * Trim fragment boundaries to start and end with non-gap characters.
   */
  public final void trimEnds() {
    int i, j;

    // This needs at least one non-gap base. An all-gap fragment runs past the array end and
    // throws.
    for (i = 0; SequenceUtils.isAnyGap(bases[i]); i++) ;
    for (j = bases.length - 1; SequenceUtils.isAnyGap(bases[j]); j--) ;
    // Finalize new boundaries
    bases = ArrayUtils.subArray(bases, i, j + 1);
    qualities = ArrayUtils.subArray(qualities, i, j + 1);
    // Removing leading gaps moves the start, e.g. offset 100 with 3 leading gaps becomes 103.
    offset += i;
  }

  /**
   * Returns <code>true</code> if specified position is within this fragment.
   */
  public final boolean coversPosition(int gapMSAPos) {
    // The end is inclusive, e.g. offset 10 and 5 bases give the range 10..14.
    Range frg = new Range(offset, offset + bases.length - 1);
    return frg.contains(gapMSAPos);
  }
}
