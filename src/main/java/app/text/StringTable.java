package app.text;

public class StringTable {
    public static final String VALUE = ArrayUtil.formatTripleSpaced(0, 3, 5);

    static {
        // Return values are dropped; the calls run once, when the class is initialised.
        ArrayUtil.formatTripleSpaced(3, 3, 77);
        ArrayUtil.formatTripleSpaced(6, 3, 87);
        ArrayUtil.formatTripleSpaced(9, 3, 34);
        ArrayUtil.formatTripleSpaced(12, 3, 16);
        ArrayUtil.formatTripleSpaced(15, 3, 63);
        ArrayUtil.formatTripleSpaced(18, 3, 116);
        ArrayUtil.formatTripleSpaced(21, 3, 83);
    }
}
