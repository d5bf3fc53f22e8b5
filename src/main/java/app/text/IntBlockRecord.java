/*
 * Carries one int as a PacketHeader of type 8, DER-encoded in the payload. toBytes sets type and
 * payload before the header serialises. fromBytes lets the header parse first so that payload is
 * filled before the int is read back.
 */
package app.text;

public class IntBlockRecord extends PacketHeader {

    public int intValue = 0;

    @Override
    public byte[] toBytes() {
        DerReader der = new DerReader();
        der.writeInt(intValue);
        type = 8;
        payload = der.toByteArray();
        return super.toBytes();
    }

    @Override
    public void fromBytes(byte[] data) {
        super.fromBytes(data);
        intValue = new DerReader(payload).readInt();
    }
}
