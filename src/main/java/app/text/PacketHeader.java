package app.text;

/**
 * A frame of the HTTP/2 framing layer (RFC 9113 section 4.1): a 9-byte header, the 24-bit payload
 * length, the type and flags bytes and a 31-bit stream id, then the payload. Subclasses fill
 * payload (and type) before calling toBytes, and read their fields from payload after fromBytes.
 */
public class PacketHeader {
    public int type;
    public int flags;
    public int streamId;
    /** The payload length: set from payload by toBytes, read from the header by fromBytes. */
    public int dataLength;
    public byte[] payload = RuntimeConfig.EMPTY_BYTES;

    public byte[] toBytes() {
        dataLength = payload.length;
        DerReader out = new DerReader();
        out.writeUInt24(dataLength);
        out.writeUByte(type);
        out.writeUByte(flags);
        // The reserved bit is sent as 0.
        out.writeInt(streamId & 0x7FFFFFFF);
        out.append(payload);
        return out.toByteArray();
    }

    /** Reads one whole frame; fewer bytes than the header announces throw CodecException. */
    public void fromBytes(byte[] data) {
        DerReader in = new DerReader(data);
        dataLength = in.readUInt24();
        type = in.readByte() & 0xFF;
        flags = in.readByte() & 0xFF;
        // The reserved bit is ignored on receipt.
        streamId = in.readInt() & 0x7FFFFFFF;
        payload = in.readBytes(dataLength);
    }
}
