package unnamed;

/**
 * An MSF alignment record: the aligned rows and their labels.
 */
public class MsfFormat extends SampleRecord {

	public char[][] alignment;
	/** the sequence labels */
	public String[] extensions;

	public static final FileTypeFilter createFileType(boolean addAll) {
		return new FileTypeFilter(new String[] { ".msf" }, "MSF Alignment File", addAll);
	}
}
