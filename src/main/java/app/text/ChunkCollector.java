package app.text;

/**
 * MessageCodec's name fields: a SEQUENCE (tag 48) kept as its encoded content and written back
 * unchanged.
 */
public class ChunkCollector extends TlvDecoder {
    public ChunkCollector() {
        this.expectedTag = 48;
    }
}
