/*
 * Inherits PairMessage unchanged, so it expects tag 2 and encodes the same way.
 */
package app.text;

public class ExtendedPairMessage extends PairMessage {
}
