package app.text;

public class PacketDecoder extends DataPacket {

    public int offset = 0;

    public PacketDecoder() {
        tag = 4;
    }

    @Override
    public int decode(byte[] source, int p0ff) {
        if (!indefiniteLength) {
            if (!headerOk) {
                boolean flag = headerOk;
                return p0ff;
            }

            int pCount = length;
            int pEnd = p0ff + pCount;

            if (pEnd > source.length) {
                boolean flag = headerOk;
                return p0ff;
            }

            // constructed form: the content is a series of segments to concatenate
            if ((identifier & 0x20) == 0x20) {
                while (!endOfContents && p0ff < pEnd) {
                    headerOk = false;
                    int pStart = readHeader(source, p0ff);

                    if (endOfContents || pStart > pEnd)
                        break;

                    if (!headerOk) {
                        headerOk = true;
                        break;
                    }

                    if (identifier <= 0 || length + pStart > source.length)
                        break;

                    byte[] buffer0 = HexUtil.copyOf(body);

                    body = new byte[buffer0.length + length];

                    System.arraycopy(buffer0, 0, body, 0, buffer0.length);
                    System.arraycopy(source, pStart, body, buffer0.length, length);

                    p0ff = pStart + length;
                }

                endOfContents = true;

                return pEnd;
            }

            body = HexUtil.subArray(source, p0ff, pCount);
            p0ff += length;
        } else {
            do {
                if (endOfContents)
                    return decodeContent(source, p0ff);

                headerOk = false;

                int nextOffset = readHeader(source, p0ff);

                indefiniteLength = true;

                if (endOfContents)
                    break;

                if (headerOk) {
                    if (endOfContents)
                        break;
                    else if (identifier > 0 && length + nextOffset < source.length) {
                        byte[] buffer0 = HexUtil.copyOf(body);

                        body = new byte[buffer0.length + length];

                        System.arraycopy(buffer0, 0, body, 0, buffer0.length);
                        System.arraycopy(source, nextOffset, body, buffer0.length, length);

                        p0ff = nextOffset + length;

                        continue;
                    }

                    return p0ff;
                }

                headerOk = true;

                return p0ff;
            } while (true);
        }


        return decodeContent(source, p0ff);
    }

    @Override
    public void writeTo(DerNode writer) throws CodecException {
        if (body.length == 0) {
            DerNode nestedWriter = new DerNode();

            nestedWriter.definiteLength = false;
            nestedWriter.tag = tag | 32;

            writer.writeRaw(nestedWriter.encode());
        } else
            writer.writeTagged(body, tag);
    }

    public PacketDecoder(DecoderContext context) {
        tag = 4;
        offset = 0;
    }

}
