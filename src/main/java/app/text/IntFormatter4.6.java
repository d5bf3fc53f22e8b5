package app.text;

public class IntFormatter4 {

    public static String formatTriple3(int i2, int i16, int i3) {
        return IntFormatter.xorDecodeSubstring("",
        i2, i16, i3);
    }

    public static String formatTripleAlt(int i, int i15, int i17) {
        return IntFormatter.xorDecodeSubstring("",
        i, i15, i17);
    }
}
