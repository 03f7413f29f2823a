/*
 * Opens a PDF file in an external program chosen by the code from AppConfiguration.getOsType().
 * For codes 3 and 1, it launches an executable whose path comes from the configuration key
 * applications.f_acrobat, a fixed list of install locations, or a file chooser, and it stores the
 * path it finds. For code 2, it runs "open". Each launch runs on a new thread that waits for the
 * process to end. When an executable launch fails, the user can pick another path and showMessage
 * starts again. Any other code does nothing.
 */
package unnamed;

import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;

import javax.swing.JFileChooser;

/**
 * Opens a PDF file in an external viewer, depending on the
 * operating system.
 */
public final class PdfViewer extends WindowMessenger {

	/**
	 * Set by the constructors and left null by the no-argument constructor. It must point to a
	 * file before showMessage runs.
	 */
	public File pdfFile;

	/**
	 * findInstalledAcrobat checks every entry and keeps the last one that exists, so later entries
	 * take precedence. If both a 7.0 and a 5.0 reader exist, the 5.0 path is used.
	 */
	private static final String[] acrobatPaths = new String[] {
		//Win
		"C:\\Program Files\\Adobe\\Acrobat 7.0\\Reader\\AcroRd32.exe",
		"C:\\Programme\\Adobe\\Acrobat 7.0\\Reader\\AcroRd32.exe",
		"D:\\Program Files\\Adobe\\Acrobat 7.0\\Reader\\AcroRd32.exe",
		"D:\\Programme\\Adobe\\Acrobat 7.0\\Reader\\AcroRd32.exe",
		"C:\\Program Files\\Adobe\\Acrobat 6.0\\Reader\\AcroRd32.exe",
		"C:\\Programme\\Adobe\\Acrobat 6.0\\Reader\\AcroRd32.exe",
		"D:\\Program Files\\Adobe\\Acrobat 6.0\\Reader\\AcroRd32.exe",
		"D:\\Programme\\Adobe\\Acrobat 6.0\\Reader\\AcroRd32.exe",
		"C:\\Program Files\\Adobe\\Acrobat 5.0\\Reader\\AcroRd32.exe",
		"C:\\Programme\\Adobe\\Acrobat 5.0\\Reader\\AcroRd32.exe",
		//Linux
		"/usr/X11R6/bin/acroread",
	};

	public PdfViewer() {
	}

	/**
	 * Creates a temporary PDF-File to view/print.
	 */
	public PdfViewer(ReportDocument rdoc) {
		// If creating or writing the temp file fails, the error is logged and shown. pdfFile may
		// already refer to the temp file.
		try {
			this.pdfFile = File.createTempFile("pdfview",".pdf");
			// Cleanup afterwards
			this.pdfFile.deleteOnExit();
			rdoc.writeTo(new FileOutputStream(pdfFile));
		} catch (Exception ex) {
			Logger.logWarning(ex);
			MessageDialog.showError(null, ex);
		}
	}

	/**
	 * Uses an existing PDF-File.
	 */
	public PdfViewer(File file) {
		this.pdfFile = file;
	}

	public final void showMessage(final Window w, final String msg) {
		int osType = AppConfiguration.getOsType();
		// The lookup at this point runs on the calling thread and may show dialogs. The worker
		// then calls findAcrobatPath again and finds the path that was just stored.
		if (osType==3) {
			// Windows: launch Acrobat
			if (findAcrobatPath()==null) {
				MessageDialog.showError(null, "Viewing PDF aborted.");
				return;
			}
			(new Thread(new Runnable() {
				public final void run() {
					try {
						Process p = Runtime.getRuntime().exec(new String[] {
								getAcrobatPath(PdfViewer.this),
								pdfFile.getPath(),
								} );
						// waitFor keeps the worker thread alive until the viewer process exits, so
						// a failure to start reaches the catch below.
						p.waitFor();
					} catch (Exception ex) {
						Logger.logWarning(ex, "Wrong acrobat path?");
						// A new path chosen by the user leads to a fresh showMessage call, which
						// starts another thread. Cancelling ends the attempt after the warning is
						// logged.
						if (getAcrobatPathAfterError(PdfViewer.this, ex)!=null) {
							// just try again...
							showMessage(w, msg);
						}
					}
				}
			})).start();
		} else if (osType==1) {
			// Linux: launch Acrobat
			if (findAcrobatPath()==null) {
				MessageDialog.showError(null, "Viewing PDF aborted.");
				return;
			}
			(new Thread(new Runnable() {
				public final void run() {
					try {
						// Unlike the code-3 branch, this passes two flags and a window title built
						// from the app version before the file path.
						Process p = Runtime.getRuntime().exec(new String[] {
								getAcrobatPath(PdfViewer.this),
								"-tempFile",
								"-tempFileTitle",
								AppConfiguration.getAppVersion()+" PDF",
								pdfFile.getPath(),
								} );
						p.waitFor();
					} catch (Exception ex) {
						Logger.logWarning(ex, "Wrong acrobat path?");
						if (getAcrobatPathAfterError(PdfViewer.this, ex)!=null) {
							// just try again...
							showMessage(w, msg);
						}
					}
				}
			})).start();
		} else if (osType==2) {
			// Mac OS X: let the system open the file
			(new Thread(new Runnable() {
				public final void run() {
					try {
						Process p = Runtime.getRuntime().exec(new String[] {
								"open",
								pdfFile.getPath(),
						} );
						p.waitFor();
					} catch (Exception ex) {
						Logger.logError(ex);
					}
				}
			})).start();
		}
	}

