/*
 * A TLV element whose expected tag is 4; writeTo emits the payload under that same tag. The
 * byte-array constructor presets the payload.
 */
package app.text;

public class DataPacket extends TlvDecoder {
  public DataPacket() {
    expectedTag = 4;
  }

  @Override
  public void writeTo(DerNode out) throws CodecException {
    out.writeTagged(this.payload, this.expectedTag);
  }

  public DataPacket(byte[] newValue) {
    expectedTag = 4;
    payload = newValue;
  }
}
