/*
 * Shared comparator that orders ValueSource objects by ascending getCount and treats any pair
 * involving another type as equal. getInstance creates the single instance on first use.
 */
package unnamed;

import java.util.Comparator;

public final class PositionComparator implements Comparator {

	private static PositionComparator instance;

	public final int compare(Object o1, Object o2) {
		if (o1 instanceof ValueSource && o2 instanceof ValueSource) {
			return ((ValueSource)o1).getCount() - ((ValueSource)o2).getCount();
		}
		
		return 0;
	}
	
	public static final PositionComparator getInstance() {
		if (instance == null)
			instance = new PositionComparator();
		
		return instance;
	}
}
