package app.text;

/**
 * HeaderBlockDecoder's value inside [0] for the name identifier: an element of any tag, kept with
 * its tag, as BooleanField.
 */
public class FieldWriter extends BooleanField {
}
