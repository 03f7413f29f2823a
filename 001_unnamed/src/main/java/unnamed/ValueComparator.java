package unnamed;

import java.util.Comparator;

/**
 * A value-based comparator which sorts ScoredAlignments ascending by their
 * scoreMin value; null values go last.
 */
public final class ValueComparator implements Comparator
{

	/**
	 * Returns -1 if arg0 has a lower score than arg1, 1 if it has a higher
	 * score, 0 if both are equal.
	 * 
	 * @param arg0
	 *            ScoredAlignment
	 * @param arg1
	 *            ScoredAlignment
	 * @return int
	 */

	public final int compare(Object arg0, Object arg1)
	{
		// Non-null objects that are not both ScoredAlignment compare as 1.
		double result = 1;

		if (arg0 == null && arg1 == null) {
			result = 0;
		} else if (arg0 == null) {
			// Nulls sort after all other values.
			result = 1;
		} else if (arg1 == null) {
			result = -1;
		} else if (arg0 instanceof ScoredAlignment && arg1 instanceof ScoredAlignment) {
			result = ((ScoredAlignment) arg0).scoreMin
					- ((ScoredAlignment) arg1).scoreMin;

			// Dividing by the magnitude maps any difference to -1 or 1 before the int cast.
			// Without it, 0.3 would truncate to 0 and wrongly count as equal; 2.5 - 7 gives -4.5,
			// then -1.
			if (result != 0)
				result = result / Math.abs(result);
		}

		return (int) result;
	}

}
