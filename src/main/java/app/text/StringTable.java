/*
 * Provides a string constant and a set of interchangeable static helpers. VALUE is computed by
 * ArrayUtil.formatTripleSpaced when the class initializes, and the static block then makes further
 * calls to the same method and discards their results. Every static method forwards its three ints
 * unchanged to IntFormatter.xorDecodeSubstring with the same first argument. Methods with
 * different names therefore make the same call for the same arguments.
 */
package app.text;

public class StringTable {
    public static final String VALUE = ArrayUtil.formatTripleSpaced(0, 3, 5);

    static {
        ArrayUtil.formatTripleSpaced(3, 3, 77);
        ArrayUtil.formatTripleSpaced(6, 3, 87);
        ArrayUtil.formatTripleSpaced(9, 3, 34);
        ArrayUtil.formatTripleSpaced(12, 3, 16);
        ArrayUtil.formatTripleSpaced(15, 3, 63);
        ArrayUtil.formatTripleSpaced(18, 3, 116);
        ArrayUtil.formatTripleSpaced(21, 3, 83);
    }

    /**
     * Like every method below, passes a, b and c through in the same order, with no checks and no
     * changes to the arguments.
     */
    public static String formatIntTripleBackup(int a, int b, int c) {
        return IntFormatter.xorDecodeSubstring("", a, b, c);
    }

    public static String toTripleString(int a, int b, int c) {
        return IntFormatter.xorDecodeSubstring("", a, b, c);
    }

    public static String lookup(int a, int b, int c) {
        return IntFormatter.xorDecodeSubstring("", a, b, c);
    }

    public static String formatCoords(int a, int b, int c) {
        return IntFormatter.xorDecodeSubstring("", a, b, c);
    }

    public static String formatTriple3(int a, int b, int c) {
        return IntFormatter.xorDecodeSubstring("", a, b, c);
    }

    public static String joinInts(int a, int b, int c) {
        return IntFormatter.xorDecodeSubstring("", a, b, c);
    }

    public static String decodeText(int a, int b, int c) {
        return IntFormatter.xorDecodeSubstring("", a, b, c);
    }

    public static String formatTripleCopy(int a, int b, int c) {
        return IntFormatter.xorDecodeSubstring("", a, b, c);
    }

    public static String formatOffsets(int a, int b, int c) {
        return IntFormatter.xorDecodeSubstring("", a, b, c);
    }

    public static String decodeString(int a, int b, int c) {
        return IntFormatter.xorDecodeSubstring("", a, b, c);
    }

    public static String decodeMessage(int a, int b, int c) {
        return IntFormatter.xorDecodeSubstring("", a, b, c);
    }

    public static String formatInts(int a, int b, int c) {
        return IntFormatter.xorDecodeSubstring("", a, b, c);
    }

    public static String decode(int a, int b, int c) {
        return IntFormatter.xorDecodeSubstring("", a, b, c);
    }

    public static String joinInts2(int a, int b, int c) {
        return IntFormatter.xorDecodeSubstring("", a, b, c);
    }

    public static String decodeValue(int a, int b, int c) {
        return IntFormatter.xorDecodeSubstring("", a, b, c);
    }

    public static String lookupText(int a, int b, int c) {
        return IntFormatter.xorDecodeSubstring("", a, b, c);
    }

    public static String formatLimits(int a, int b, int c) {
        return IntFormatter.xorDecodeSubstring("", a, b, c);
    }

    public static String toTripleText(int a, int b, int c) {
        return IntFormatter.xorDecodeSubstring("", a, b, c);
    }

    public static String formatIntTriple(int a, int b, int c) {
        return IntFormatter.xorDecodeSubstring("", a, b, c);
    }

    public static String formatIntTripleAlt(int a, int b, int c) {
        return IntFormatter.xorDecodeSubstring("", a, b, c);
    }

    public static String decodeTitle(int a, int b, int c) {
        return IntFormatter.xorDecodeSubstring("", a, b, c);
    }

    public static String buildInts(int a, int b, int c) {
        return IntFormatter.xorDecodeSubstring("", a, b, c);
    }

    public static String lookupTriple(int a, int b, int c) {
        return IntFormatter.xorDecodeSubstring("", a, b, c);
    }
}
