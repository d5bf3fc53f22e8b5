package app.text;

/**
 * ProtocolMessage's [0] value, written with tag 0x80; the tag check ignores bit 0x20, so 0xA0 also
 * decodes.
 */
public class TaggedField extends TlvDecoder {
    public TaggedField() {
        this.expectedTag = 0x80;
    }
}
