/*
 * Decodes and re-encodes a tagged wrapper around one inner TLV value. decode reads the outer
 * element through the base class and passes the following bytes to an inner decoder created on
 * first use. It returns the inner position while that value is incomplete, and otherwise skips
 * end-of-contents. writeTo emits the inner encoding with its tag replaced by expectedTag.
 */
package app.text;

public class TaggedObject extends TlvDecoder {
    public TlvDecoder inner = null;

    @Override // app.text.TlvDecoder
    public int readContent(byte[] buffer, int offset) {
        return offset;
    }

    @Override // app.text.TlvDecoder
    public int decode(byte[] data, int start) throws CodecException {
        if (this.complete) {
            return start;
        }
        int offset = super.decode(data, start);
        if (this.inner == null) {
            this.inner = new TlvDecoder();
        }
        int next = this.inner.decode(data, offset);
        if (!this.inner.complete) {
            return next;
        }
        return skipEndOfContents(data, next);
    }

    public TaggedObject(int tag) {
        this.expectedTag = tag;
    }

    /**
     * custom is installed only when no inner decoder exists yet. Unlike decode, there is no early
     * return when complete is already set.
     */
    public int decodeWith(byte[] data, int start, TlvDecoder custom) throws CodecException {
        int offset = super.decode(data, start);
        if (this.inner == null) {
            this.inner = custom;
        }
        int next = this.inner.decode(data, offset);
        if (!this.inner.complete) {
            return next;
        }
        return skipEndOfContents(data, next);
    }

    @Override // app.text.TlvDecoder
    public void writeTo(DerNode out) throws CodecException {
        DerNode innerNode = new DerNode();
        // inner must be set, by decoding or directly, before writeTo is called.
        this.inner.writeTo(innerNode);
        innerNode.tag = this.expectedTag;
        out.appendEncoding(innerNode.encode());
    }
}
