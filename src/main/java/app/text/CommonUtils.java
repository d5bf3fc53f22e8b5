package app.text;
import android.graphics.Color;

public class CommonUtils {
    public static String decodeXorTripleA(int offset, int length, int keySeed) {
        return xorDecodeSubstring("",
                offset, length, keySeed);
    }

    /**
     * Decodes {@code length} characters of {@code source} starting at {@code index},
     * XOR-ing each with its position and a key derived from the arguments.
     */
    public static String xorDecodeSubstring(String source, int index, int length, int keySeed) {
        StringBuilder sb = new StringBuilder();
        int key = (keySeed ^ (length ^ index)) & 0xFF;
        for (int i = 0; i < length; i++) {
            int codePoint = (((i & 0xFF) ^ key) ^ source.charAt(i + index));
            sb.append((char) codePoint);
        }
        return sb.toString();
    }

    public static Integer parseColorOrNull(String raw) {
        if (raw == null || raw.length() <= 0 || raw.charAt(0) != '#') {
            return null;
        }
        try {
            return Color.parseColor(raw);
        } catch (Exception ign) {
            return null;
        }
    }

    public static String decodeTextB(int offset, int length, int keySeed) {
        return xorDecodeSubstring("",
                offset, length, keySeed);
    }

    public static String decodeXorTripleC(int offset, int length, int keySeed) {
        return xorDecodeSubstring("",
                offset, length, keySeed);
    }

    public static String decodeXorTripleD(int offset, int length, int keySeed) {
        return xorDecodeSubstring("", offset, length, keySeed);
    }

    public static String decodeXorTripleE(int offset, int length, int keySeed) {
        return xorDecodeSubstring("",
                offset, length, keySeed);
    }

    /**
     * Returns the text after a known two-character marker, or else the text after the
     * first ':' (empty if there is none). A string starting with a character accepted by
     * {@code isSpaceOrTab} is returned as it is.
     */
    public static String stripLabelPrefix(String s) {
        if (s == null || s.length() == 0 || isSpaceOrTab(s.charAt(0))) {
            return s.substring(0);
        }
        int banner = s.indexOf("");
        if (banner != -1) {
            return s.substring(banner + 2);
        }
        int sep = s.indexOf(':');
        return sep == -1 ? "" : s.substring(sep + 1);
    }
}
