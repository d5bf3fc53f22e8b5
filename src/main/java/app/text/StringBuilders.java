/*
 * Static helpers that format integers or join strings, several of them appending to the passed
 * StringBuilder and returning its whole content as a String.
 */
package app.text;

import java.io.FileNotFoundException;
import java.util.Hashtable;

public class StringBuilders {
    /**
     * Stores the formatted triple under num and returns result unchanged, so the call can sit
     * inside an expression.
     */
    public static Integer putEntry(int first, int second, int third, Hashtable hashtable, Integer num, int result) {
        hashtable.put(num, IntFormatter4.formatInts3(first, second, third));
        return result;
    }

    public static int sum(int a, int b, int c, int d) {
        return a + b + c + d;
    }

    /**
     * Plain long arithmetic, so overflow wraps without error.
     */
    public static long multiplyAdd(long a, long b, long c, long addend) {
        return (a * b * c) + addend;
    }

    public static String appendFormatted(int first, int second, int third, StringBuilder sb) {
        sb.append(IntFormatter2.joinInts(first, second, third));
        // Returns the builder's entire content, not only the appended part; the other
        // String-returning appenders here do the same.
        return sb.toString();
    }

    public static String appendError(FileNotFoundException fileNotFoundException, StringBuilder sb) {
        sb.append(CodecException.messageOf(fileNotFoundException));
        return sb.toString();
    }

    public static String appendIntAndText(StringBuilder sb, int value, String str) {
        sb.append(value);
        sb.append(str);
        return sb.toString();
    }

    public static String appendTwo(StringBuilder sb, String str, String str2) {
        sb.append(str);
        sb.append(str2);
        return sb.toString();
    }

    public static StringBuilder appendFormattedThen(int first, int second, int third, StringBuilder sb, String str) {
        sb.append(IntFormatter2.joinInts(first, second, third));
        sb.append(str);
        return sb;
    }

    public static StringBuilder newBuilder(String str) {
        return new StringBuilder().append(str);
    }

    /** The parts of a log line, in order and space-separated; a null tail is left off. */
    public static String join(int first, Object part, Object part2, int third, String tail) {
        // Example: parts "GET" and 200 with a null tail give "GET 200"; with tail "ok" they give
        // "GET 200 ok"; a null part prints as "null".
        return part + " " + part2 + (tail == null ? "" : " " + tail);
    }

    public static String appendLookup(Http2Session session, int state, StringBuilder sb, String str) {
        // Appends the session's name for state, then str.
        sb.append(session.connectionStateName(state));
        sb.append(str);
        return sb.toString();
    }

    public static StringBuilder concatBuilder(String str, String str2) {
        return new StringBuilder().append(str).append(str2);
    }

    public static int formattedLength(int first, int second, int third, int extra) {
        // Length of the packThreeAlt text for the triple, plus extra.
        return IntFormatter4.packThreeAlt(first, second, third).length() + extra;
    }

    public static String concat(String str, String str2) {
        return str + str2;
    }

    public static ByteSink createTextBuilder(String str) {
        // Returns a new ByteSink whose text is set to str.
        ByteSink byteSink = new ByteSink();
        byteSink.setText(str);
        return byteSink;
    }

    public static void writeValue(boolean flag, String str, int radix, ParamSet param) throws CryptoException {
        Boolean.valueOf(flag);
        // Parses str with ParamSet.hexToBytes using radix and stores the result through
        // setEncoded; any CryptoException reaches the caller.
        param.setEncoded(ParamSet.hexToBytes(str, radix));
    }
}
