package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Shared set-up of the Main* tests: the program's configuration in a temp home, one main window
 * as GUIMain builds it, test files, and a driver for the modal dialogs the menus open.
 */
final class MainTestSupport {
	static File home;
	static File dir;

	private MainTestSupport() {
	}

	/** Initializes the program once per JVM as GUIMain does, with its settings in a temp home. */
	static synchronized void initProgram() throws IOException {
		if (home != null) return;
		home = Files.createTempDirectory("mainhome").toFile();
		dir = Files.createTempDirectory("mainfiles").toFile();
		System.setProperty("user.home", home.getPath());
		try {
			AppInfo.initialize();
		} catch (IllegalStateException alreadyDone) {
		}
		AppConfiguration.getInstance().setDefaultInputDir(dir);
		AppConfiguration.getInstance().setDefaultOutputDir(dir);
	}

	/** The main window with the given files, built on the event thread. */
	static MainWindow openWindow(final File[] files) throws Exception {
		initProgram();
		final MainWindow[] result = new MainWindow[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				result[0] = files == null ? new MainWindow() : new MainWindow(files);
				result[0].setSize(900, 600);
				result[0].setVisible(true);
			}
		});
		flush();
		return result[0];
	}

	static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
		flush();
	}

	/** Lets the events queued so far (list model events etc.) run. */
	static void flush() throws Exception {
		for (int i = 0; i < 3; i++)
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
				}
			});
	}

	static void waitFor(String what, java.util.function.BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
			Thread.sleep(50);
		}
		flush();
	}

	/**
	 * Runs the action on the event thread once a dialog holding a component of the given type
	 * (or with a button of the given text, when type is null) is showing.
	 */
	static Thread whenDialog(final Class<?> type, final String buttonText, final Consumer<Dialog> action) {
		Thread t = new Thread(new Runnable() {
			public void run() {
				long end = System.currentTimeMillis() + 10000;
				while (System.currentTimeMillis() < end) {
					Window[] windows = Window.getWindows();
					for (int i = 0; i < windows.length; i++) {
						if (windows[i] instanceof Dialog && windows[i].isShowing()
								&& (type != null ? find(windows[i], type) != null : button(windows[i], buttonText) != null)) {
							final Dialog d = (Dialog) windows[i];
							try {
								Thread.sleep(200);
								SwingUtilities.invokeAndWait(new Runnable() {
									public void run() {
										action.accept(d);
									}
								});
							} catch (Exception ex) {
								throw new RuntimeException(ex);
							}
							return;
						}
					}
					try {
						Thread.sleep(50);
					} catch (InterruptedException ex) {
						return;
					}
				}
			}
		});
		t.setDaemon(true);
		t.start();
		return t;
	}

	/** Chooses the file in the file chooser of the next dialog. */
	static Thread chooseFile(final File file) {
		return whenDialog(JFileChooser.class, null, new Consumer<Dialog>() {
			public void accept(Dialog d) {
				JFileChooser chooser = (JFileChooser) find(d, JFileChooser.class);
				if (chooser.isMultiSelectionEnabled()) chooser.setSelectedFiles(new File[] {file});
				chooser.setSelectedFile(file);
				chooser.approveSelection();
			}
		});
	}

	/** Clicks the button of the given text in the next dialog that has one. */
	static Thread click(final String buttonText) {
		return whenDialog(null, buttonText, new Consumer<Dialog>() {
			public void accept(Dialog d) {
				button(d, buttonText).doClick();
			}
		});
	}

	static Component find(Container c, Class<?> type) {
		if (type.isInstance(c)) return c;
		Component[] children = c.getComponents();
		for (int i = 0; i < children.length; i++) {
			if (type.isInstance(children[i])) return children[i];
			if (children[i] instanceof Container) {
				Component found = find((Container) children[i], type);
				if (found != null) return found;
			}
		}
		return null;
	}

	static AbstractButton button(Container c, String text) {
		Component[] children = c.getComponents();
		for (int i = 0; i < children.length; i++) {
			if (children[i] instanceof AbstractButton && text.equals(((AbstractButton) children[i]).getText())
					&& children[i].isShowing())
				return (AbstractButton) children[i];
			if (children[i] instanceof Container) {
				AbstractButton found = button((Container) children[i], text);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** The name of the sequence shown in the editor, or null. */
	static String shown(MainWindow w) {
		AbstractSequenceView v = SequenceBrowser.getActiveEditor(w.actions);
		return v == null ? null : v.getSequenceModel().name;
	}

	/** The text of the status bar's message field. */
	static String status(MainWindow w) {
		return ((JLabel) w.statusTable.getComponent(0)).getText();
	}

	static File writeFasta(String fileName, String name, String bases) throws IOException {
		File f = new File(dir, fileName);
		Files.write(f.toPath(), (">" + name + "\n" + bases + "\n").getBytes("ISO-8859-1"));
		return f;
	}

	/** An SCF 2.00 chromatogram: one peak of the called base's trace every 10 samples. */
	static File writeScf(String fileName, String name, String bases, int quality) throws IOException {
		int[] qualities = new int[bases.length()];
		java.util.Arrays.fill(qualities, quality);
		return writeScf(fileName, name, bases, qualities);
	}

	static File writeScf(String fileName, String name, String bases, int[] qualities) throws IOException {
		File f = new File(dir, fileName);
		int n = bases.length(), samples = n * 10;
		String comments = "NAME=" + name + "\n";
		int samplesOffset = 128, basesOffset = samplesOffset + samples * 8, commentsOffset = basesOffset + n * 12;
		DataOutputStream out = new DataOutputStream(new FileOutputStream(f));
		try {
			out.writeInt(0x2e736366);
			out.writeInt(samples);
			out.writeInt(samplesOffset);
			out.writeInt(n);
			out.writeInt(0);
			out.writeInt(0);
			out.writeInt(basesOffset);
			out.writeInt(comments.length());
			out.writeInt(commentsOffset);
			out.writeBytes("2.00");
			out.writeInt(2);
			out.writeInt(0);
			out.writeInt(0);
			out.writeInt(0);
			for (int i = 0; i < 18; i++) out.writeInt(0);
			for (int s = 0; s < samples; s++) {
				int base = s / 10, dist = Math.abs(s % 10 - 5);
				for (int ch = 0; ch < 4; ch++)
					out.writeShort("ACGT".charAt(ch) == bases.charAt(base) ? 1000 - dist * 180 : 20);
			}
			for (int i = 0; i < n; i++) {
				out.writeInt(i * 10 + 5);
				for (int ch = 0; ch < 4; ch++)
					out.writeByte("ACGT".charAt(ch) == bases.charAt(i) ? qualities[i] : 0);
				out.writeByte(bases.charAt(i));
				out.writeByte(0);
				out.writeByte(0);
				out.writeByte(0);
			}
			out.writeBytes(comments);
		} finally {
			out.close();
		}
		return f;
	}
}
