/*
 * Decodes and re-encodes a tag-48 element made of an integer header, a body, a tagged trailer, an
 * optional padding element tagged 160, and any leftover bytes kept raw. readContent returns early
 * at the first sub-codec that reports incomplete, and returns the offset reached so far. writeTo
 * rebuilds the same parts in the same order inside a nested DerNode.
 */
package app.text;

public class RecordPacket extends TlvDecoder {
  public IntegerField headerCodec = new IntegerField();
  public BodyCodec bodyCodec = new BodyCodec();
  public Sentinel trailerCodec = new Sentinel();
  public PaddingCodec padding = new PaddingCodec();
  public byte[] payload3 = null;
  public boolean paddingChecked = false;

  public RecordPacket() {
    expectedTag = 48;
    padding.lengthKnown = false;
    padding.expectedTag = 160;
  }

  @Override
  public int readContent(byte[] input, int startAt) {
    // end is the offset just past this element's content, used to detect whether optional parts
    // follow.
    int end = contentLength + startAt;
    int after = headerCodec.decode(input, startAt);
    if (!headerCodec.complete) {
      return after;
    }
    after = bodyCodec.decode(input, after);
    if (!bodyCodec.complete) {
      return after;
    }
    after = trailerCodec.decode(input, after);
    if (!trailerCodec.complete) {
      return after;
    }
    if (after == end) {
      // The content holds nothing after the trailer, so the padding is never probed.
      return skipEndOfContents(input, after);
    }
    // check padding the first time only
    if (!paddingChecked) {
      // Without a byte to inspect, it returns before setting paddingChecked, so a later call
      // probes again.
      if (after >= input.length) {
        return after;
      }
      int peek = input[after] & 255;
      // A leading 160 byte marks the optional padding element; any other byte leaves it absent.
      if (peek == 160) {
        padding.lengthKnown = true;
      }
      paddingChecked = true;
    }
    if (padding.lengthKnown) {
      after = padding.decode(input, after);
      if (!padding.complete) {
        return after;
      }
    }
    // With no bytes left before end, or with end past the input, nothing is kept as trailing data.
    if (after >= end || end > input.length) {
      return skipEndOfContents(input, after);
    }
    int trailing = end - after;
    // Unrecognised trailing bytes are kept verbatim so that writeTo can reproduce them after the
    // known parts.
    payload3 = HexUtil.subArray(input, after, trailing);
    after = end;
    return skipEndOfContents(input, after);
  }

  @Override
  public void writeTo(DerNode out) throws CodecException {
    DerNode content = new DerNode();
    content.writeIntegerWithTag(headerCodec.value, headerCodec.expectedTag);
    bodyCodec.writeTo(content);
    content.writeTagged(trailerCodec.payload, trailerCodec.expectedTag);
    if (padding.lengthKnown) {
      // The padding tag is reset to 160 before writing, so the output uses that tag even if
      // padding.expectedTag was changed after construction.
      padding.expectedTag = 160;
      padding.writeTo(content);
    }
    if (payload3 != null) {
      content.writeRaw(payload3);
    }
    content.tag = expectedTag;
    out.appendEncoding(content.encode());
  }
}
