package app.text;

public class SequencedPacket extends PacketHeader {
    public int sequenceNumber = 0;
    public int messageType = 0;

    @Override
    public byte[] toBytes() {
        DerReader b = new DerReader();
        b.writeInt(sequenceNumber);
        b.writeByte((byte) messageType);
        // Overwrites type and payload on every call, so values set before toBytes are lost.
        type = 2;
        payload = b.toByteArray();
        return super.toBytes();
    }

    @Override
    public void fromBytes(byte[] data) {
        super.fromBytes(data);
        DerReader b = new DerReader(payload);
        sequenceNumber = b.readInt();
        // The mask keeps messageType within 0 to 255. 300 written as a byte comes back as 44.
        messageType = b.readByte() & 0xFF;
    }
}
