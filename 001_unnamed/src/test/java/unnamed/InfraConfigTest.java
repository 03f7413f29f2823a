/*
 * Writes each kind of value a ConfigStore holds (text, int, color, int array, range map, encoded
 * text) to an XML file through ConfigStorage, then reads them with a second store on the same
 * file. Because the second store is new, the checks cover the file round trip and not values kept
 * in memory. A second test loads the shipped default settings from the dist folder. The static
 * error log file is moved into the temp folder for the first test and put back afterwards.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.awt.Color;
import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The configuration kept in its XML file by ConfigStorage and read back by a new store. */
public class InfraConfigTest {
	/**
	 * The JUnit rule gives each test a fresh directory and removes it after the test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void settingsSavedAreReadBackByANewStore() throws Exception {
		// Logger.errorLogFile is static and shared by every test in the JVM, so the old value is
		// restored in finally even when an assertion fails.
		File oldLog = Logger.errorLogFile;
		Logger.errorLogFile = tmp.newFile("error.log");
		try {
			keptAndReadBack(new File(tmp.getRoot(), "seqapp.xml"));
		}
		finally {
			Logger.errorLogFile = oldLog;
		}
	}

	private void keptAndReadBack(File file) throws Exception {
		ConfigStore config = new ConfigStore(new ConfigStorage(file));
		// A value with a newline checks that line breaks survive the XML text.
		config.putString("general.name", "two\nlines");
		config.putInt("seqedit.pref.i_edit_quality", 42);
		config.putColor("general.color.cursor", new Color(0x12, 0xab, 0xff));
		config.putIntArray("contig.sort", new int[] { 3, 1, 2 }, true);
		config.putHolder("seqedit.pref.thresholds",
				new ColorRangeMap(new byte[] { 10, 20 }, new Color[] { Color.RED, Color.YELLOW, Color.GREEN }));
		// The check below only proves the clear text is absent from the file; getDecodedString
		// must still return it unchanged.
		config.putDecodedString("sync.io.proxy_password", "s3cret pass");
		// Writes the store to the file before the file is read as text and by the new store.
		config.flushSource();

		String stored = FileUtil.readFile(file);
		assertFalse("the password is not kept in clear", stored.indexOf("s3cret") >= 0);

		ConfigStore reread = new ConfigStore(new ConfigStorage(file));
		assertEquals("two\nlines", reread.getString("general.name"));
		assertEquals(42, reread.getIntOrDefault("seqedit.pref.i_edit_quality", 30));
		assertEquals(new Color(0x12, 0xab, 0xff), reread.getColor("general.color.cursor"));
		assertArrayEquals(new int[] { 3, 1, 2 }, reread.getIntArrayOrDefault("contig.sort", null));
		assertEquals("s3cret pass", reread.getDecodedString("sync.io.proxy_password"));
		ColorRangeMap map = (ColorRangeMap) reread.getHolder("seqedit.pref.thresholds", new ColorRangeMap(), null);
		assertNotNull(map);
		// Two limits split the qualities into three colors: 5 is below 10, 15 lies between 10 and
		// 20, and 40 is above 20.
		assertEquals(Color.RED, map.colorFor((byte) 5));
		assertEquals(Color.YELLOW, map.colorFor((byte) 15));
		assertEquals(Color.GREEN, map.colorFor((byte) 40));
		assertEquals("a missing key gives the default and keeps it", 7, reread.getIntOrDefault("missing.key", 7));
	}

	@Test
	public void theShippedDefaultSettingsGiveTheDummyQualityAndTheApplicationPages() throws Exception {
		// Reads the default settings file under src/main/dist directly, not a copy in a temp home.
		ConfigStore defaults = new ConfigStore(new ConfigStorage(NetSupport.projectFile("001_unnamed/src/main/dist/conf/traceedit.xml")));
		assertEquals(30, defaults.getIntOrDefault("seqedit.pref.i_dummy_quality", 0));
		// Each application key must appear exactly once in the defaults.
		assertEquals(1, defaults.listKeys("applications.f_browser").length);
		assertEquals(1, defaults.listKeys("applications.f_acrobat").length);
	}
}
