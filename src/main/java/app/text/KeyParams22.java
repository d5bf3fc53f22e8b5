package app.text;

/**
 * GeneralName's text forms (types 1, 2 and 6); GeneralName sets the tag it meets before decoding.
 */
public class KeyParams22 extends TlvDecoder {
}
