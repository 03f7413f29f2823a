/*
 * Covers importing a local update jar. In a separate program JVM, the jar is imported from the
 * Help menu and then installed by the updater once the program exits. In this JVM, UpdateInstaller
 * refuses a jar of another product and, once the downgrade prompt is cancelled, leaves no
 * downgrade behind.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Help > Import Update File... (jobs.md §6): a local update jar is chosen, checked by its manifest, kept in
 * the install folder's updates/ and installed by the updater program when the program exits.
 */
public class UpdateImportTest
{
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	private NetSupport standIn;

	@After
	public void stopStandIn() throws Exception
	{
		if (standIn != null) standIn.stop();
	}

	@Test
	public void localUpdateJarIsImportedAndInstalledAtExit() throws Exception
	{
		File data = NetSupport.netData(tmp.newFolder("netdata"), "1.1.0");
		standIn = NetSupport.startStandIn(data);
		File install = UpdateOnlineTest.installFolder(tmp);
		File jar = UpdateOnlineTest.updateJar(tmp.newFile("downloaded-update.jar"), "Example TraceEdit");

		Properties answers = new Properties();
		// Menu items the answerer picks, in order: import, then exit so the updater starts.
		answers.setProperty("menu", "Import Update File...|Exit");
		// The path the answerer gives the file chooser.
		answers.setProperty("file", jar.getAbsolutePath());
		answers.setProperty("buttons", "Install on Exit|Exit|OK|Don't report again");
		String dialogs = NetSupport.runProgram(install, standIn.port, answers, 90000);

		assertTrue(dialogs, dialogs.contains("The update was successfully imported."));
		// Waits for the updater to replace readme.txt, add lib/added.txt and keep the undo copy.
		UpdateOnlineTest.assertInstalled(install);
	}

	@Test
	public void updateOfAnotherProductIsRefusedAndADowngradeOnlyWhenConfirmed() throws Exception
	{
		// The second test calls UpdateInstaller directly in this JVM, with the program's settings
		// started in a temp home.
		NetSupport.initProgram();
		Properties answers = new Properties();
		// Dialogs are answered with the labels OK and Cancel: OK acknowledges the refusal, Cancel
		// declines the downgrade.
		answers.setProperty("buttons", "OK|Cancel");
		NetDialogAnswerer user = NetDialogAnswerer.start(answers);
		try {
			new UpdateInstaller(UpdateOnlineTest.updateJar(tmp.newFile("other.jar"), "Other Product")).prepareUpdate();
			assertNotNull(user.seen.toString(), user.waitFor("This is not a Example TraceEdit update!", 10000));

			Map<String, Object> entries = new LinkedHashMap<String, Object>();
			entries.put("readme.txt", "version 1.0.0");
			File old = NetSupport.jar(tmp.newFile("old.jar"), Map.of("ProductName", "Example TraceEdit", "UpdateVersion", "1.0.0"), entries);
			// Relative to the working folder of this JVM.
			File kept = new File("updates", "update.jar"); // where an accepted update would be kept
			// File.lastModified gives 0 when the file does not exist, so an absent file also
			// compares equal if nothing is written.
			long before = kept.lastModified();
			new UpdateInstaller(old).prepareUpdate();
			assertNotNull(user.seen.toString(), user.waitFor("The version of the update (1.0.0) is older", 10000));
			// An unchanged time shows the cancelled 1.0.0 jar was not kept as the update.
			assertEquals("cancelled downgrade was kept", before, kept.lastModified());
		} finally {
			user.stop();
		}
	}
}