	/**
	 * Searches for the path to the Acrobat Viewer executable.
	 * If the stored path is missing or does not exist, the known
	 * install locations are tried, then the user is asked.
	 * A found path is stored in the configuration.
	 */
	private final String findAcrobatPath() {
		// The default "acroread" is a bare name, so File.exists resolves it against the working
		// directory. Usually that fails and the install-location scan runs.
		String path = AppConfiguration.getInstance().getStringOrDefault(
				"applications.f_acrobat","acroread");
		if (path==null || !new File(path).exists()) {
			path = findInstalledAcrobat();
			if (path==null)  {
				path = promptForAcrobat(null,
						"The Arcobat Viewer was not found automatically.\n"
						+"Please select the executable file (e.g. \"AcroRd32.exe\") manually.");
			}
		}
		// Any non-null result is stored and saved asynchronously, including a path that was
		// already stored.
		if (path!=null) {
			AppConfiguration.getInstance().storeString(
					"applications.f_acrobat", path, true);
			AppConfiguration.getInstance().startAsyncSave();
		}
		return path;
	}

	/**
	 * Always prompts. Unlike findAcrobatPath, it skips the stored value and the install-location
	 * scan.
	 */
	private final String reselectAcrobatPath(Exception ex) {
		String path = promptForAcrobat(null,
				"The path to the Arcobat Viewer seems to be wrong!\n"
				+"Please select the executable file (e.g. \"AcroRd32.exe\") manually.");
		if (path!=null) {
			AppConfiguration.getInstance().storeString(
					"applications.f_acrobat", path, true);
			AppConfiguration.getInstance().startAsyncSave();
		}
		return path;
	}

	private final String promptForAcrobat(Window w, String msg) {
		boolean doIt = MessageDialog.confirmOkCancel(w,
				msg ,"No AcrobatReader Found");
		// prompt for direct selection?
		if (doIt) {
			JFileChooser jfc = new JFileChooser();
			jfc.setDialogTitle("Choose AcrobatReader executable");
			// Pre-selects the currently stored path, or "acroread" when none is stored, as the
			// chooser's starting file.
			String lastDir = AppConfiguration.getInstance().
				getStringOrDefault("applications.f_acrobat","acroread");
			if (lastDir!=null && lastDir.trim().length()>0) {
				jfc.setSelectedFile(new File(lastDir));
			}
			int ret = jfc.showOpenDialog(w);
			if (ret==JFileChooser.APPROVE_OPTION) {
				return jfc.getSelectedFile().getPath();
			} else {
				return null; // aborted...
			}
		} else return null;
	}

	private static final String findInstalledAcrobat() {
		String path = null;
		for (int i=0;i<acrobatPaths.length;i++) {
			File f = new File(acrobatPaths[i]);
			try {
				if (f.exists() && f.isFile())
					path = f.getPath();
			} catch (Exception e) {
				//ignore;
			}
		}
		return path;
	}

	/**
	 * A static entry point used by the anonymous Runnables to run the path lookup on the given
	 * viewer.
	 */
	public final static String getAcrobatPath(PdfViewer pviewer) {
		return pviewer.findAcrobatPath();
	}

	/**
	 * Delegates to reselectAcrobatPath and returns null when the user cancels either dialog.
	 */
	public final static String getAcrobatPathAfterError(PdfViewer pviewer, Exception ex) {
		return pviewer.reselectAcrobatPath(ex);
	}
}
