/*
 * Holds three string constants, each computed once at class initialization from
 * IntFormatter.decodeEmpty calls on integer triples.
 */
package app.text;

public final class ConfigStrings {
    public static final String TEXT_A = IntFormatter.decodeEmpty(10880, 10, 45);
    /**
     * Built by concatenating the results of 27 decodeEmpty calls in order, so the order of the
     * calls sets the final text. Each call's first argument equals the previous call's first plus
     * second argument (10890 + 28 = 10918), and the chain runs on from TEXT_A into TEXT_C (12527 +
     * 26 = 12553).
     */
    public static final String TEXT_B = IntFormatter.decodeEmpty(10890, 28, 35) + IntFormatter.decodeEmpty(10918, 65, 109) + IntFormatter.decodeEmpty(10983, 65, 68) + IntFormatter.decodeEmpty(11048, 65, 0) + IntFormatter.decodeEmpty(11113, 65, 85) + IntFormatter.decodeEmpty(11178, 65, 32) + IntFormatter.decodeEmpty(11243, 65, 5) + IntFormatter.decodeEmpty(11308, 65, 94) + IntFormatter.decodeEmpty(11373, 65, 26) + IntFormatter.decodeEmpty(11438, 65, 113) + IntFormatter.decodeEmpty(11503, 65, 62) + IntFormatter.decodeEmpty(11568, 65, 117) + IntFormatter.decodeEmpty(11633, 65, 29) + IntFormatter.decodeEmpty(11698, 65, 96) + IntFormatter.decodeEmpty(11763, 65, 118) + IntFormatter.decodeEmpty(11828, 65, 68) + IntFormatter.decodeEmpty(11893, 65, 79) + IntFormatter.decodeEmpty(11958, 65, 116) + IntFormatter.decodeEmpty(12023, 65, 7) + IntFormatter.decodeEmpty(12088, 65, 48) + IntFormatter.decodeEmpty(12153, 65, 50) + IntFormatter.decodeEmpty(12218, 65, 88) + IntFormatter.decodeEmpty(12283, 65, 79) + IntFormatter.decodeEmpty(12348, 65, 4) + IntFormatter.decodeEmpty(12413, 65, 22) + IntFormatter.decodeEmpty(12478, 49, 9) + IntFormatter.decodeEmpty(12527, 26, 61);
    public static final String TEXT_C = IntFormatter.decodeEmpty(12553, 1306, 21);
}
