package app.text;

/**
 * StructuredCodec's [0] value (tag 0x80), in the place where TaggedField stands in ProtocolMessage.
 */
public class AltTlvDecoder extends TlvDecoder {
    public AltTlvDecoder() {
        this.expectedTag = 0x80;
    }
}
