package app.text;

public class ErrorCodeException extends Exception {
    public int errorCode;

    // Skips nested CodecException causes down to the first other cause.
    private static Throwable unwrap(Throwable e) {
        while (e != null && (e instanceof CodecException)) {
            e = e.getCause();
        }
        return e;
    }

    /**
     * The message and code come from the outer exception. The cause is the first
     * non-CodecException in the chain and may be null.
     */
    public ErrorCodeException(CodecException e) {
        super(e.getMessage(), unwrap(e));
        this.errorCode = e.code;
    }
}
