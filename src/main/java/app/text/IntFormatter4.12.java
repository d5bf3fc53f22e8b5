package app.text;

public class IntFormatter4 {

    public static String toTripleString(int first, int second, int third) {
        return IntFormatter.xorDecodeSubstring("",
                first, second, third);
    }
}
