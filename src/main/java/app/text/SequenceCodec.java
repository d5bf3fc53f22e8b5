/*
 * Decodes two PairMessage fields in order and stops at the first incomplete one, returning the
 * offset reached; writeTo encodes both into a child DerNode tagged 0x30 and appends its encoding
 * to the target.
 */
package app.text;

/**
 * Encodes and decodes a SEQUENCE of two PairMessage fields.
 */
public class SequenceCodec extends TlvDecoder {
  public PairMessage firstCodec = new PairMessage();
  public PairMessage secondCodec = new PairMessage();

  public SequenceCodec() {
    expectedTag = 0x30;
  }

  @Override
  public int readContent(byte[] buf, int offset) {
    offset = firstCodec.decode(buf, offset);
    if (!firstCodec.complete)
      return offset;
    offset = secondCodec.decode(buf, offset);
    if (!secondCodec.complete)
      return offset;
    // Reached only once both fields are complete.
    return skipEndOfContents(buf, offset);
  }

  @Override
  public void writeTo(DerNode target) throws CodecException {
    DerNode forwarder = new DerNode();
    firstCodec.writeTo(forwarder);
    secondCodec.writeTo(forwarder);
    forwarder.tag = expectedTag;
    target.appendEncoding(forwarder.encode());
  }
}
