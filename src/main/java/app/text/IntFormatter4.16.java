package app.text;

public class IntFormatter4 {

    public static String formatInts5(int first, int second, int third) {
        return IntFormatter.xorDecodeSubstring("",
                first, second, third);
    }

}
