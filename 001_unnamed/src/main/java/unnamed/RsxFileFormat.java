package unnamed;

import java.io.File;
import java.io.FileInputStream;

/**
 * The contents of a RSX file may be either a Contig or an SequenceGroup.
 */
public class RsxFileFormat extends SampleRecord {

	public AbstractModel content;

	/**
	 * The trailer is 12 characters, read from the very end of the file.
	 */
	private static final int headerLength = "assembly#-00".length();

	public static final FileTypeFilter createFileFilter(boolean allowSmartName) {
		// Filters by the .rsx extension only.
		return new FileTypeFilter(new String[] {".rsx"}, "Eldefen Sequence File", allowSmartName);
	} // RsxFileFormat.createFileFilter()
	
	public final boolean isAssembly() {
		return content instanceof Contig;
	} // RsxFileFormat.isAssembly()
	 
	public final boolean isContigSet() {
		return content instanceof SequenceGroup;
	} // RsxFileFormat.isContigSet()
	 
	public final void checkContents() throws AlignmentException {
		// Only contigs are checked; a SequenceGroup always passes.
		if (isAssembly()) {
			Contig c = (Contig) content;
			if ((c.bases == null) || (c.bases.length == 0)) {
				throw new AlignmentException(1005, "Missing consensus bases");
			} // if
			if (c.bases.length != c.qualities.length) {
				throw new AlignmentException(1006,
						"Consensus: bases length differs qualities length! (" + c.bases.length
						+ "," + c.qualities.length + ")");
			} // if
			if ((c.fragments == null) || (c.fragments.length == 0)) {
				throw new AlignmentException(1005, "Missing fragments");
			} // if
		} // if
	} // RsxFileFormat.checkContents()
	 
	/**
	 * Detects the version of a RSX file by reading the trailer at the end of the file. If it
	 * is equal to assembly#-XX then the number XX is returned, otherwise -2.
	 * 
	 * @param file   file to be loaded
	 * @return version number, or -2 if unknown
	 */ 
	public static final int readVersion(File file) {
		try {
			long fileLength = file.length();
			FileInputStream in = new FileInputStream(file);
			in.skip(fileLength - headerLength);
			byte[] bytes = new byte[headerLength];
			in.read(bytes);
			in.close();
			String id = new String(bytes);
			if (id.startsWith("assembly#")) {
				// Takes the last three characters, including the dash; the trailer "assembly#-00"
				// yields 0. Any exception while reading or parsing yields -2.
				return Integer.parseInt(id.substring(headerLength - 3));
			} // if
		} catch (Exception e) {
		} // try
		
		return -2;
	} // RsxFileFormat.readVersion()

} // RsxFileFormat
