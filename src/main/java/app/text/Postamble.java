package app.text;

/**
 * RecordParser's second field: a SEQUENCE (tag 48) kept as its encoded content and written back
 * unchanged.
 */
public class Postamble extends TlvDecoder {
    public Postamble() {
        this.expectedTag = 48;
    }
}
