/*
 * Message type 3 whose payload is one integer, written and read by DerReader. toBytes sets type
 * and payload before the parent serializes them, and fromBytes parses the header first.
 */
package app.text;

/**
 * Сообщение типа 3, содержащее счётчик.
 */
public class CounterRecord extends PacketHeader {

  public int counter =  0;

  @Override
  public byte[] toBytes() {
    DerReader asn1 = new DerReader();
    asn1.writeInt (counter);

    this.type = 3;
    this.payload = asn1.toByteArray();

    return super.toBytes();
  }


  @Override
  public void fromBytes(byte[] nested) {
    super.fromBytes(nested);

    DerReader reader = new DerReader (this.payload);
    this.counter = reader.readInt();
  }
}
