/*
 * Holds six string constants, each built once at class load from IntFormatter.decodeEmpty calls.
 * Inside each concatenated run, the first argument of each call equals the first plus the second
 * argument of the call before it; for example, 7043 + 10 = 7053 and 13859 + 10 = 13869.
 */
package app.text;

public final class TextConstants {
    public static final String PREFIX_TEXT = IntFormatter.decodeEmpty(7043, 10, 81);
    public static final String MESSAGE_TEXT = IntFormatter.decodeEmpty(7053,28,114) + IntFormatter.decodeEmpty(7081,65,123) + IntFormatter.decodeEmpty(7146,65,85) + IntFormatter.decodeEmpty(7211,65,109) + IntFormatter.decodeEmpty(7276,65,75) + IntFormatter.decodeEmpty(7341,65,50) + IntFormatter.decodeEmpty(7406,65,4) + IntFormatter.decodeEmpty(7471,65,16) + IntFormatter.decodeEmpty(7536,65,45) + IntFormatter.decodeEmpty(7601,65,17) + IntFormatter.decodeEmpty(7666,65,119) + IntFormatter.decodeEmpty(7731,65,109) + IntFormatter.decodeEmpty(7796,65,48) + IntFormatter.decodeEmpty(7861,65,66) + IntFormatter.decodeEmpty(7926,65,90) + IntFormatter.decodeEmpty(7991,65,96) + IntFormatter.decodeEmpty(8056,65,23) + IntFormatter.decodeEmpty(8121,65,113) + IntFormatter.decodeEmpty(8186,65,60) + IntFormatter.decodeEmpty(8251,65,7) + IntFormatter.decodeEmpty(8316,65,14) + IntFormatter.decodeEmpty(8381,65,112) + IntFormatter.decodeEmpty(8446,65,96) + IntFormatter.decodeEmpty(8511,65,84) + IntFormatter.decodeEmpty(8576,65,55) + IntFormatter.decodeEmpty(8641,65,85) + IntFormatter.decodeEmpty(8706,65,92) + IntFormatter.decodeEmpty(8771,49,70) + IntFormatter.decodeEmpty(8820,26,83);
    public static final String SUFFIX_TEXT = IntFormatter.decodeEmpty(8846,2034,65);

    public static final String TEXT_A = IntFormatter.decodeEmpty(13859, 10, 2);
    public static final String TEXT_B = IntFormatter.decodeEmpty(13869, 28, 26) + IntFormatter.decodeEmpty(13897, 65, 112) + IntFormatter.decodeEmpty(13962, 65, 8) + IntFormatter.decodeEmpty(14027, 65, 83) + IntFormatter.decodeEmpty(14092, 65, 70) + IntFormatter.decodeEmpty(14157, 65, 54) + IntFormatter.decodeEmpty(14222, 65, 70) + IntFormatter.decodeEmpty(14287, 65, 36) + IntFormatter.decodeEmpty(14352, 65, 87) + IntFormatter.decodeEmpty(14417, 65, 123) + IntFormatter.decodeEmpty(14482, 65, 118) + IntFormatter.decodeEmpty(14547, 65, 2) + IntFormatter.decodeEmpty(14612, 65, 102) + IntFormatter.decodeEmpty(14677, 65, 32) + IntFormatter.decodeEmpty(14742, 65, 87) + IntFormatter.decodeEmpty(14807, 65, 21) + IntFormatter.decodeEmpty(14872, 65, 17) + IntFormatter.decodeEmpty(14937, 65, 19) + IntFormatter.decodeEmpty(15002, 65, 17) + IntFormatter.decodeEmpty(15067, 37, 87) + IntFormatter.decodeEmpty(15104, 25, 98);
    public static final String TEXT_C = IntFormatter.decodeEmpty(15129, 1202, 9);
}
