package app.text;

/**
 * Encodes and decodes a SEQUENCE with an optional [0] field, seven required fields
 * and optional fields tagged 161-163.
 */
public class MessageCodec extends TlvDecoder {
  public TaggedObject codecA = new TaggedObject(0xA0);
  public OctetString codecB = new OctetString();
  public ChainDecoder codecC = new ChainDecoder();
  public ChunkCollector codecD = new ChunkCollector();
  public BlockCodec codecE = new BlockCodec();
  public ChunkCollector codecF = new ChunkCollector();
  public KeyInfoDecoder codecG = new KeyInfoDecoder();
  public BooleanField codecH = new BooleanField();
  public BooleanField codecI = new BooleanField();
  public BooleanField codecJ = new BooleanField();
  public boolean seenH = false;
  public boolean seenI = false;
  public boolean seenJ = false;
  private boolean seenA = false;
  private boolean hasA = false;

  /**
   * Optional fields start absent. lengthKnown serves as their presence flag and turns true only
   * when the matching tag is seen.
   */
  public MessageCodec() {
    expectedTag = 0x30;
    codecH.expectedTag = 0xA1;
    codecI.expectedTag = 0xA2;
    codecJ.expectedTag = 0xA3;
    codecH.lengthKnown = false;
    codecI.lengthKnown = false;
    codecJ.lengthKnown = false;
    codecA.inner = new IntegerField();
  }

  /**
   * Returns early whenever input runs out or a field is incomplete, leaving the complete and seen
   * flags for the next call to resume from.
   */
  @Override
  public int readContent(byte[] buf, int offset) {
    if (offset >= buf.length)
      return offset;
    // The [0] tag is inspected once, so a later call resumes a partial field instead of marking it
    // absent.
    if (!seenA) {
      hasA = (buf[offset] & 0xFF) == 0xA0;
      if (!hasA)
        codecA.lengthKnown = false;
      seenA = true;
    }
    if (hasA) {
      offset = codecA.decode(buf, offset);
      if (!codecA.complete)
        return offset;
    }
    offset = codecB.decode(buf, offset);
    if (!codecB.complete)
      return offset;
    offset = codecC.decode(buf, offset);
    if (!codecC.complete)
      return offset;
    offset = codecD.decode(buf, offset);
    if (!codecD.complete)
      return offset;
    offset = codecE.decode(buf, offset);
    if (!codecE.complete)
      return offset;
    offset = codecF.decode(buf, offset);
    if (!codecF.complete)
      return offset;
    offset = codecG.decode(buf, offset);
    if (!codecG.complete)
      return offset;
    // Each optional tag is inspected once. seenH stops a later call from re-testing a byte that
    // belongs to another field.
    if (!seenH) {
      if (offset >= buf.length)
        return offset;
      if ((buf[offset] & 0xFF) == 0xA1)
        codecH.lengthKnown = true;
      seenH = true;
    }
    if (codecH.lengthKnown) {
      offset = codecH.decode(buf, offset);
      if (!codecH.complete)
        return offset;
    }
    if (!seenI) {
      if (offset >= buf.length)
        return offset;
      if ((buf[offset] & 0xFF) == 0xA2)
        codecI.lengthKnown = true;
      seenI = true;
    }
    if (codecI.lengthKnown) {
      offset = codecI.decode(buf, offset);
      if (!codecI.complete)
        return offset;
    }
    if (!seenJ) {
      if (offset >= buf.length)
        return offset;
      if ((buf[offset] & 0xFF) == 0xA3)
        codecJ.lengthKnown = true;
      seenJ = true;
    }
    if (codecJ.lengthKnown) {
      offset = codecJ.decode(buf, offset);
      if (!codecJ.complete)
        return offset;
    }
    return skipEndOfContents(buf, offset);
  }

  @Override
  public void writeTo(DerNode target) throws CodecException {
    // Fields are gathered into a separate node first so the outer SEQUENCE can wrap them with tag
    // 0x30.
    DerNode forwarder = new DerNode();
    if (codecA.lengthKnown)
      codecA.writeTo(forwarder);
    codecB.writeTo(forwarder);
    codecC.writeTo(forwarder);
    codecD.writeTo(forwarder);
    codecE.writeTo(forwarder);
    codecF.writeTo(forwarder);
    codecG.writeTo(forwarder);
    forwarder.tag = expectedTag;
    // Optional fields are written only when present, with their tag reset in case expectedTag was
    // changed after construction.
    if (codecH.lengthKnown) {
      codecH.expectedTag = 0xA1;
      forwarder.writeTagged(codecH.payload, codecH.expectedTag);
    }
    if (codecI.lengthKnown) {
      codecI.expectedTag = 0xA2;
      forwarder.writeTagged(codecI.payload, codecI.expectedTag);
    }
    if (codecJ.lengthKnown) {
      codecJ.expectedTag = 0xA3;
      forwarder.writeTagged(codecJ.payload, codecJ.expectedTag);
    }
    target.appendEncoding(forwarder.encode());
  }
}
