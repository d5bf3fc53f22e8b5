/*
 * Decodes incrementally: readContent hands the buffer to each field decoder in order and returns
 * the offset reached as soon as one is incomplete, while the checked flags record which optional
 * tags were already examined. For the optional fields lengthKnown means present, both in decoding
 * and in writeTo, which emits the fields in the same order into a child DerNode. The flags are
 * never cleared here, so one instance handles one encoding.
 */
package app.text;

/**
 * Encodes and decodes an X.509 TBSCertificate (RFC 5280 4.1): a SEQUENCE with an optional [0]
 * field, six required fields and optional fields tagged 161-163.
 */
public class MessageCodec extends TlvDecoder {
  /**
   * Wraps the IntegerField set in the constructor; when the first byte is not 0xA0, lengthKnown is
   * cleared and writeTo omits it.
   */
  public TaggedObject version = new TaggedObject(0xA0);
  public OctetString serialNumber = new OctetString();
  public ChainDecoder signatureAlgorithm = new ChainDecoder();
  public ChunkCollector issuer = new ChunkCollector();
  public BlockCodec validity = new BlockCodec();
  public ChunkCollector subject = new ChunkCollector();
  public KeyInfoDecoder subjectPublicKeyInfo = new KeyInfoDecoder();
  public BooleanField issuerUniqueId = new BooleanField();
  public BooleanField subjectUniqueId = new BooleanField();
  public BooleanField extensions = new BooleanField();
  public boolean issuerUniqueIdChecked = false;
  public boolean subjectUniqueIdChecked = false;
  public boolean extensionsChecked = false;
  private boolean versionChecked = false;
  private boolean hasVersion = false;

  /**
   * Presets the outer tag 0x30 and the optional fields' tags, and marks all three optional fields
   * absent, so writeTo leaves them out unless decoding or a caller sets lengthKnown.
   */
  public MessageCodec() {
    expectedTag = 0x30;
    issuerUniqueId.expectedTag = 0xA1;
    subjectUniqueId.expectedTag = 0xA2;
    extensions.expectedTag = 0xA3;
    issuerUniqueId.lengthKnown = false;
    subjectUniqueId.lengthKnown = false;
    extensions.lengthKnown = false;
    version.inner = new IntegerField();
  }

  @Override
  public int readContent(byte[] buf, int offset) {
    // With no bytes left, the offset comes back unchanged before any tag is tested, so the version
    // decision waits for data.
    if (offset >= buf.length)
      return offset;
    // The [0] tag is inspected once, so a later call resumes a partial field instead of marking it
    // absent.
    if (!versionChecked) {
      // Example: a first byte 0xA0 sends decoding through version next; any other byte, such as
      // 0x02, goes straight to serialNumber.
      hasVersion = (buf[offset] & 0xFF) == 0xA0;
      if (!hasVersion)
        version.lengthKnown = false;
      versionChecked = true;
    }
    if (hasVersion) {
      offset = version.decode(buf, offset);
      if (!version.complete)
        return offset;
    }
    offset = serialNumber.decode(buf, offset);
    if (!serialNumber.complete)
      return offset;
    offset = signatureAlgorithm.decode(buf, offset);
    if (!signatureAlgorithm.complete)
      return offset;
    offset = issuer.decode(buf, offset);
    if (!issuer.complete)
      return offset;
    offset = validity.decode(buf, offset);
    if (!validity.complete)
      return offset;
    offset = subject.decode(buf, offset);
    if (!subject.complete)
      return offset;
    offset = subjectPublicKeyInfo.decode(buf, offset);
    if (!subjectPublicKeyInfo.complete)
      return offset;
    // Each optional tag is inspected once. issuerUniqueIdChecked stops a later call from re-testing
    // a byte that belongs to another field.
    if (!issuerUniqueIdChecked) {
      // Running out of bytes here returns before the flag is set, so the tag test is repeated once
      // more data arrives.
      if (offset >= buf.length)
        return offset;
      if ((buf[offset] & 0xFF) == 0xA1)
        issuerUniqueId.lengthKnown = true;
      issuerUniqueIdChecked = true;
    }
    // If the byte was another tag, this decoder is skipped and the same byte is tested against
    // 0xA2 and then 0xA3.
    if (issuerUniqueId.lengthKnown) {
      offset = issuerUniqueId.decode(buf, offset);
      if (!issuerUniqueId.complete)
        return offset;
    }
    if (!subjectUniqueIdChecked) {
      if (offset >= buf.length)
        return offset;
      if ((buf[offset] & 0xFF) == 0xA2)
        subjectUniqueId.lengthKnown = true;
      subjectUniqueIdChecked = true;
    }
    if (subjectUniqueId.lengthKnown) {
      offset = subjectUniqueId.decode(buf, offset);
      if (!subjectUniqueId.complete)
        return offset;
    }
    if (!extensionsChecked) {
      if (offset >= buf.length)
        return offset;
      if ((buf[offset] & 0xFF) == 0xA3)
        extensions.lengthKnown = true;
      extensionsChecked = true;
    }
    if (extensions.lengthKnown) {
      offset = extensions.decode(buf, offset);
      if (!extensions.complete)
        return offset;
    }
    return skipEndOfContents(buf, offset);
  }

  /**
   * Writes the fields into forwarder in the decode order; the optional ones go out as their stored
   * payload through writeTagged instead of their own writeTo.
   */
  @Override
  public void writeTo(DerNode target) throws CodecException {
    DerNode forwarder = new DerNode();
    if (version.lengthKnown)
      version.writeTo(forwarder);
    serialNumber.writeTo(forwarder);
    signatureAlgorithm.writeTo(forwarder);
    issuer.writeTo(forwarder);
    validity.writeTo(forwarder);
    subject.writeTo(forwarder);
    subjectPublicKeyInfo.writeTo(forwarder);
    forwarder.tag = expectedTag;
    if (issuerUniqueId.lengthKnown) {
      issuerUniqueId.expectedTag = 0xA1;
      forwarder.writeTagged(issuerUniqueId.payload, issuerUniqueId.expectedTag);
    }
    if (subjectUniqueId.lengthKnown) {
      subjectUniqueId.expectedTag = 0xA2;
      forwarder.writeTagged(subjectUniqueId.payload, subjectUniqueId.expectedTag);
    }
    if (extensions.lengthKnown) {
      extensions.expectedTag = 0xA3;
      forwarder.writeTagged(extensions.payload, extensions.expectedTag);
    }
    // target receives only forwarder's finished encoding, so nothing is appended when a child
    // writeTo throws CodecException first.
    target.appendEncoding(forwarder.encode());
  }
}
