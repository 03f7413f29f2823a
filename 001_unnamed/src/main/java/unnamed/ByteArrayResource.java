/*
 * Stream source over bytes held in memory; each openStream call returns a new stream from the
 * start of data, named "internal".
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public final class ByteArrayResource implements StreamSource {

	public byte[] data;

	public ByteArrayResource(byte[] data) {
		this.data = data;
	}

	public final InputStream openStream()
	{
		return new ByteArrayInputStream(data);
	}

	public final String getName()
	{
		return "internal";
	}

}
