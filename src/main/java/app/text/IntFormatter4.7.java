package app.text;

public class IntFormatter4 {

    public static String packThree(int x, int y, int z) {
        return StringCombiner.xorDecodeSubstring("", x, y, z);
    }

    public static String packThreeAlt(int x, int y, int z) {
        return StringCombiner.xorDecodeSubstring("", x, y, z);
    }
}
