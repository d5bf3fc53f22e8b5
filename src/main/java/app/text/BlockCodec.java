package app.text;

/**
 * A SEQUENCE (tag 48) kept as its encoded content and written back unchanged.
 */
public class BlockCodec extends TlvDecoder {
    public BlockCodec() {
        this.expectedTag = 48;
    }
}
