package app.text;

/**
 * RecordPacket's optional [0] field (tag 0xA0), kept as its encoded content.
 */
public class PaddingCodec extends TlvDecoder {
    public PaddingCodec() {
        this.expectedTag = 0xA0;
    }
}
