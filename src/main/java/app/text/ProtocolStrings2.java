/*
 * Holds three string constants that are computed once during class initialization from
 * IntFormatter.decodeEmpty calls. secondaryText joins twenty such pieces in order.
 */
package app.text;

/**
 * Final and holding only static fields, it exists solely to supply these constants.
 */
public final class ProtocolStrings2 {

  public static final String primaryText =
    IntFormatter.decodeEmpty(16331, 10, 0);
  public static final String secondaryText =
    IntFormatter.decodeEmpty(16341, 28, 84) + IntFormatter.decodeEmpty(16369, 77, 114) + IntFormatter.decodeEmpty(16446, 77, 75)
    + IntFormatter.decodeEmpty(16523, 77, 3) + IntFormatter.decodeEmpty(16600, 77, 4) + IntFormatter.decodeEmpty(16677, 77, 39) + IntFormatter.decodeEmpty(16754, 77, 58)
    + IntFormatter.decodeEmpty(16831, 77, 89) + IntFormatter.decodeEmpty(16908, 77, 82) + IntFormatter.decodeEmpty(16985, 77, 68) + IntFormatter.decodeEmpty(17062, 77, 26)
    + IntFormatter.decodeEmpty(17139, 77, 105) + IntFormatter.decodeEmpty(17216, 77, 8) + IntFormatter.decodeEmpty(17293, 77, 61) + IntFormatter.decodeEmpty(17370, 77, 103)
    + IntFormatter.decodeEmpty(17447, 77, 85) + IntFormatter.decodeEmpty(17524, 77, 9) + IntFormatter.decodeEmpty(17601, 77, 41) + IntFormatter.decodeEmpty(17678, 69, 54)
    + IntFormatter.decodeEmpty(17747, 26, 89);
  public static final String tertiaryText =
    IntFormatter.decodeEmpty(17773, 1626, 70);
}
