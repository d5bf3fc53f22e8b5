package app.text;

/** Base of GcmUtil; it adds nothing. */
public class CipherSupport {
}
