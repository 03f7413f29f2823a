/*
 * Thread that, when run, passes the one exception it was given to Logger.logError.
 */
package unnamed;

public final class ErrorReportThread extends Thread
{

    private final Exception ex;

    public ErrorReportThread(MemoryPanel memoryPanel, Exception ex)
    {
        this.ex = ex;
    }

    public final void run()
    {
        Logger.logError(this.ex);
    }
}
