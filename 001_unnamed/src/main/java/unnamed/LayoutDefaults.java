/*
 * Holds public, mutable layout numbers with their starting values.
 */
package unnamed;

public final class LayoutDefaults extends SequenceModelBase {

	public byte kind = (byte)0;
	public int margin = 11;
	public int width = 40;
	public int gap = 10;
	public double scale = 15;

}
