/*
 * IntegerValue subtype with nothing added; Envelope uses it as its first field.
 */
package app.text;

public class IntegerField extends IntegerValue {
}
