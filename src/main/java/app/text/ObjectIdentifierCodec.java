package app.text;

/**
 * Object IDentifier (OID) codec.
 *
 * <p>Tag 6. Encodes/decodes OID values (dotted integer notation).
 * Each arc is encoded in 7-bit groups; every byte except the last of an arc
 * has the high bit set.</p>
 */
public class ObjectIdentifierCodec extends TlvDecoder {

    /** OID in dotted-decimal string form, e.g. "1.2.840.113549.1.1.1". */
    public String oid;

    /**
     * OID codec with tag 6.
     */
    public ObjectIdentifierCodec() {
        this.expectedTag = 6;
    }

    @Override
    public void writeTo(DerNode enc) throws CodecException {
        enc.writeOid2(this.oid);
    }

    @Override
    public void parseValue() {
        int[] arcs = new int[255];
        int len = this.contentLength;

        if (len == 0) {
            throw new CodecException(446, StringTable.decode(162, 15, 123));
        }

        int pos = 0;
        // Slot 0 is left free for the first arc, split out below.
        int outIdx = 1;

        while (len > 0) {
            int arc = 0;

            byte b;
            do {
                b = this.payload[pos++];
                int value = b & 255;

                // If any of the top seven bits are set, another 7-bit shift would overflow 32
                // bits.
                if ((arc & -33554432) != 0) {
                    throw new CodecException(446, StringTable.decode(177, 40, 84));
                }

                // Clearing bit 0x80 drops the continuation flag and keeps the 7 data bits.
                arc = (arc << 7) + (value & -129);
                len--;
            } while ((b & 128) != 0);

            // At most 254 encoded values fit, because slot 0 is reserved.
            if (outIdx == 255) {
                throw new CodecException(446,
                    StringTable.decode(217, 32, 113) + "255" + StringTable.decode(249, 19, 61));
            }

            arcs[outIdx++] = arc;
        }

        int[] trimmed = new int[outIdx];
        System.arraycopy(arcs, 0, trimmed, 0, outIdx);

        // The first encoded value holds the first two arcs
        int first = trimmed[1];
        // The first encoded value is 40 × first arc + second arc; 42 gives 1.2.
        // Values from 80 up all belong to first arc 2.
        if (first >= 0 && first < 80) {
            trimmed[0] = first / 40;
            trimmed[1] = first % 40;
        } else {
            trimmed[0] = 2;
            trimmed[1] = first - 80;
        }

        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < outIdx; i++) {
            // The mask prints arcs with the top bit set as unsigned values.
            buf.append(trimmed[i] & 0xFFFFFFFFL);
            if (i < outIdx - 1) {
                buf.append('.');
            }
        }

        this.oid = buf.toString();
    }
}
