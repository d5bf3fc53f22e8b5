package app.text;

/**
 * StreamDecoder's content of the literal type: an OCTET STRING (tag 4).
 */
public class LiteralCodec extends TlvDecoder {
    public LiteralCodec() {
        this.expectedTag = 4;
    }
}
