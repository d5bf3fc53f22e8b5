package app.text;

public class IntFormatter {

    // Decodes starting from an empty string.
    public static String format(int i, int i1, int i2) {
        return xorDecodeSubstring("",
                i, i1, i2);
    }
}
