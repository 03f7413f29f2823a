package unnamed;

import java.util.Comparator;

/*
 * Orders WordHits by the absolute value of their database index.
 */

public final class HitComparator implements Comparator {
  // test for inequality of the input objects and produce an
  // ordering of them

  public final int compare(Object obj1, Object obj2) {
    if (obj1 == null && obj2 == null) {
      return 0;
    } else if (obj1 == null) {
      // Nulls sort last.
      return 1;
    } else if (obj2 == null) {
      return -1;
    }

    if (obj1 instanceof WordHit && obj2 instanceof WordHit) {
      int dbidx1 = ((WordHit) obj1).databaseIndex,
          dbidx2 = ((WordHit) obj2).databaseIndex;

      // smaller absolute dbIndexes appear first
      dbidx1 = Math.abs(dbidx1) - Math.abs(dbidx2);

      if (dbidx1 != 0) {
        // Dividing by the absolute value reduces the result to -1, 0 or 1, e.g. |-7|-|3| = 4 gives
        // 1.
        dbidx1 /= Math.abs(dbidx1);
      }

      return dbidx1;
    }

    // Pairs that are not both WordHits always compare as 1.
    return 1;
  }
}
