/*
 * Recognises GenBank text by its leading LOCUS keyword and builds a file filter for the .gb
 * extension.
 */
package unnamed;

import java.io.IOException;

public class GenBankFormat extends SampleRecord {
    public char[] residues;

    public static final FileTypeFilter createFileType(boolean directories) {
        return new FileTypeFilter(new String[] { ".gb" }, "GenBank Sequence File", directories);
    }

    public static final boolean isGenBankFile(String data) throws IOException {
        // Leading whitespace is trimmed first, and null input returns false.
        if (data != null) return data.trim().startsWith("LOCUS ");
        else return false;
    }
}
