/*
 * Decodes a sequence with tag 48 made of a header, whose OID names the key type, and a binary
 * body, then builds a decoder for the body according to that OID. readContent stops and returns
 * the current offset while the header or body is still incomplete. writeTo re-encodes from header
 * and body only, so the chosen decoder plays no part in the output.
 */
package app.text;

public class KeyInfoDecoder extends TlvDecoder {

    public ChainDecoder header = new ChainDecoder ();
    public BinaryElement body = new BinaryElement ();

    public TlvDecoder decoder = null;

    public KeyInfoDecoder () {

        expectedTag = 48;

    } // KeyInfoDecoder ()

    @Override
    public int readContent (byte [] buf, int off) {
        off = header.decode (buf, off);
        if (!header.complete) {
            return off;
        } // if
        off = body.decode (buf, off);
        if (!body.complete) {
            return off;
        } // if
        // The body's first byte must be zero; the bytes after it form newBuf, which is the input
        // of the chosen decoder.
        if (body.payload [0] != 0) {
            throw new CodecException (
                225, u198c.ᕮ (342, 31, 41)
            );
        } // if
        byte [] newBuf = new byte [body.payload.length - 1];
        System.arraycopy (body.payload, 1, newBuf, 0, newBuf.length);
        if (header.headerDecoder.oid.equals (KeyTypeNames.cascadeType)) {
            decoder = new CascadeCodec ();
            decoder.decode (newBuf, 0);
        } else if (header.headerDecoder.oid.equals (KeyTypeNames.pairType)) {
            decoder = new PairMessage ();
            decoder.decode (newBuf, 0);
        } else if (header.headerDecoder.oid.equals (KeyTypeNames.binaryType)) {
            // Binary key types keep the bytes as given instead of parsing them.
            decoder = new BinaryElement (newBuf);
        } else if (header.headerDecoder.oid.equals (KeyTypeNames.otherBinaryType) ||
            header.headerDecoder.oid.equals (KeyTypeNames.thirdBinaryType)) {
            decoder = new BinaryElement (newBuf);
        } else {
            throw new CodecException (
                225,
                u198c.ᕮ (373, 43, 67) + (header.headerDecoder.oid) + ")."
            );
        } // if
        return skipEndOfContents (buf, off);
    } // readContent ()

    @Override
    public void writeTo (DerNode repos) throws CodecException {
        DerNode node = new DerNode ();
        header.writeTo (node);
        node.writeBitString (body.payload, body.expectedTag);
        node.tag = expectedTag;
        repos.appendEncoding (node.encode ());
    } // writeTo ()

} // class KeyInfoDecoder
