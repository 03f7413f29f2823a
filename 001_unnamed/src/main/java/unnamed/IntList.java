/*
 * Stores ints in an array that doubles as it fills; count marks how many leading slots are live,
 * and every index check runs against count, not the array length, so slots past count are never
 * read.
 */
package unnamed;

/** A growable list of int values. */
public final class IntList {
	private int[] values;
	private int count = 0;

	public IntList() {
		this(16);
	}

	public IntList(int capacity) {
		// At least one slot, so a zero or negative capacity gives a one-slot array instead of an
		// exception.
		values = new int[Math.max(capacity, 1)];
	}

	public IntList(int[] values) {
		this(values.length);
		System.arraycopy(values, 0, this.values, 0, values.length);
		count = values.length;
	}

	public IntList(byte[] values) {
		this(values.length);
		for (int i = 0; i < values.length; i++) {
			// Each byte widens with its sign: -1 stays -1, not 255.
			this.values[i] = values[i];
		}
		count = values.length;
	}

	private void ensureCapacity(int capacity) {
		if (capacity > values.length) {
			// Doubles unless more is asked: with 16 slots, the 17th add grows the array to max(17,
			// 32) = 32.
			int[] temp = new int[Math.max(capacity, values.length * 2)];
			System.arraycopy(values, 0, temp, 0, count);
			values = temp;
		}
	}

	public void add(int value) {
		ensureCapacity(count + 1);
		values[count++] = value;
	}

	public void append(int value) {
		add(value);
	}

	/** Inserts value before the given position. */
	public void insert(int value, int index) {
		if (index < 0 || index > count) {
			throw new ArrayIndexOutOfBoundsException(index);
		}
		ensureCapacity(count + 1);
		// Shifts the tail right by one; index == count moves nothing and appends.
		System.arraycopy(values, index, values, index + 1, count - index);
		values[index] = value;
		count++;
	}

	/** Removes the value at the given position. */
	public void remove(int index) {
		if (index < 0 || index >= count) {
			throw new ArrayIndexOutOfBoundsException(index);
		}
		System.arraycopy(values, index + 1, values, index, count - index - 1);
		count--;
	}

	public int get(int index) {
		if (index < 0 || index >= count) {
			throw new ArrayIndexOutOfBoundsException(index);
		}
		return values[index];
	}

	public int elementAt(int index) {
		return get(index);
	}

	public int size() {
		return count;
	}

	public boolean isEmpty() {
		return count == 0;
	}

	public void clear() {
		// Keeps the array and its old values; later adds overwrite them.
		count = 0;
	}

	/** Returns the position of the first occurrence of value, or -1 when it is absent. */
	public int indexOf(int value) {
		for (int i = 0; i < count; i++) {
			if (values[i] == value) {
				return i;
			}
		}
		return -1;
	}

	public boolean contains(int value) {
		return indexOf(value) >= 0;
	}

	public int[] toArray() {
		int[] result = new int[count];
		System.arraycopy(values, 0, result, 0, count);
		return result;
	}

	public byte[] toByteArray() {
		byte[] result = new byte[count];
		for (int i = 0; i < count; i++) {
			// Keeps the low 8 bits: 300 becomes 44 and 200 becomes -56.
			result[i] = (byte) values[i];
		}
		return result;
	}

	public char[] toCharArray() {
		char[] result = new char[count];
		for (int i = 0; i < count; i++) {
			result[i] = (char) values[i];
		}
		return result;
	}

	public void trimToSize() {
		if (values.length > count) {
			// Shrinks to count, but to one slot when empty, matching the constructor's minimum.
			int[] temp = new int[Math.max(count, 1)];
			System.arraycopy(values, 0, temp, 0, count);
			values = temp;
		}
	}
}
