package unnamed;

/**
 * Factory to create a column from a set of entries.
 */
public interface ResultFactory {

    /**
     * Creates a new AlignmentColumn.
     */
    public Symbol create(SortableEntry[] source, int column);
}
