package unnamed;

/**
 * An entry of the ABIF directory: tag name and number, element type and
 * size, and the data offset (or the data itself when it fits in 4 bytes).
 */
public class RecordHeader {

	public String name;
	public int number;
	public short type;
	public short elementSize;
	public int elementCount;
	public int size;
	/** the data offset, or the inline data when size <= 4 */
	public int reserved;

	public RecordHeader() {
	}
}
