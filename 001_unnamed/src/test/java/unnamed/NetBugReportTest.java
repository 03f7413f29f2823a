package unnamed;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Properties;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Help > Send Bug Report... (jobs.md §7): BugReporter shows ReportDialog; on Send, RegistrationClient posts
 * the XML report to the vendor's receiver (the stand-in, through the proxy setting), which keeps it.
 */
public class NetBugReportTest
{
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	private NetSupport standIn;

	@After
	public void stopStandIn() throws Exception
	{
		if (standIn != null) standIn.stop();
	}

	@Test
	public void reportIsSentAndHeldByTheReceiver() throws Exception
	{
		// Each test starts from an empty data folder, so the first report the receiver keeps is
		// report-1.xml.
		File data = NetSupport.netData(tmp.newFolder("netdata"), "1.1.0");
		standIn = NetSupport.startStandIn(data);
		File install = tmp.newFolder("install");

		Properties answers = new Properties();
		answers.setProperty("menu", "Send Bug Report...|Exit");
		// Each dialog gets the first of these names that it shows: Send in the report dialog, OK
		// on notices, and No to any question.
		answers.setProperty("buttons", "Send|OK|No");
		// The last menu step, Exit, ends the program; runProgram fails if it is still running
		// after 90 s.
		String dialogs = NetSupport.runProgram(install, standIn.port, answers, 90000);

		assertTrue(dialogs, dialogs.contains("[Send Report]"));
		String report = NetSupport.read(new File(data, "reports/report-1.xml"));
		assertTrue(dialogs + "\n" + report, report != null
				&& report.contains("type=\"ClientMessage\"") && report.contains("prgname=\"Example TraceEdit\"")
				&& report.contains("<Type>Bug</Type>") && report.contains("<Product>Example TraceEdit</Product>"));
	}
}
