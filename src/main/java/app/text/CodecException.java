/*
 * Unchecked exception that carries a numeric code alongside the message and cause. The
 * constructors funnel into the three-argument one. When a cause is given without a code, the code
 * is taken from a wrapped CodecException, or is 700 for any other throwable.
 */
package app.text;

import java.net.UnknownHostException;

public class CodecException extends RuntimeException {
	
    public int code = 0;
    public static int codeOf(Throwable ex) {
        // Non-CodecException throwables map to the fixed code 700.
        return ex instanceof CodecException ? ((CodecException)ex).code : 700;
    }
    
    public static String messageOf(Throwable ex) {
        // Unknown-host errors get a fixed prefix before their message; other throwables give their
        // message as is.
        return ex instanceof UnknownHostException
            ? IntFormatter.xorDecodeSubstring("", 0, 23, 118) + ex.getMessage()
            : ex.getMessage();
    }
    
    public CodecException(String text) {
        this(0, text);
    }
    
    public CodecException(int code, String text) {
        this(null, code, text);
    }
    
    public CodecException(Throwable cause) {
        // A wrapped CodecException keeps its own message. Any other cause gets a fixed prefix
        // before its message.
        this(cause, cause instanceof CodecException
            ? ((CodecException)cause).getMessage()
            : IntFormatter.xorDecodeSubstring("", 23, 14, 106) + CodecException.messageOf(cause));
    }
    
    public CodecException(Throwable cause, String text) {
        this(cause, CodecException.codeOf(cause), text);
    }
    
    public CodecException(Throwable cause, int code, String text) {
        super(text, cause);
        this.code = code;
    }
    


}
