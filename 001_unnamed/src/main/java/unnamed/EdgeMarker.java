package unnamed;

/**
 * Used to mark the beginning or end of a fragment in the AssemblyOverview coverage
 */
public final class EdgeMarker implements Comparable {
	
	public int position;
	public boolean isStart;
	public boolean forward;
		
	public EdgeMarker(int position, boolean isStart, boolean forward) {
		this.position = position;
		this.isStart = isStart;
		this.forward = forward;
	}
	
	/**
	 * Orders by position only; subtraction stays exact for pixel-sized values. Non-markers always
	 * compare as smaller.
	 */
	public final int compareTo(Object element) {
		if (element instanceof EdgeMarker) {
			EdgeMarker marker = (EdgeMarker) element;
			return position - marker.position;
		} else {
			return (-1);
		} // if
	} // EdgeMarker.compareTo()
	
} // EdgeMarker
