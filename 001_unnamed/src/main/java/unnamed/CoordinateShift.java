/*
 * Converts between raw zero-based coordinates and shifted coordinates that skip 0, e.g. with
 * offset -5 raw 4 maps to -1 and raw 5 to 1, and removeOffset reverses it.
 */
package unnamed;

public final class CoordinateShift {
	public int offset;
	
	public CoordinateShift() { this(0); }
	
	public CoordinateShift(final int offset) {
		this.offset = offset;
	}
	
	public final int applyOffset(final int rawCoord) {
		int relCoord = rawCoord + this.offset;
		if (relCoord >= 0) relCoord++;
		return relCoord;
	}
	
	public final int removeOffset(int relCoord) {
		if (relCoord >= 0) relCoord--;
		return relCoord - this.offset;
	}
}
