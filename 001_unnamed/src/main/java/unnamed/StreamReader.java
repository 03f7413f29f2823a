/*
 * Declares a single callback that takes an InputStream and returns nothing.
 */
package unnamed;

import java.io.InputStream;

public interface StreamReader {
	public void read2(InputStream i);
}
