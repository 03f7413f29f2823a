/*
 * Gives a file chooser a description and icon for each file from a type code. detectType asks
 * SequenceFiles for the format and demotes .txt files that don't begin like FASTA, and codes 1 to
 * 6 then select a format filter's description or an icon from IconRegistry. Unknown codes, and the
 * name, description and traversable queries, fall back to FileView's defaults.
 */
package unnamed;

import java.io.File;

import javax.swing.Icon;
import javax.swing.filechooser.FileView;

/**
 * File view that shows type descriptions and icons for the sequence file
 * formats of the application.
 */
public final class TraceFileView extends FileView {

	public final String getName(File f) {
		return super.getName(f);
	}

	public final String getDescription(File f) {
		return super.getDescription(f);
	}

	public final String getTypeDescription(File f) {
		String result;

		// Each call runs detection again, which reads the start of .txt candidates.
		switch (detectType(f)) {
		case 1: {
			result = SequenceDocument.fastaFileFilter(true).getDescription();
			break;
		}
		case 2: {
			result = ChromatogramData.createFormat(true).getDescription();
			break;
		}
		case 3: {
			result = ChromatogramBase.createFileFilter(true).getDescription();
			break;
		}
		case 4: {
			result = RsxFileFormat.createFileFilter(true).getDescription();
			break;
		}
		case 5: {
			result = MsfFormat.createFileType(true).getDescription();
			break;
		}
		case 6: {
			result = GenBankFormat.createFileType(true).getDescription();
			break;
		}
		default: {
			result = super.getTypeDescription(f);
		}
		}

		return result;
	}

	public final Icon getIcon(File f) {
		int type = detectType(f);
		return getIconForType(type, f);
	}

	public final Icon getIconForType(int type, File f) {
		Icon result;

		switch (type) {
		case 1: {
			result = IconRegistry.getIcon(IconRegistry.documentIcon);
			break;
		}
		case 2: {
			result = IconRegistry.getIcon(IconRegistry.traceIcon);
			break;
		}
		case 3: {
			result = IconRegistry.getIcon(IconRegistry.traceIcon);
			break;
		}
		case 6: {
			result = IconRegistry.getIcon(IconRegistry.documentIcon);
			break;
		}
		case 5: {
			result = IconRegistry.getIcon(IconRegistry.msfIcon);
			break;
		}
		case 4: {

			// Type 4 files are opened to read their version, so each icon request for one reads
			// from disk; versions 0, 5, 10 and 20 get their own icon, and any other falls back to
			// the default.
			int kind = RsxReader.readVersion(f);

			if(kind == 0){
				result = IconRegistry.getIcon(IconRegistry.rsxDefaultIcon);
			}else if(kind == 5){
				result = IconRegistry.getIcon(IconRegistry.rsxContigIcon);
			}else if(kind == 10){
				result = IconRegistry.getIcon(IconRegistry.rsxFragmentIcon);
			}else if(kind == 20){
				result = IconRegistry.getIcon(IconRegistry.rsxArchiveIcon);
			}else{
				result = super.getIcon(f);
			}

			break;
		}

		default: {
			result = super.getIcon(f);
		}
		}

		return result;
	}

	public final Boolean isTraversable(File f) {
		return super.isTraversable(f);
	}

	private int detectType(File file) {
		int fileType = SequenceFiles.detectFormat(file);

		// If reading the first 20 characters fails, the exception is swallowed and the detected
		// type is kept.
		try {
			/* .txt files only count as type 1 when they start like a FASTA file */
			if (fileType == 1
					&& file.toString().endsWith(".txt")
					&& !SequenceDocument.isFastaHeader(FileUtil.readChars(file,
							20)))
				fileType = -1;
		} catch (Exception ex) {
		}

		return fileType;
	}

}
