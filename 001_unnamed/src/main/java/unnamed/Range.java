/*
 * Holds an integer span where length and toIntArray treat end as exclusive, while contains and
 * isDisjoint include it.
 */
package unnamed;

public final class Range
{
	public int start = 0;
	public int end = 0;

	public Range()
	{
	}

	public Range(int start, int end)
	{
		this.start = start;
		this.end = end;
	}

	public final boolean isEmpty()
	{
		if(start == end)
			return true;
		else
			return false;
	}

	public final int length()
	{
		return end - start;
	}

	public final String toString()
	{
		return "[" + start + ";" + end + "]";
	}

	public final int[] toIntArray()
	{
		if(this.length() < 0)
			return null;

		// Example: [3;6] yields {3,4,5}; a range with start equal to end yields an empty array.
		int[] array = new int[this.length()];
		int pos = this.start;

		for(int i = 0; i < array.length; i++)
			array[i] = pos++;

		return array;
	}

	public final boolean contains(int i)
	{
		if(i >= this.start && i <= this.end)
			return true;
		else
			return false;
	}

	public final boolean isDisjoint(int start, int end)
	{
		if(end < this.start)
			return true;

		if(start > this.end)
			return true;

		return false;
	}

}
