package app.text;

/**
 * ResponseDecoder's value inside [0]: an OCTET STRING (tag 4) kept as its content.
 */
public class DecodeContext extends TlvDecoder {
    public DecodeContext() {
        this.expectedTag = 4;
    }
}
