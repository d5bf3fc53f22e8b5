package app.text;

/**
 * Decodes a TLV element with tag 4 by marking it complete and returning the offset just past its
 * contentLength bytes, without reading or storing them.
 */
public class FourByteBlockTransform extends TlvDecoder {

  public FourByteBlockTransform() {
    expectedTag = 4;
  }

  public int readContent(byte[] data, int offset) {
    complete = true;
    return offset + contentLength;
  }


}
