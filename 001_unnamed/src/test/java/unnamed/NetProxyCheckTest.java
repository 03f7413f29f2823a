package unnamed;

import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.util.Properties;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Preferences > sync.io, Test Connection (jobs.md §5): ProxySettingsPanel stores the proxy entered and
 * fetches the test address through it; with the stand-in as the proxy the test succeeds, without it the
 * error is shown.
 */
public class NetProxyCheckTest
{
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	private NetSupport standIn;
	private NetDialogAnswerer user;

	@After
	public void cleanUp() throws Exception
	{
		if (user != null) user.stop();
		if (standIn != null) standIn.stop();
		// Blanks the stored proxy host and removes the JVM-wide proxy properties, since the
		// configuration and system properties outlive this test.
		AppConfiguration.getInstance().storeString("sync.io.proxy_host", "", false);
		System.clearProperty("proxySet");
		System.clearProperty("proxyHost");
		System.clearProperty("proxyPort");
	}

	@Test
	public void connectionTestSucceedsThroughTheStandInAndFailsClearlyWithoutIt() throws Exception
	{
		NetSupport.initProgram();
		standIn = NetSupport.startStandIn(tmp.newFolder("netdata"));
		Properties answers = new Properties();
		answers.setProperty("buttons", "OK");
		user = NetDialogAnswerer.start(answers);

		ProxySettingsPanel panel = new ProxySettingsPanel();
		// All widget changes and the click run on the event thread; refreshState applies the check
		// box and fields before the click reads them.
		SwingUtilities.invokeAndWait(() -> {
			panel.useProxyBox.setSelected(true);
			panel.proxyHostField.setText("127.0.0.1");
			panel.proxyPortField.setText(String.valueOf(standIn.port));
			ProxySettingsPanel.refreshState(panel);
			panel.testButton.doClick();
		});
		// The failure message lists every dialog text the answerer saw, which shows what appeared
		// instead.
		assertNotNull(user.seen.toString(), user.waitFor("[Test Result] Proxy test OK", 20000));

		standIn.stop();
		// The second click waits until the button is enabled again, as the first check may still
		// hold it disabled.
		NetSupport.waitUntil(20000, () -> panel.testButton.isEnabled());
		SwingUtilities.invokeAndWait(() -> panel.testButton.doClick());
		assertNotNull(user.seen.toString(), user.waitFor("ERROR: Connection refused", 20000));
	}
}
