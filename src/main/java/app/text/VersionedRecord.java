package app.text;

/**
 * The type-7 frame that ends a connection (GOAWAY, RFC 9113 section 6.8): the last stream id the
 * sender processed, an error code and optional debug data (null when there is none).
 */
public class VersionedRecord extends PacketHeader {
    public int lastStreamId;
    public int errorCode;
    public byte[] debugData;

    @Override
    public void fromBytes(byte[] data) {
        super.fromBytes(data);
        DerReader in = new DerReader(payload);
        lastStreamId = in.readInt() & 0x7FFFFFFF;
        errorCode = in.readInt();
        debugData = in.remaining() > 0 ? in.readRest() : null;
    }
}
