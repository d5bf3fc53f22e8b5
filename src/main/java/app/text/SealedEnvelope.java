/*
 * Encodes and decodes an HTTP/2 PUSH_PROMISE frame, type 5. Its payload is an optional pad-length
 * byte, a 4-byte promised stream id, the header block fragment, then zero padding. The base class
 * handles the frame header and payload. After parsing, the fragment is decoded into headers using
 * the session held in provider.
 */
package app.text;

import java.util.Vector;

public class SealedEnvelope extends PacketHeader {
    public int paddingLength = 0;
    public int promisedStreamId = 0;
    public byte[] headerFragment = null;
    public Vector headers = new Vector();
    public Http2Session provider;

    public SealedEnvelope(Http2Session provider) {
        this.provider = provider;
    }

    @Override
    public byte[] toBytes() {
        DerReader bf = new DerReader();
        // Flag 8 marks the frame as padded and is set only when a pad-length byte is written.
        if (this.paddingLength > 0) {
            bf.writeUByte(this.paddingLength);
            this.flags |= 8;
        }
        bf.writeInt(this.promisedStreamId);
        bf.append(this.headerFragment);
        if (this.paddingLength > 0) {
            bf.append(new byte[this.paddingLength]);
        }
        this.type = 5;
        this.payload = bf.toByteArray();
        return super.toBytes();
    }

    @Override
    public void fromBytes(byte[] data2) {
        super.fromBytes(data2);
        DerReader bf = new DerReader(this.payload);
        // sz ends as the fragment length plus 4. With dataLength 20, flag 8 and padding 5, sz is
        // 14 and the fragment is 10 bytes.
        int sz = this.dataLength;
        if ((this.flags & 8) == 8) {
            if (sz < 1) {
                throw new CodecException("Invalid padding length");
            }
            this.paddingLength = bf.readByte() & 255;
            sz = (sz - 1) - this.paddingLength;
        }
        // At least four bytes must remain for the promised stream id, which also rejects padding
        // that is longer than the payload.
        if (sz < 4) {
            throw new CodecException("Invalid padding length");
        }
        this.promisedStreamId = bf.readInt();
        this.headerFragment = bf.readBytes(sz - 4);
        this.headers = HeaderBlock.decodeHeaders(this.headerFragment, 0, this.headerFragment.length, this.provider);
    }
}
