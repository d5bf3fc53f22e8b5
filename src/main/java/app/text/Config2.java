/*
 * Empty marker interface; Envelope's second constructor takes one and passes it to StreamDecoder.
 */
package app.text;

public interface Config2 {
}
