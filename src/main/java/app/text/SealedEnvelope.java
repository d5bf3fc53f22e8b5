package app.text;

import java.util.Vector;

public class SealedEnvelope extends PacketHeader {
    public int extraLength = 0;
    public int sequenceNumber = 0;
    public byte[] payload7 = null;
    public Vector recipients = new Vector();
    public Http2Session provider;

    public SealedEnvelope(Http2Session provider) {
        this.provider = provider;
    }

    @Override
    public byte[] toBytes() {
        DerReader bf = new DerReader();
        if (this.extraLength > 0) {
            bf.writeUByte(this.extraLength);
            this.flags |= 8;
        }
        bf.writeInt(this.sequenceNumber);
        bf.append(this.payload7);
        if (this.extraLength > 0) {
            bf.append(new byte[this.extraLength]);
        }
        this.type = 5;
        this.payload = bf.toByteArray();
        return super.toBytes();
    }

    @Override
    public void fromBytes(byte[] data2) {
        super.fromBytes(data2);
        DerReader bf = new DerReader(this.payload);
        int sz = this.dataLength;
        if ((this.flags & 8) == 8) {
            if (sz < 1) {
                throw new CodecException("Invalid padding length");
            }
            this.extraLength = bf.readByte() & 255;
            sz = (sz - 1) - this.extraLength;
        }
        if (sz < 4) {
            throw new CodecException("Invalid padding length");
        }
        this.sequenceNumber = bf.readInt();
        this.payload7 = bf.readBytes(sz - 4);
        this.recipients = HeaderBlock.decodeHeaders(this.payload7, 0, this.payload7.length, this.provider);
    }
}
