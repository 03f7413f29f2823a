package unnamed;

/**
 * errorCode stays 0 when the message-only constructor is used; only the two-argument constructor
 * sets it, after the message.
 */
public final class AlignmentException extends Exception {
    public int errorCode;

    /**
     * Constructs a new AlignmentException with the specified detail message.
     * 
     * @param message the error message
     */
    public AlignmentException(String message) {
        super(message);
    }

    /**
     * Constructs a new AlignmentException with the specified detail message and specified error
     * code.
     * 
     * @param errorCode the error code
     * @param message the error message
     */
    public AlignmentException(int errorCode, String message) {
        this(message);
        this.errorCode = errorCode;
    }
}
