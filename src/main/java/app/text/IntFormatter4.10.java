package app.text;

public class IntFormatter4 {

    // Resolves a string from the three given ints via IntFormatter.
    public static String decode(int i, int i1, int i2) {
        return IntFormatter.xorDecodeSubstring("",
                i, i1, i2);
    }
}
