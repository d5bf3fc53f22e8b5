package app.text;

/**
 * LayeredFrameDecoder's first field: a SEQUENCE (tag 48) kept as its encoded content and written
 * back unchanged.
 */
public class CompositeCodec extends TlvDecoder {
    public CompositeCodec() {
        this.expectedTag = 48;
    }
}
