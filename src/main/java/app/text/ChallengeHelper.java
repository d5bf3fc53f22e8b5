package app.text;

public class ChallengeHelper {
    // Returns the text before the first ':' (or the whole string if there is none);
    // "" for null, empty input or a leading character rejected by isSpaceOrTab.
    public static String getScheme(String url) {
        if (url == null || url.length() == 0 || isSpaceOrTab(url.charAt(0))) {
            return "";
        }
        int firstColon = url.indexOf(':');
        int end = firstColon == -1 ? url.length() : firstColon;
        return url.substring(0, end);
    }

    public static String decodeText(int i, int i2, int i3) {
        return decode("", i, i2, i3);
    }

    public static String decodeEntry(int i, int i2, int i3) {
        return decode("", i, i2, i3);
    }

    // True if the string has an even length and consists only of hex digits.
    public static boolean isHexString(String value) {
        if (value.length() % 2 != 0) {
            return false;
        }
        for (int index = 0; index < value.length(); index++) {
            char c = value.charAt(index);
            boolean isHexDigit = (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F') || (c >= '0' && c <= '9');
            if (!isHexDigit) {
                return false;
            }
        }
        return true;
    }

    public static String decodeToken(int i, int i2, int i3) {
        return decode("", i, i2, i3);
    }

    public static String decodeField(int i, int i2, int i3) {
        return decode("", i, i2, i3);
    }

    public static String decodeTextF(int i, int i2, int i3) {
        return decode("", i, i2, i3);
    }

    public static String decodeMessageText(int i, int i2, int i3) {
        return decode("", i, i2, i3);
    }

    public static String decode(String source, int i, int i2, int i3) {
        return IntFormatter.xorDecodeSubstring(source, i, i2, i3);
    }

    public static String xorDecodeSubstring(String source, int i, int i2, int i3) {
        return IntFormatter.xorDecodeSubstring(source, i, i2, i3);
    }

    public static boolean isSpaceOrTab(char c) {
        return IntFormatter.isSpaceOrTab(c);
    }
}
