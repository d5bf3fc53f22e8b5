package app.text;

/** Error helpers of the connections. */
public class ErrorUtil {

    /** The innermost CodecException in error's cause chain (error itself when there is none), or null. */
    public static CodecException determineRootError(CodecException error) {
        CodecException root = error;
        for (Throwable cause = error == null ? null : error.getCause(); cause != null; cause = cause.getCause()) {
            if (cause instanceof CodecException) {
                root = (CodecException) cause;
            }
        }
        return root;
    }
}
