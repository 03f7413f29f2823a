/*
 * Adapts a File to StreamSource, opening a fresh FileInputStream on every openStream call and
 * naming itself by the file's path.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileSource implements StreamSource
{
    public File file;

    public FileSource(File file) {
        this.file = file;
    }

    public final InputStream openStream() throws IOException {
        return new FileInputStream(file);
    }

    public final String getName() {
        // getName gives null for a missing file, whereas toString gives the text "null".
        if (file != null) {
            return file.toString();
        } else {
            return null;
        }
    }

    public final String toString() {
        return "" + file;
    }
}
