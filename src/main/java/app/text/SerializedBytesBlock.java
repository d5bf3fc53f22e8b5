/*
 * Carries a raw byte array as a PacketHeader of type 6. toBytes appends the bytes unchanged
 * through DerReader before the header serialises. fromBytes takes the rest of the parsed payload.
 */
package app.text;

public class SerializedBytesBlock extends PacketHeader {

    public byte[] serialized = null;

    @Override
    public byte[] toBytes() {
        DerReader der = new DerReader();
        der.append(serialized);
        type = 6;
        payload = der.toByteArray();
        return super.toBytes();
    }

    @Override
    public void fromBytes(byte[] data) {
        super.fromBytes(data);
        serialized = new DerReader(payload).readRest();
    }
}
