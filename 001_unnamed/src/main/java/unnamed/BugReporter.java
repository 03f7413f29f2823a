/*
 * Shows a report dialog for a caught error or a user-started report, attaches the tail of the user
 * log, and sends what the user confirms through the RegistrationClient. handleException throttles
 * reports: it does nothing once the user disabled reporting, skips errors that come too soon after
 * the previous one, and never opens a second dialog while one is in progress.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.EventObject;

import javax.swing.JFrame;

/**
* 
* This class allows sending error reports by user to registration client.
*/
public final class BugReporter
{
  /**
   * Set around the dialog in handleException so that an error raised while the dialog is open does
   * not open another one.
   */
  public boolean reporting = false;
  public boolean disabled = false;
  public long minIntervalMillis = 10000L;
  /**
   * Starts at the epoch, so the first error handled is never suppressed by the interval check.
   */
  public Date  lastErrorTime = new Date(0);
  public RegistrationClient reportSender;
  public JFrame owner = null;
  
  
  public BugReporter(JFrame owner, RegistrationClient reportSender)
  {
    this.owner = owner;
    this.reportSender = reportSender;
  }
  
  public BugReporter(JFrame owner)
  {
    this(owner, new RegistrationClient());
  }  
  
  public static final boolean sendReport(JFrame owner, String message, RegistrationClient reportSender)
  {
    BugReporter reporter = new BugReporter(owner, reportSender);
    // User-started report with no throwable or event, offering the Bug and Feature Request types.
    return reporter.showDialog("Send Report", (Throwable)null, (EventObject)null, message, new String[]{"Bug", "Feature Request"});
  }
  
  
  public static final boolean sendReport(JFrame owner)
  {
    return sendReport(owner, "", new RegistrationClient());
  }
  
  
  private boolean reportError(Throwable ex, EventObject source, String summary)
  {
    return showDialog("Error occured", ex, source, summary, new String[]{"Error"});
  }

  
  private boolean showDialog(String title, Throwable ex, EventObject source, String summary, String[] fbTypes)
  {
    boolean ok = false;
    String message = "";
    
    if (summary != null)
      message += summary + "\n";
      
      // Applies whether or not a summary was given; a StackTraceException adds no exception text.
      if (ex != null && !(ex instanceof StackTraceException))
        message +=  ex.toString();
    if (owner == null)
      owner = MessageDialog.getRootFrame();
  
    File f =  new File(AppConfiguration.getInstance().getLogPath(), "user.log");
    if (f.exists() && f.length() > 0)
    {
      try
      {
        String s = FileUtil.readFile(f);  
        if (s != null)
        {
          int skipped = 0;
          // Keeps about the last 5000 characters, cut at a line break: for a 12000-character log
          // the search starts at 7000, and a newline at 7040 gives "(7040 characters skipped)"
          // followed by the rest.
          if (s.length() > 5000)
          {
             skipped = s.indexOf("\n", s.length() - 5000);
             s = "(" + skipped + " characters skipped)" + s.substring(skipped);
          }
          message += "\n\n--- USER LOG ---\n" + s;
        }
      }
      catch (IOException ex2)
      {
          Logger.logWarning(ex2);
      }
    }

   ReportDialog dlg =  new ReportDialog(owner, title, message, fbTypes);

    dlg.setSize(600, 500);
    dlg.setLocationRelativeTo(owner);
    dlg.show();

    // The dialog's flags are read only after show returns.
    if (dlg.sendRequested)
    {
      ErrorReport errRep = dlg.getReport();
      errRep.throwable = ex;
      errRep.eventObject = source;
      try
      {
        reportSender.sendMessage(errRep);
        MessageDialog.showStatus("Bug report was sent.");
        ok = true;
      }
      catch (Exception ex2)
      {
        String msg = Downloader.describeError(ex2);
        Logger.logWarning(ex2);
        MessageDialog.showError(null, msg);
      }
    }
    else if (dlg.disableRequested)
    {
      // From now on handleException returns at once for this instance.
      disabled = true;
    }
    return ok;
  }
  
 
  public final void handleException(Throwable ex, EventObject source,  String summary)
  {
    if (disabled)
      return;
      
    // With the 10000 ms default, a call 5000 ms after the last error is suppressed and one 10001
    // ms after is reported.
    boolean report = (lastErrorTime.getTime() + minIntervalMillis < System.currentTimeMillis());

    if (report && !reporting)
    {
      reporting = true;
  
      reportError(ex, source, summary);
  
      reporting = false;
    }
    // Updated even for suppressed errors, so errors that keep arriving less than the interval
    // apart stay suppressed.
    lastErrorTime = new Date();
  }
  
  
}
