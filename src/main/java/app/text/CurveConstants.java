/*
 * Holds three string constants that IntFormatter.token builds once, when the class is initialised.
 * Each call takes three integers, and ENCODED_TEXT_B joins the results of 29 calls in the order
 * written.
 */
package app.text;

/**
 * Encoded text constants.
 */
public final class CurveConstants {

    /**
     * The second argument, 10, added to the first gives 19409, which is where ENCODED_TEXT_B's
     * first call starts.
     */
    public static final String ENCODED_TEXT_A =
            IntFormatter.token(19399, 10, 100);

    /**
     * In each call, the first argument equals the previous call's first argument plus its second.
     * For example, 19409 + 28 = 19437. Reordering the pieces or changing a second argument shifts
     * every later piece.
     */
    public static final String ENCODED_TEXT_B =
            IntFormatter.token(19409, 28, 76)
                    + IntFormatter.token(19437, 65, 124)
                    + IntFormatter.token(19502, 65, 36)
                    + IntFormatter.token(19567, 65, 91)
                    + IntFormatter.token(19632, 65, 29)
                    + IntFormatter.token(19697, 65, 104)
                    + IntFormatter.token(19762, 65, 14)
                    + IntFormatter.token(19827, 65, 17)
                    + IntFormatter.token(19892, 65, 72)
                    + IntFormatter.token(19957, 65, 71)
                    + IntFormatter.token(20022, 65, 4)
                    + IntFormatter.token(20087, 65, 91)
                    + IntFormatter.token(20152, 65, 126)
                    + IntFormatter.token(20217, 65, 126)
                    + IntFormatter.token(20282, 65, 70)
                    + IntFormatter.token(20347, 65, 127)
                    + IntFormatter.token(20412, 65, 72)
                    + IntFormatter.token(20477, 65, 25)
                    + IntFormatter.token(20542, 65, 27)
                    + IntFormatter.token(20607, 65, 21)
                    + IntFormatter.token(20672, 65, 51)
                    + IntFormatter.token(20737, 65, 45)
                    + IntFormatter.token(20802, 65, 76)
                    + IntFormatter.token(20867, 65, 47)
                    + IntFormatter.token(20932, 65, 17)
                    + IntFormatter.token(20997, 65, 34)
                    + IntFormatter.token(21062, 65, 107)
                    + IntFormatter.token(21127, 13, 6)
                    + IntFormatter.token(21140, 26, 69);

    /**
     * This call starts at 21166, which equals 21140 + 26, the end of ENCODED_TEXT_B's last call.
     */
    public static final String ENCODED_TEXT_C =
            IntFormatter.token(21166, 1970, 52);
}
