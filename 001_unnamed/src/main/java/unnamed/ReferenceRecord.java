package unnamed;

/**
 * A record holding reference sequences with their qualities.
 */
public class ReferenceRecord extends SampleRecord {

	public char[][] bases;
	public byte[][] qualities;

	public boolean isAvailable() {
		return bases != null && bases.length > 0;
	}

	public char[][] getBases() {
		return bases;
	}

	public byte[][] getQualities() {
		return qualities;
	}
}
