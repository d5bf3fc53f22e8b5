package app.text;

public class IntFormatter4 {

    public static String formatTriplet(int firstValue, int secondValue, int delta) {
        return IntFormatter.formatOffsetWithKey("",
                firstValue,
                secondValue,
                delta);
    }
}
