/*
 * Encodes and decodes one context-tagged name whose tag's low four bits choose its form: types 1,
 * 2 and 6 carry text, type 7 a four-byte address shown in dotted form, and type 0, on decode only,
 * a header block read as a zero-terminated name. writeTo builds a DerNode from expectedTag and
 * address and appends it to a parent node, while decode picks a sub-decoder, copies its lengths
 * and text into this object and returns the next offset.
 */
package app.text;

public class GeneralName extends TlvDecoder {
    public String address = "";
    public int tagType = 0;

    public GeneralName() {
        this.expectedTag = 160;
    }

    @Override // app.text.TlvDecoder
    public void writeTo(DerNode otherDerNode) throws CodecException {
        DerNode derNode = new DerNode();
        int tag = this.expectedTag;
        derNode.tag = tag;
        // tagType is refreshed from expectedTag here, so an earlier decode that set expectedTag to
        // 128 | type decides the form written.
        this.tagType = tag & 15;
        int type = this.tagType;
        if (type == 1 || type == 2 || type == 6) {
            derNode.writeRaw(this.address.getBytes());
        } else if (type == 7) {
            String[] split = HexUtil.split(this.address, ".");
            if (split.length == 4) {
                derNode.writeRaw(new byte[]{(byte) (Integer.parseInt(split[0]) & 255), (byte) (Integer.parseInt(split[1]) & 255), (byte) (Integer.parseInt(split[2]) & 255), (byte) (Integer.parseInt(split[3]) & 255)});
            } else {
                throw new CodecException(this.address + AlgoNames.formatIntTriple15(801, 14, 119));
            }
        } else {
            throw new CodecException(AlgoNames.formatIntTriple15(815, 15, 19) + this.expectedTag + AlgoNames.formatIntTriple15(830, 15, 44));
        }
        otherDerNode.appendEncoding(derNode.encode());
    }

    @Override // app.text.TlvDecoder
    public int decode(byte[] data, int offset) {
        // At or past the end nothing is consumed and the offset comes back unchanged.
        if (offset >= data.length) {
            return offset;
        }
        this.tagType = (data[offset] & 255) & 15;
        TlvDecoder dataPacket = null;
        int type = this.tagType;
        if (type != 0) {
            if (type != 1) {
                if (type != 2) {
                    if (type != 6) {
                        if (type == 7) {
                            dataPacket = new DataPacket();
                        } else {
                            throw new CodecException(AlgoNames.formatIntTriple15(815, 15, 19) + (data[offset] & 255) + AlgoNames.formatIntTriple15(830, 15, 44));
                        }
                    } else {
                        dataPacket = new KeyParams22();
                    }
                } else {
                    dataPacket = new KeyParams22();
                }
            } else {
                dataPacket = new KeyParams22();
            }
        } else {
            dataPacket = new HeaderBlockDecoder();
        }
        // The context-specific bit is kept and the constructed bit dropped: tag byte 0xA0 gives
        // tagType 0 and expectedTag 0x80.
        this.expectedTag = this.tagType | 128;
        // The sub-decoder is told to expect the exact tag byte seen, so it accepts it.
        dataPacket.expectedTag = data[offset] & 255;
        int next = dataPacket.decode(data, offset);
        // An incomplete sub-decode returns the original offset, so the caller sees no progress.
        if (!dataPacket.complete) {
            return offset;
        }
        if (this.tagType == 0) {
            HeaderBlockDecoder headerBlockDecoder = (HeaderBlockDecoder) dataPacket;
            // Type 0 headers with any other OID fall through and are read like the text types,
            // from the sub-decoder's payload.
            if (headerBlockDecoder.header.oid.equals(KeyTypeNames.constant44)) {
                byte[] nameBytes = headerBlockDecoder.taggedValue.inner.payload;
                // the name ends at the first zero byte
                int end = 0;
                while (end < nameBytes.length && nameBytes[end] != 0) {
                    end++;
                }
                this.address = HexUtil.newStringRange(nameBytes, 0, end);
                this.headerLength = dataPacket.headerLength;
                this.contentLength = dataPacket.contentLength;
                return skipEndOfContents(data, next);
            }
        }
        if (this.tagType != 7) {
            this.address = HexUtil.bytesToString(dataPacket.payload);
        } else if (dataPacket.payload.length == 4) {
            this.address = (dataPacket.payload[0] & 255) + "." + (dataPacket.payload[1] & 255) + "." + (dataPacket.payload[2] & 255) + "." + (dataPacket.payload[3] & 255);
        } else {
            throw new CodecException(446, AlgoNames.formatIntTriple15(845, 15, 69));
        }
        this.headerLength = dataPacket.headerLength;
        this.contentLength = dataPacket.contentLength;
        return skipEndOfContents(data, next);
    }
}
