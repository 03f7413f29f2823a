package unnamed;

/**
 * Creates sequence items of a given type from the entries of a parser.
 */

public class ComponentFactory {
	/**
	 * Kind of item to create: 0 for BaseSequence, 1 for SequenceRecord.
	 */
	public int type;

	/**
	 * Must be set before createItem or getCount is called; the constructor does not set it, and
	 * itemName is not kept.
	 */
	public FastaParser source;

	/**
	 * @param itemName
	 *            not used
	 * @param type
	 *            kind of item to create
	 */
	public ComponentFactory(String itemName, int type) {
		this.type = type;
	}

	/**
	 * Creates the item for the given index.
	 * 
	 * @return the new item, or null for an unknown type
	 */
	public SearchSequence createItem(int index) {
		// Both types read bases and comment at the same index; any other type gives null.
		switch (type) {
		case 0:

			return new BaseSequence(source.getBases(index), source
					.getComment(index), index);

		case 1:

			return new SequenceRecord(source.getBases(index), source
					.getComment(index), index);

		default:
			return null;
		}
	}

	public int getCount() {
		return source.getSequenceCount();
	}

}
