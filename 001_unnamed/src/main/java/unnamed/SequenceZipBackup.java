/*
 * backupFile opens the zip and passes it to addDirectory, which walks the tree recursively and
 * copies each accepted file into its own entry. The finally block closes the zip even when a read
 * or write fails.
 */
package unnamed;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Zips a directory: every file below it, with paths relative to it. */
public final class SequenceZipBackup {
	/** Writes every file under sourceDir that the filter accepts (all when null) into destinationZip. */
	public void backupFile(FileFilter filter, File sourceDir, File destinationZip) throws IOException, XmlException {
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(destinationZip));
		try {
			addDirectory(out, filter, sourceDir, "");
		}
		finally {
			out.close();
		}
	}

	private void addDirectory(ZipOutputStream out, FileFilter filter, File dir, String prefix) throws IOException {
		File[] files = dir.listFiles();
		// listFiles returns null when dir is not a readable directory, and such a folder is
		// skipped without an error.
		if (files == null) {
			return;
		}
		byte[] buffer = new byte[8192];
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				// Directories bypass the filter: every subfolder is walked, and its name is joined
				// to the prefix with a slash, giving entries such as sub/x.txt.
				addDirectory(out, filter, files[i], prefix + files[i].getName() + "/");
			}
			else if (filter == null || filter.accept(files[i])) {
				out.putNextEntry(new ZipEntry(prefix + files[i].getName()));
				InputStream in = new FileInputStream(files[i]);
				try {
					int n;
					while ((n = in.read(buffer)) > 0) {
						out.write(buffer, 0, n);
					}
				}
				finally {
					in.close();
				}
				out.closeEntry();
			}
		}
	}
}
