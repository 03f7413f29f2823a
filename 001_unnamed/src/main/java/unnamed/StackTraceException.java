package unnamed;

/**
 * Exception used to list the current stack trace.
 * Up to creator to print exception.
 */
public final class StackTraceException extends Exception
{
    /**
     * The exception is only created to record the current call path; whoever creates it decides
     * whether to print or throw it.
     */
    public StackTraceException() {
        super("List current stack trace:");
    }
}
