package app.text;

public class IntFormatter4 {

	public static String formatInts2(int first, int second, int third) {
		return IntFormatter.xorDecodeSubstring("",
				first, second, third);
	}
}
