package app.text;

/**
 * ProtocolMessage's OCTET STRING (tag 4) after its trailer.
 */
public class ContentField extends TlvDecoder {
    public ContentField() {
        this.expectedTag = 4;
    }
}
