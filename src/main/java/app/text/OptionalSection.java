package app.text;

/**
 * ProtocolMessage's optional [0] field (tag 0xA0), kept as its encoded content.
 */
public class OptionalSection extends TlvDecoder {
    public OptionalSection() {
        this.expectedTag = 0xA0;
    }
}
