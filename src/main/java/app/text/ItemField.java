package app.text;

/**
 * Envelope's second field: a SET (tag 49) kept as its encoded content and written back unchanged.
 */
public class ItemField extends TlvDecoder {
    public ItemField() {
        this.expectedTag = 49;
    }
}
