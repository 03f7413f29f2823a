/*
 * Accepts drops onto a Swing component and hands the dropped files to the SequenceBrowser given at
 * construction.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * A transfer handler passing dropped files to the SequenceBrowser.
 */
public final class FileDropHandler extends TransferHandler {

	private SequenceBrowser fileListener = null;

	public FileDropHandler(SequenceBrowser fileListener) {
		this.fileListener = fileListener;
	}

	/**
	 * Returns true whatever the flavors, including a null or empty array; the loop only ends early
	 * for text flavors.
	 */
	public final boolean canImport(JComponent comp, DataFlavor[] transferFlavors) {
		if (transferFlavors != null)
			for (int i = 0; i < transferFlavors.length; i++) {
				if (!transferFlavors[i].isFlavorTextType())
					continue;
				else
					return true;
			}

		/* accept even other file types */
		return true;
	}

	public final boolean importData(JComponent comp, Transferable t) {

		try {
			File[] fileList = TransferableFiles.getDroppedFiles(t);

			// Returns true only when at least one file arrived; a null or empty list, or any
			// exception, which is logged, yields false.
			if (fileList != null && fileList.length > 0) {
				fileListener.addFiles(fileList);
				return true;
			}

		} catch (Exception ex) {
			Logger.logError(ex);
		}

		return false;
	}

}
