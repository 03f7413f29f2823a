/*
 * Records warnings and errors as tagged, numbered entries in an error log file, and plain messages
 * in a user log file, all through static methods. Each logWarning and logError overload funnels
 * into a three-argument form. That form builds the entry body from an optional comment, event and
 * exception using formatEntry and describeException, then writes it with appendToFile. init is
 * meant to run first: it points both files at the configured log path and prepares the startup
 * header, which appendToFile writes once ahead of the first error-log entry. logError also hands
 * its raw arguments to each registered BugReporter.
 */
package unnamed;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.SQLException;
import java.util.Date;
import java.util.EventObject;
import java.util.Iterator;
import java.util.Vector;

public final class Logger
{ private static Vector listeners = new Vector();

  private static boolean echoToConsole = true;

  /**
   * This separator is used for tagged entries, while logMessage writes a bare newline instead.
   */
  private static final String lineSeparator = System.getProperty("line.separator");

  /**
   * Both file defaults point into the working directory until init replaces them.
   */
  public static File errorLogFile = new File("error.log");

  public static File userLogFile = new File("user.log");

  public static String startupHeader = null;

  public static String lastError = "";

  /**
   * Running ID for entries formatted withId; it is post-incremented, so the first entry gets 0.
   */
  public static int entryCounter = 0;


  public static final void init()
  { try
    { errorLogFile = new File(AppConfiguration.getInstance().getLogPath(), "error.log");
      errorLogFile.getParentFile().mkdirs();
      System.out.println("Log-file: " + errorLogFile);

      userLogFile = new File(AppConfiguration.getInstance().getLogPath(), "user.log");
      // The user log is cleared at each init, while the error log keeps growing until it is
      // rotated.
      if(userLogFile.exists()) userLogFile.delete();

      // From here on, System.err output goes to ErrorStream, including this class's own failure
      // messages.
      System.setErr(new PrintStream(new ErrorStream()));

      // 3145728 bytes is 3 * 1024 * 1024, so the error log is rotated once it exceeds 3 MiB.
      if(errorLogFile.length() > 3145728L) rotateLog(errorLogFile);
    }
    catch(Throwable t)
    { System.err.println("ERROR WHILE INIT LOG:");
      t.printStackTrace();
    }

    // The header is built even if the setup above failed, and it stays pending until the first
    // error-log write.
    startupHeader = formatEntry("STARTUP",
                                AppConfiguration.getAppVersion() + " " +
                                "(" + AppConfiguration.getFullVersion() + ")" + lineSeparator +
                                System.getProperty("os.arch") + ", " + System.getProperty("os.name") + ", " + System.getProperty("os.version") + lineSeparator +
                                System.getProperty("java.vm.name") + ", " + System.getProperty("java.vm.vendor") + ", " + System.getProperty("java.vm.version") + lineSeparator, true);
  }


  // compress and rename a log for archiving
  public static final void rotateLog(File log)
  { File zipfile = new File(log.getPath() + "_old.zip");
    // If the copy throws, the delete is skipped and the original log stays in place.
    try
    { FileUtil.copy(log, zipfile);
      log.delete();
    }
    catch(IOException e)
    { System.err.println("ERROR WHILE ZIP LOG:"); e.printStackTrace(); }
  }


  public static final void logWarning(Throwable t)
  { logWarning(t, (EventObject)null, null); }


  public static final void logWarning(String comment)
  { logWarning((Throwable)null, (EventObject)null, comment); }

  public static final void logWarning(Throwable t, String comment)
  { logWarning(t, (EventObject)null, comment); }

  /**
   * The body is the comment, then the event, then the exception, each part optional; a call with
   * all three null writes an empty WARNING entry.
   */
  public static final void logWarning(Throwable t, EventObject event, String comment)
  { String message = "";
    if(comment != null) message += formatEntry("COMMENT", comment, false);
    if(event != null) message += formatEntry("EVENT", event.toString(), false);
    if(t != null) message += describeException(t);

    appendToFile(formatEntry("WARNING", message, true), errorLogFile);

    if(echoToConsole) System.out.println("WARNING: " + message);

    for(Iterator i = listeners.iterator(); i.hasNext(); )
    { try
      { i.next();
      }
      catch(Exception ex) {}
    }
  }


  /**
   * A fresh StackTraceException captures the caller's stack, so a comment-only error still carries
   * a trace.
   */
  public static final void logError(String comment)
  { logError(new StackTraceException(), (EventObject)null, comment); }

  public static final void logError(Throwable t)
  { System.out.println(DebugTrace.callerTrace());
    logError(t, (EventObject)null, null);
  }

