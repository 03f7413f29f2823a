/*
 * Sorts ScoredAlignment objects by descending scoreMax, so higher-scoring alignments come first.
 */
package unnamed;

import java.util.Comparator;

public final class DescendingValueComparator implements Comparator
{
	public final int compare(Object o1, Object o2)
	{
		// A first argument that is not a ScoredAlignment is always ordered ahead of o2.
		if(!(o1 instanceof ScoredAlignment))
			return -1;

		if(!(o2 instanceof ScoredAlignment))
			return 1;

		return compareValues(
			((ScoredAlignment)o1).scoreMax,
			((ScoredAlignment)o2).scoreMax);
	}

    public static final int compareValues(double x, double y)
    {
        // Example: x=5.0, y=2.0 returns -1, placing 5.0 first.
        if (x > y)
            return -1;
        else if (x < y)
            return 1;
        else
            return 0;
    }
}
