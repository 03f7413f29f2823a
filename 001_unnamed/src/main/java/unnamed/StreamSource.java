package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 *  Source of a named input stream.
 */
public abstract interface StreamSource {
	
	/**
	 * Returns a stream to read from; opening it may throw IOException.
	 */
	InputStream openStream() throws IOException;
	
	String getName();
}
