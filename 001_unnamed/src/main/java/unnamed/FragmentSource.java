package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Source of one entry of a RSX archive: the trace of a fragment, stored
 * under its number ("0", "1", ...) by <code>RsxWriter</code>.
 */
public final class FragmentSource implements StreamSource {
	public StreamSource archive;
	public String entryName;

	public FragmentSource(StreamSource archive, String entryName) {
		this.archive = archive;
		this.entryName = entryName;
	}

	/**
	 * Opens the archive and returns a stream positioned at the entry.
	 *
	 * @throws IOException if the archive holds no such entry
	 */
	public final InputStream openStream() throws IOException {
		ZipInputStream zip = new ZipInputStream(archive.openStream());
		ZipEntry entry;
		while ((entry = zip.getNextEntry()) != null) {
			if (entry.getName().equals(entryName))
				return zip;
		}
		zip.close();
		throw new IOException("Missing entry " + entryName + " in " + archive.getName());
	}

	public final String getName() {
		return archive.getName() + "#" + entryName;
	}

	public final String toString() {
		return getName();
	}
}
