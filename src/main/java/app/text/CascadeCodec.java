/*
 * Decodes and encodes a pair of PairMessage values inside one tagged element. Decoding runs the
 * first stage, then the second, and returns the current offset early whenever a stage is not yet
 * complete. End-of-contents is skipped only after both stages are done.
 */
package app.text;

public class CascadeCodec extends TlvDecoder {
    public PairMessage firstStage = new PairMessage();
    public PairMessage secondStage = new PairMessage();

    public CascadeCodec() {
        this.expectedTag = 0x30;
    }

    @Override
    public int readContent(byte[] source, int offset) {
        offset = firstStage.decode(
          source, offset);

        if (!firstStage.complete) {
            return offset;
        }

        offset = secondStage.decode(
          source, offset);

        if (!secondStage.complete) {
            return offset;
        }

        offset = skipEndOfContents(
          source, offset);

        return offset;
    }

    @Override
    public void writeTo(DerNode appendTo) throws CodecException {
        DerNode innerNode = new DerNode();
        firstStage.writeTo(innerNode);
        secondStage.writeTo(innerNode);

        // The tag is set only after both stages have written into the inner node, so it wraps
        // their combined encoding.
        innerNode.tag = expectedTag;

        appendTo.appendEncoding(innerNode.encode());
    }
}
