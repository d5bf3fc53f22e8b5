package za.co.d6.relay;

/**
 * The data-binding variable ids (written per app by the data-binding compiler), which the binding
 * implementations' setVariable and setters use.
 */
public class BR {
    public static final int _all = 0;
    public static final int dirty = 3;
    public static final int email = 4;
    public static final int important = 6;
    public static final int listener = 7;
    public static final int phone = 11;
    public static final int user = 14;
}
