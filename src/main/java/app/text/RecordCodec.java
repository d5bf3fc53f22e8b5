package app.text;

/**
 * StructuredCodec's third field: a SEQUENCE (tag 48) kept as its encoded content and written back
 * unchanged.
 */
public class RecordCodec extends TlvDecoder {
    public RecordCodec() {
        this.expectedTag = 48;
    }
}
