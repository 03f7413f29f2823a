/*
 * Declares a readable string value whose setter may throw.
 */
package unnamed;

public interface ValueHolder
{
	public void setValue(String val) throws Exception;
	public String getValue();
}
