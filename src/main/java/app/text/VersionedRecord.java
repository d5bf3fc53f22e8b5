package app.text;

/**
 * The type-7 frame that ends a connection (GOAWAY, RFC 9113 section 6.8): the last stream id the
 * sender processed (version), an error code (flags6) and optional debug data (payload6, null when
 * there is none).
 */
public class VersionedRecord extends PacketHeader {
    public int version;
    public int flags6;
    public byte[] payload6;

    @Override
    public void fromBytes(byte[] data) {
        super.fromBytes(data);
        DerReader in = new DerReader(payload);
        version = in.readInt() & 0x7FFFFFFF;
        flags6 = in.readInt();
        payload6 = in.remaining() > 0 ? in.readRest() : null;
    }
}
