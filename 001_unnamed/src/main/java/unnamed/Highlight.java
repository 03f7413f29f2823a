package unnamed;

import java.awt.Color;

/**
 * Wrapper Class encapsulating position and color information for a colored text highlight.
 */
public class Highlight
{
	/**
	 * The position where this highlight starts (inclusive).
	 */
	public int start;

	/**
	 * The position where this highlight ends (inclusive).
	 */
	public int end;

	/**
	 * Color used to highlight the specified area.
	 */
	public Color color;

	/**
	 * Optional string describing the reason for this highlight in human-readable format.
	 */
	public String label = null;

	public Highlight(int start, int end, Color color, String label)
	{
		this.start = start;
		this.end = end;
		this.color = color;
		this.label = label;
	}

	public final String toString()
	{
		return "Highlight: " + start + ".." + end + " (" + color +
			", " + label + ")";
	}

	/**
	 * Both bounds are inclusive: start 3 and end 5 contain 3, 4 and 5.
	 */
	public final boolean contains(int index)
	{
		if(index < start || index > end)
			return false;
		else
			return true;
	}

	/**
	 * Describes the range given as arguments, not this highlight's own bounds. Only the label
	 * comes from this object, and a null label prints as "null".
	 */
	public final String describeRange(int start, int end)
	{
		// Equal bounds collapse to a single point, for example "label [4]".
		if(start == end)
			return describePoint(start);

		StringBuffer buf = new StringBuffer();
		buf.append(label);
		buf.append(" [");
		buf.append(start).append("..").append(end);
		buf.append("]");

		return buf.toString();
	}

	public final String describePoint(int position)
	{
		StringBuffer buf = new StringBuffer();
		buf.append(label);
		buf.append(" [");
		buf.append(position);
		buf.append("]");
		return buf.toString();
	}
}
