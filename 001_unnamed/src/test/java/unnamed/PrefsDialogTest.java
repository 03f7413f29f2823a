/*
 * Drives the preferences dialog through the main window's Preferences action and checks what
 * reaches the settings singleton, the configuration file on disk and the report page size. The
 * helpers open finds the showing ConfigDialog, show selects a tree page by node name, toggle
 * clicks the shown page's first check box and then a button, and reread builds a fresh
 * AppConfiguration from the storage file. ConfigDialog.selectedNode outlives a dialog, so tests
 * that change pages clear it afterwards.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static unnamed.MainWindowTest.*;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.Test;

import com.lowagie.text.PageSize;

/**
 * Options > Preferences...: ConfigDialog edits the program's settings; Save writes them to the
 * configuration file, Cancel drops them, and a page's check refuses a wrong entry.
 */
public class PrefsDialogTest {
	/**
	 * The boolean setting the first test flips; it assumes the first check box on the
	 * general.render page edits this key.
	 */
	static final String KEY = "general.render.b_text_antialising";

	/** Opens the dialog with the main window's Options > Preferences... and shows the page of the given key. */
	static ConfigDialog open(final MainWindow w, final String page) throws Exception {
		// A one-element array lets the anonymous Runnable hand the dialog back, since captured
		// locals must be effectively final.
		final ConfigDialog[] dialog = new ConfigDialog[1];
		edt(new Runnable() {
			public void run() {
				w.actions.preferencesAction.actionPerformed(null);
				Window[] all = Window.getWindows();
				// If several ConfigDialogs are showing, the last one in getWindows order wins.
				for (int i = 0; i < all.length; i++)
					if (all[i] instanceof ConfigDialog && all[i].isShowing()) dialog[0] = (ConfigDialog) all[i];
			}
		});
		assertNotNull(dialog[0]);
		// A null page leaves the dialog on whatever page it opened at, which the reopen test
		// relies on.
		if (page != null) show(dialog[0], page);
		return dialog[0];
	}

	/** Selects the page of the given key in the dialog's tree, as a click on it does. */
	static void show(final ConfigDialog d, final String page) throws Exception {
		edt(() -> {
			JTree tree = d.tree;
			// getRowCount grows as rows expand, so this loop also reaches the children it has just
			// revealed, and every nested page gets a row before the search.
			for (int r = 0; r < tree.getRowCount(); r++) tree.expandRow(r);
			// There is no break, so with repeated names the last match is selected; with no match
			// the selection stays as it was.
			for (int r = 0; r < tree.getRowCount(); r++) {
				TreePath p = tree.getPathForRow(r);
				if (page.equals(((NamedTreeNode) p.getLastPathComponent()).name)) tree.setSelectionPath(p);
			}
		});
	}

	/** A new AppConfiguration on the configuration file the program uses. */
	static AppConfiguration reread() throws Exception {
		// Reflection reaches the private file field and the private File constructor, so the
		// result reflects what is on disk rather than the in-memory singleton.
		Field file = ConfigStorage.class.getDeclaredField("file");
		file.setAccessible(true);
		Constructor<AppConfiguration> c = AppConfiguration.class.getDeclaredConstructor(File.class);
		c.setAccessible(true);
		return c.newInstance(file.get(AppConfiguration.getInstance().source));
	}

	static void toggle(final ConfigDialog d, final String button) throws Exception {
		edt(new Runnable() {
			public void run() {
				((JCheckBox) find((Container) d.splitPane.getRightComponent(), JCheckBox.class)).doClick();
				button(d, button).doClick();
			}
		});
	}

	@Test
	public void savedSettingsAreReadBackAndCancelledOnesDropped() throws Exception {
		MainWindow w = openWindow(null);
		boolean before = AppConfiguration.getInstance().getBoolean(KEY);

		ConfigDialog d = open(w, "general.render");
		assertTrue(d.splitPane.getRightComponent().isShowing());
		// Save must close the dialog and write the flipped value to the file, which reread then
		// checks.
		toggle(d, "Save");
		assertTrue(!d.isShowing());
		assertEquals(!before, reread().getBoolean(KEY));

		// The second flip is cancelled, so both the singleton and the file must still hold the
		// value from the first save.
		toggle(open(w, "general.render"), "Cancel");
		assertEquals(!before, AppConfiguration.getInstance().getBoolean(KEY));
		assertEquals(!before, reread().getBoolean(KEY));
	}

	@Test
	public void theApplicationsPageLabelsItsPathFields() throws Exception {
		MainWindow w = openWindow(null);
		AppConfiguration c = AppConfiguration.getInstance(); // a page lists only the settings the file holds
		c.storeString("applications.f_browser", c.getStringOrDefault("applications.f_browser", "mozilla"), true);
		ConfigDialog d = open(w, "applications.f_browser");
		PathField field = (PathField) find((Container) d.splitPane.getRightComponent(), PathField.class);
		JLabel label = (JLabel) find(field, JLabel.class);
		assertEquals("Path: ", label.getText());
		assertTrue(label.isShowing());
		edt(() -> button(d, "Cancel").doClick());
		// Cleared so later tests do not open on this page.
		ConfigDialog.selectedNode = null;
	}

