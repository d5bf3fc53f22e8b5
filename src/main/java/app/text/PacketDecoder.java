/*
 * Reads the content of a tagged element into payload, either as a single slice or by joining
 * nested segments, and writes it back out. readContent returns the offset after what it consumed,
 * or the unchanged offset when the header is not yet parsed or the bytes are not all present.
 * writeTo encodes an empty payload as an empty constructed element.
 */
package app.text;

public class PacketDecoder extends DataPacket {

    public int offset = 0;

    public PacketDecoder() {
        expectedTag = 4;
    }

    @Override
    public int readContent(byte[] source, int p0ff) {
        // Definite length: the content is contentLength bytes starting at p0ff.
        if (!indefinite) {
            if (!headerParsed) {
                return p0ff;
            }

            int pCount = contentLength;
            int pEnd = p0ff + pCount;

            // Too few bytes left: the method returns without consuming, so the caller can retry
            // with more data.
            if (pCount > source.length - p0ff) {
                return p0ff;
            }

            // constructed form: the content is a series of segments to concatenate
            if ((tagByte & 0x20) == 0x20) {
                while (!complete && p0ff < pEnd) {
                    headerParsed = false;
                    int pStart = readHeader(source, p0ff);

                    // A segment header that ends past pEnd stops the loop.
                    if (complete || pStart > pEnd)
                        break;

                    if (!headerParsed) {
                        headerParsed = true;
                        break;
                    }

                    if (tagByte <= 0 || contentLength > source.length - pStart)
                        break;

                    // Each segment's bytes are appended to payload, so segments of 3 and 5 bytes
                    // give an 8-byte payload.
                    byte[] buffer0 = HexUtil.copyOf(payload);

                    payload = new byte[buffer0.length + contentLength];

                    System.arraycopy(buffer0, 0, payload, 0, buffer0.length);
                    System.arraycopy(source, pStart, payload, buffer0.length, contentLength);

                    p0ff = pStart + contentLength;
                }

                // Whatever stopped the loop, the element is marked complete and all contentLength
                // bytes count as consumed.
                complete = true;

                return pEnd;
            }

            payload = HexUtil.subArray(source, p0ff, pCount);
            p0ff += contentLength;
        } else {
            // Indefinite length: segments are appended until the end marker sets complete, and
            // then skipEndOfContents moves past the marker.
            do {
                if (complete)
                    return skipEndOfContents(source, p0ff);

                headerParsed = false;

                int nextOffset = readHeader(source, p0ff);

                indefinite = true;

                if (complete)
                    break;

                if (headerParsed) {
                    if (complete)
                        break;
                    else if (tagByte > 0 && contentLength < source.length - nextOffset) {
                        byte[] buffer0 = HexUtil.copyOf(payload);

                        payload = new byte[buffer0.length + contentLength];

                        System.arraycopy(buffer0, 0, payload, 0, buffer0.length);
                        System.arraycopy(source, nextOffset, payload, buffer0.length, contentLength);

                        p0ff = nextOffset + contentLength;

                        continue;
                    }

                    // A segment whose bytes are not all present is left unconsumed.
                    return p0ff;
                }

                headerParsed = true;

                return p0ff;
            } while (true);
        }


        return skipEndOfContents(source, p0ff);
    }

    @Override
    public void writeTo(DerNode writer) throws CodecException {
        if (payload.length == 0) {
            DerNode nestedWriter = new DerNode();

            nestedWriter.tagGivenValue = false;
            // Example: expectedTag 4 gives tag 36, with bit 0x20 marking the constructed form.
            nestedWriter.tag = expectedTag | 32;

            writer.appendEncoding(nestedWriter.encode());
        } else
            writer.writeTagged(payload, expectedTag);
    }

    public PacketDecoder(Config2 context) {
        expectedTag = 4;
        offset = 0;
    }

}
