package app.text;

/** Base of TeaUtil; it adds nothing. */
public class CipherUtilBase {
}
