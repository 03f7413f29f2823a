/*
 * Labelled range over a symbol array; equality and hashing use only id, while ordering uses only
 * the start position.
 */
package unnamed;

public final class SortableEntry implements Comparable {
	public String label;
	public int start = 0;
	public int end = -1;
	public int id;
	public Symbol[] items;

	public SortableEntry(Symbol[] symbols, int start, int end) {
		this.start = start;
		this.end = end;
		this.items = symbols;
	}

	public final boolean equals(Object obj) {
		if (((obj instanceof SortableEntry))
				&& (((SortableEntry) obj).id == this.id)) {
			return true;
		}
		return false;
	}

	public final int hashCode() {
		return new Integer(this.id).toString().hashCode();
	}

	public final String toString() {
		return this.label;
	}

	/**
	 * Entries with equal start compare as 0 whatever their end or id; an argument that is not a
	 * SortableEntry throws ClassCastException.
	 */
	public final int compareTo(Object obj) {
		if (!(obj instanceof SortableEntry)) {
			throw new ClassCastException();
		}
		if (this.start < ((SortableEntry) obj).start) {
			return -1;
		}
		if (this.start == ((SortableEntry) obj).start) {
			return 0;
		}
		return 1;
	}
}
