package unnamed;

/**
 * Exception which carries a source object and a detail message.
 * 
 */
public final class DetailedException extends XmlException {
    /**
     * Source of exception.
     */
    public Reportable source = null;
    
    /**
     * Detail message.
     */
    private String message = null;

    /**
     * Construct a new exception with the specified detail message and code
     * and reference to source.
     * 
     * @param message the detail message. The detail message is saved for later retrieval by the {@link #getMessage()} method.
     * @param reporter the source object of the event.
     * @param code an arbitrary user-defined detail code.
     */
    public DetailedException(String message, Reportable reporter, int code) {
        super(message, code);
        this.source = reporter;
    }
    
    /**
     * Construct a new exception with the specified detail message,
     * code 1 and reference to source.
     * 
     * @param message the detail message. The detail message is saved for later retrieval by the {@link Throwable#getMessage()} method.
     * @param reporter the source object of the event.
     */
    public DetailedException(String message, Reportable reporter) {
        // Uses detail code 1 when none is given.
        this(message, reporter, 1);
    }

    /**
     * Construct a new exception with the specified detail message and
     * code and no source.
     * 
     * @param message the detail message. The detail message is saved for later retrieval by the {@link Throwable#getMessage()} method.
     * @param code an arbitrary user-defined detail code.
     */
    public DetailedException(String message, int code) {
        // Without a source argument, source stays null.
        this(message, null, code);
    }

    /**
     * Returns the detail message, or null if it is blank.
     * 
     * @return the detail message or null.
     */
    public final String getDetail() {
        // Whitespace-only text counts as blank, so callers get either null or text with visible
        // content.
        if ((message != null) && message.trim().equals("")) return null;
        return message;
    }
}
