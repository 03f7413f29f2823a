package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Software update (jobs.md §6): the program checks the vendor's server (the stand-in) at start, offers the
 * newer version, downloads the update jar, and at exit starts the updater program (lib/updater.jar of the
 * scratch install folder), which unpacks the update there keeping undo copies; "-undo" restores them.
 */
public class UpdateOnlineTest
{
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	private NetSupport standIn;

	@After
	public void stopStandIn() throws Exception
	{
		if (standIn != null) standIn.stop();
	}

	/** A scratch install folder holding a program file and the updater where the program starts it. */
	static File installFolder(TemporaryFolder tmp) throws Exception
	{
		File install = tmp.newFolder("install");
		// The file the update replaces and the undo later restores.
		Files.writeString(new File(install, "readme.txt").toPath(), "version 1.1.0");
		NetSupport.updaterJar(new File(install, "lib/updater.jar"));
		return install;
	}

	/** An update jar of the product, version 1.2.0, replacing readme.txt and adding lib/added.txt. */
	static File updateJar(File file, String product) throws Exception
	{
		Map<String, Object> entries = new LinkedHashMap<String, Object>();
		entries.put("readme.txt", "version 1.2.0");
		entries.put("lib/added.txt", "added by 1.2.0");
		return NetSupport.jar(file, Map.of("ProductName", product, "UpdateVersion", "1.2.0"), entries);
	}

	/** Waits for the updater that the program started at exit: it deletes the update when done. */
	static void assertInstalled(File install) throws Exception
	{
		// Both conditions are needed: the jar goes away when the updater is done, and readme.txt
		// must carry the new text by then.
		boolean done = NetSupport.waitUntil(60000, () -> !new File(install, "updates/update.jar").exists()
				&& "version 1.2.0".equals(read(install, "readme.txt")));
		// On failure, the updater's log goes into the message.
		assertTrue("the updater did not install the update; its log: " + read(install, "lastupdate.log"), done);
		assertEquals("added by 1.2.0", read(install, "lib/added.txt"));
		// The replaced file's old content is kept under updates/undo.
		assertEquals("version 1.1.0", read(install, "updates/undo/readme.txt"));
	}

	static String read(File dir, String path)
	{
		try {
			return NetSupport.read(new File(dir, path));
		} catch (Exception ex) {
			// Any failure gives null, so polls treat the file as not there yet.
			return null;
		}
	}

	@Test
	public void newerVersionIsOfferedDownloadedAndInstalledAtExitThenUndone() throws Exception
	{
		File data = NetSupport.netData(tmp.newFolder("netdata"), "1.2.0");
		// Placed where the local server serves the downloadable update.
		updateJar(new File(data, "updates/update.jar"), "Example TraceEdit");
		standIn = NetSupport.startStandIn(data);
		File install = installFolder(tmp);

		Properties answers = new Properties();
		// Buttons are pressed in the order their dialogs appear.
		answers.setProperty("buttons", "Yes|Install Now|Exit|OK|Don't report again");
		String dialogs = NetSupport.runProgram(install, standIn.port, answers, 90000);

		assertTrue(dialogs, dialogs.contains("A new Example TraceEdit update (1.2.0) is available."));
		assertTrue(dialogs, dialogs.contains("[Update prepared]"));
		assertInstalled(install);

		// Runs the updater again with -undo: readme.txt goes back to 1.1.0 and the added file is
		// removed.
		Process undo = NetSupport.startProcess(install, List.of(NetSupport.java(), "-jar",
				new File(install, "lib/updater.jar").getAbsolutePath(), "Example TraceEdit", "-undo"));
		assertTrue(undo.waitFor(60, TimeUnit.SECONDS));
		assertEquals("version 1.1.0", read(install, "readme.txt"));
		assertFalse(new File(install, "lib/added.txt").exists());
	}

	@Test
	public void updaterWaitsUntilTheProgramHasEnded() throws Exception
	{
		File install = installFolder(tmp);
		updateJar(new File(install, "updates/update.jar"), "Example TraceEdit");
		File running = new File(install, "tmp/Example TraceEdit"); // the folder a running program holds
		// While this folder exists, the updater must not install.
		running.mkdirs();
		Properties answers = new Properties();
		answers.setProperty("buttons", "Yes|Exit");
		answers.setProperty("log", new File(install, "dialogs.log").getAbsolutePath());
		// The updater reads its answers from net-answers.properties in the install folder and logs
		// its dialogs to dialogs.log.
		try (java.io.FileWriter w = new java.io.FileWriter(new File(install, "net-answers.properties"))) {
			answers.store(w, null);
		}
		NetSupport.startProcess(install, List.of(NetSupport.java(), "-jar", new File(install, "lib/updater.jar").getAbsolutePath(),
				"Example TraceEdit", install.getAbsolutePath()));
		// Either the running-program warning or a finished install ends the wait, so an early
		// install fails on the next line instead of timing out.
		assertTrue(NetSupport.waitUntil(60000, () -> String.valueOf(read(install, "dialogs.log")).contains("is active!")
				|| "version 1.2.0".equals(read(install, "readme.txt"))));
		assertEquals("installed while the program ran", "version 1.1.0", read(install, "readme.txt"));
		// The folder is empty, so delete() removes it and the updater may go on.
		running.delete();
		assertInstalled(install);
	}
}