  public static final void logError(Throwable t, String comment)
  { logError(t, (EventObject)null, comment); }

  public static final void logError(Throwable t, EventObject event, String comment)
  { String message = "";
    if(comment != null) message += formatEntry("COMMENT", comment, false);
    if(event != null) message += formatEntry("EVENT", event.toString(), false);
    if(t != null) message += describeException(t);

    if(echoToConsole)
    { System.out.println("################## ERROR ##################");
      System.out.println(message);
      System.out.println("###########################################");
    }

    if(!lastError.equals(message))
      appendToFile(formatEntry("ERROR", message, true), errorLogFile);
    else appendToFile(formatEntry("ERROR", "error repeating above", true), errorLogFile);

    // Each listener gets the original arguments; an exception thrown by one listener is swallowed
    // so the rest are still called.
    for(Iterator i = listeners.iterator(); i.hasNext(); )
    { try
      { BugReporter listener = (BugReporter)i.next();
        listener.handleException(t, event, comment);
      }
      catch(Exception ex) {}
    }
  }


  /**
   * Level 0 is the default, so messages logged through this overload are always written.
   */
  public static final void logMessage(Object source, String message)
  { logMessage(source, message, 0); }

  // level 3 messages are only written in debug mode
  public static final void logMessage(Object source, String message, int level)
  { if(level == 3 && !AppConfiguration.isDebugMode()) return;

    // The message is written with a bare newline rather than lineSeparator, and without tags or
    // IDs.
    appendToFile(message + "\n", userLogFile);

    for(Iterator i = listeners.iterator(); i.hasNext(); )
    { try
      { i.next();
      }
      catch(Exception ex) {}
    }
  }


  /**
   * Wraps a message in a tag; with <code>withId</code> the tag gets a running ID and a timestamp.
   *
   * @param tag String
   * @param message String
   * @param withId boolean
   * @return String
   */
  private static String formatEntry(String tag, String message, boolean withId)
  {
    if (message == null) message = "null";
    // Example: tag COMMENT, message x and withId false give <COMMENT>x</COMMENT> plus a line
    // separator; the check looks only for a newline character.
    if ( (message.indexOf("\n") == -1) && !withId)
    {
      return "<" + tag + ">" + message + "</" + tag + ">" + lineSeparator;
    }
    else
    {
      if(!message.endsWith(lineSeparator)) message += lineSeparator;
      // With an ID, the opening tag carries ID and TS attributes, and the entry ends with an extra
      // blank line that separates entries in the file.
      if(withId)
      {
        return "<" + tag + " ID=\"" + (entryCounter++) + "\" TS=\"" + new Date() + "\">" +
                lineSeparator + message + "</" + tag + ">" + lineSeparator + lineSeparator;
      }
      else
        return "<" + tag + ">" + lineSeparator + message + "</" + tag + ">" + lineSeparator;
    }
  }

  /**
   * synchronized serializes writers across threads; the file is opened in append mode and closed
   * on each call.
   */
  private static synchronized void appendToFile(String message, File logFile)
  { try
    { FileWriter fw = new FileWriter(logFile, true);
      // The header goes only to the error log and is cleared after writing, so it appears at most
      // once per init, and only if something is logged.
      if(logFile == errorLogFile && startupHeader != null)
      { fw.write(startupHeader);
        startupHeader = null;
      }
      fw.write(message);
      fw.close();
    }
    catch(Throwable t)
    { try
      { System.err.println("ERROR!! Can't log to file " + errorLogFile.getCanonicalPath());
      }
      catch(IOException ie)
      {}
      System.err.println(t);
    }
  }


  /**
   *
   * @param t Throwable
   * @return String
   */
  public static final String describeException( Throwable t )
  {
    StringWriter stacktrace = new StringWriter();
    PrintWriter pw = new PrintWriter(stacktrace);
    t.printStackTrace(pw);
    pw.close();

    String message = "";
    // A StackTraceException contributes only its TRACE entry; other throwables also get their
    // toString as an EXCEPTION entry.
    if(!(t instanceof StackTraceException))
      message += formatEntry("EXCEPTION", t.toString(), false);
    message += formatEntry("TRACE", stacktrace.toString(), false);
    // SQL failures additionally carry the SQLSTATE code.
    if ( t instanceof SQLException ) {
      SQLException sqle = (SQLException) t;
      message += formatEntry("SQLSTATE", sqle.getSQLState(), false);
    }
    return message;
  }



  public static final void addListener(BugReporter listener)
  {
    // contains uses equals, so an equal listener is not added twice.
    if(!listeners.contains(listener))
      listeners.add(listener);
  }


}
