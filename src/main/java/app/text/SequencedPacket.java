package app.text;

public class SequencedPacket extends PacketHeader {
    public int dependency = 0;
    public int weight = 0;

    @Override
    public byte[] toBytes() {
        DerReader b = new DerReader();
        b.writeInt(dependency);
        b.writeByte((byte) weight);
        // Overwrites type and payload on every call, so values set before toBytes are lost.
        type = 2;
        payload = b.toByteArray();
        return super.toBytes();
    }

    @Override
    public void fromBytes(byte[] data) {
        super.fromBytes(data);
        DerReader b = new DerReader(payload);
        dependency = b.readInt();
        // The mask keeps weight within 0 to 255. 300 written as a byte comes back as 44.
        weight = b.readByte() & 0xFF;
    }
}
