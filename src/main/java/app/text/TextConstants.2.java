package app.text;

/**
 * Holds text assembled once at class load from decoded pieces.
 */
public final class TextConstants {
    public static final String TEXT_A = IntFormatter.decodeEmpty(13859, 10, 2);
    /**
     * The pieces are joined in this order, so reordering or dropping a call changes the resulting
     * text.
     */
    public static final String TEXT_B = IntFormatter.decodeEmpty(13869, 28, 26) + IntFormatter.decodeEmpty(13897, 65, 112) + IntFormatter.decodeEmpty(13962, 65, 8) + IntFormatter.decodeEmpty(14027, 65, 83) + IntFormatter.decodeEmpty(14092, 65, 70) + IntFormatter.decodeEmpty(14157, 65, 54) + IntFormatter.decodeEmpty(14222, 65, 70) + IntFormatter.decodeEmpty(14287, 65, 36) + IntFormatter.decodeEmpty(14352, 65, 87) + IntFormatter.decodeEmpty(14417, 65, 123) + IntFormatter.decodeEmpty(14482, 65, 118) + IntFormatter.decodeEmpty(14547, 65, 2) + IntFormatter.decodeEmpty(14612, 65, 102) + IntFormatter.decodeEmpty(14677, 65, 32) + IntFormatter.decodeEmpty(14742, 65, 87) + IntFormatter.decodeEmpty(14807, 65, 21) + IntFormatter.decodeEmpty(14872, 65, 17) + IntFormatter.decodeEmpty(14937, 65, 19) + IntFormatter.decodeEmpty(15002, 65, 17) + IntFormatter.decodeEmpty(15067, 37, 87) + IntFormatter.decodeEmpty(15104, 25, 98);
    public static final String TEXT_C = IntFormatter.decodeEmpty(15129, 1202, 9);
}