	/** The showing dialog whose title contains the text (waits for it). */
	static Dialog dialog(final String title) throws Exception {
		// found keeps the match across repeated calls of the check; its title text also names what
		// is being waited for.
		final Dialog[] found = new Dialog[1];
		waitFor(title, () -> {
			Window[] all = Window.getWindows();
			for (int i = 0; i < all.length; i++)
				if (all[i] instanceof Dialog && all[i].isShowing() && ((Dialog) all[i]).getTitle().indexOf(title) >= 0)
					found[0] = (Dialog) all[i];
			return found[0] != null;
		});
		return found[0];
	}

	@Test
	public void theMemoryPageRefusesAWrongEntry() throws Exception {
		MainWindow w = openWindow(null);
		Field installDir = AppConfiguration.class.getDeclaredField("installDir");
		installDir.setAccessible(true);
		// The static install directory is redirected to a temporary one holding loader.config with
		// 256, and restored in finally.
		Object before = installDir.get(null);
		File install = Files.createTempDirectory("install").toFile();
		File loaderConfig = new File(install, "loader.config");
		Files.write(loaderConfig.toPath(), "[XMX]\n256\n".getBytes("ISO-8859-1"));
		installDir.set(null, install.getPath());
		try {
			final ConfigDialog d = open(w, "advanced.memory");
			// invokeLater rather than edt, because the modal prompt would block the calling thread
			// until it closed.
			SwingUtilities.invokeLater(() -> button(d, "Change...").doClick());
			final Dialog prompt = dialog("Maximum Memory [MB]");
			SwingUtilities.invokeLater(() -> {
				((IntTextField) find(prompt, IntTextField.class)).setText("10");
				button(prompt, "OK").doClick();
			});
			final Dialog refused = dialog("Incorrect Input");
			SwingUtilities.invokeLater(() -> button(refused, "OK").doClick());
			waitFor("the message to close", () -> !refused.isShowing());
			// After the refusal the prompt stays open for a new entry.
			assertTrue(prompt.isShowing());
			SwingUtilities.invokeLater(() -> button(prompt, "Cancel").doClick());
			waitFor("the prompt to close", () -> !prompt.isShowing());
			// The file must be byte-for-byte unchanged after the refusal and Cancel.
			assertEquals("[XMX]\n256\n", new String(Files.readAllBytes(loaderConfig.toPath()), "ISO-8859-1"));
			edt(() -> button(d, "Cancel").doClick());
		} finally {
			installDir.set(null, before);
			ConfigDialog.selectedNode = null; // the dialog reopens at the last page
		}
	}

	@Test
	public void thePageFormatChosenOnTheLocalizationPageSizesTheReports() throws Exception {
		final ConfigDialog d = open(openWindow(null), "general.locale");
		final JComboBox box = ((LocalizationPanel) find((Container) d.splitPane.getRightComponent(), LocalizationPanel.class)).pageFormatBox;
		edt(() -> box.setSelectedIndex(1)); // US Letter
		// Picking an entry changes the report default before any Save; the check is polled until
		// it holds.
		waitFor("the page format", () -> ReportDocument.defaultPageSize() == PageSize.LETTER);
		edt(() -> {
			// Restoring A4 and saving leaves the file as later tests expect.
			box.setSelectedIndex(0);
			button(d, "Save").doClick();
		});
		waitFor("A4 again", () -> ReportDocument.defaultPageSize() == PageSize.A4);
	}

	@Test
	public void viewingAFontPageAndThenAnotherChangesNoSetting() throws Exception {
		MainWindow w = openWindow(new File[] {writeFasta("font_seq.fasta", "fontseq", "ACGTACGT")}); // its view reads the fonts
		String locale = AppConfiguration.getInstance().getString("general.locale");
		ConfigDialog d = open(w, "general.font.base.label");
		show(d, "general.locale");
		Thread.sleep(300); // the dialog stores a font on a thread of its own
		// The locale must be unchanged after leaving the font page for the locale page.
		assertEquals(locale, AppConfiguration.getInstance().getString("general.locale"));
		edt(() -> button(d, "Save").doClick());
	}

	@Test
	public void aReopenedDialogShowsTheFontPageItWasClosedOn() throws Exception {
		MainWindow w = openWindow(null);
		ConfigDialog first = open(w, "general.font.base.label");
		edt(() -> button(first, "Save").doClick());
		// With no page given, the dialog should reopen on the font page saved above, both in its
		// tree selection and in its right pane.
		ConfigDialog d = open(w, null);
		assertTrue(find((Container) d.splitPane.getRightComponent(), FontChooser.class).isShowing());
		assertEquals("general.font.base.label", ((NamedTreeNode) d.tree.getLastSelectedPathComponent()).name);
		edt(() -> button(d, "Cancel").doClick());
		ConfigDialog.selectedNode = null;
	}
}
