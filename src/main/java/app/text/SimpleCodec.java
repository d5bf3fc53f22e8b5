package app.text;

/**
 * An X.509 certificate (RFC 5280 4.1): tbsCertificate, signatureAlgorithm and signatureValue, in
 * that fixed order. Each must report complete before the next one reads.
 */
public class SimpleCodec extends TlvDecoder {

    public MessageCodec tbsCertificate;
    public ChainDecoder signatureAlgorithm;
    public BinaryElement signatureValue;
    public byte[] fixedOutput = null;

    public SimpleCodec() {
        tbsCertificate = new MessageCodec();
        signatureAlgorithm = new ChainDecoder();
        signatureValue = new BinaryElement();
        expectedTag = 0x30;
    }

    @Override
    public int readContent(byte[] data, int index) {
        index = tbsCertificate.decode(data, index);
        if (!tbsCertificate.complete) return index;
        index = signatureAlgorithm.decode(data, index);
        if (!signatureAlgorithm.complete) return index;
        index = signatureValue.decode(data, index);
        if (!signatureValue.complete) return index;
        index = skipEndOfContents(data, index);
        return index;
    }

    @Override
    public void writeTo(DerNode writer) throws CodecException {
        // When fixedOutput is set it is written verbatim, and the three fields are not encoded.
        if (fixedOutput != null) {
            writer.writeRaw(fixedOutput);
        } else {
            DerNode node = new DerNode();
            tbsCertificate.writeTo(node);
            signatureAlgorithm.writeTo(node);
            // The signature value is written as a bit string with its own payload and tag, not
            // through its writeTo.
            node.writeBitString(signatureValue.payload, signatureValue.expectedTag);
            node.tag = expectedTag;
            writer.appendEncoding(node.encode());
        }
    }

}
