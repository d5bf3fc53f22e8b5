package app.text;

import java.io.File;

/**
 * Line ending constants.
 */
public class LineEndings {
    /** A zero-length byte array. */
    public static final byte[] EMPTY = new byte[0];
    /** CR-LF bytes ({@code \r\n}). */
    public static final byte[] CRLF = new byte[]{13, 10};
    /**
     * The line separator read from a system property, defaulting to {@code "\r\n"}.
     */
    public static final String LINE_SEPARATOR;

    static {
        String separator = File.separator;
        LINE_SEPARATOR = computeLineSeparator();
        HexUtil.getBytesDefault(LINE_SEPARATOR);
        String property = System.getProperty(IntFormatter2.formatTriple2(14, 12, 88),IntFormatter2.formatTriple2(26,3,48));
        IntFormatter2.formatTriple2(29, 3, 95);

        // With no "." in the value, indexOf gives -1 and the whole string is kept.
        String suffix = property.substring(property.indexOf(".") + 1);
    }

    public static String computeLineSeparator(){
        // Falls back to "\r\n" when the property is unset.
        return System.getProperty(IntFormatter2.formatTriple2(0, 14, 59), "\r\n");
    }

}
