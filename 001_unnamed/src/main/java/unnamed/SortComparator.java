/*
 * Orders WordHit objects by length, longest first, with nulls after everything and equal lengths
 * settled by HitComparator; any pair that is not two WordHits compares as -1.
 */
package unnamed;

import java.util.Comparator;

public final class SortComparator implements Comparator {
	public final int compare(final Object object, final Object object1) {
		if (object == null && object1 == null) {
			return 0;
		}
		if (object == null) {
			return 1;
		}
		if (object1 == null) {
			return -1;
		}
		int comparaResult = 1;
		if (object instanceof WordHit && object1 instanceof WordHit) {
			comparaResult =
					((WordHit) object).length() - ((WordHit) object1).length();
			if (comparaResult == 0) {
				final HitComparator hitComparator = new HitComparator();
				return hitComparator.compare(object, object1);
			} else {
				// Reduces the length difference to 1 or -1.
				comparaResult = comparaResult / Math.abs(comparaResult);
			}
		}
		return -1 * comparaResult;
	}
}
