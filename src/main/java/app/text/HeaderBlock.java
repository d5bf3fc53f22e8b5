package app.text;

import java.util.Vector;

/**
 * A frame carrying a header block fragment, with optional padding and
 * priority fields.  Type value is 0x1.
 * <p>
 * <PRE>
 * +---------------+
 * |Pad Length? (8)|
 * +-+-------------+-----------------------------------------------+
 * |E|                 Stream Dependency? (31)                     |
 * +-+-------------+-----------------------------------------------+
 * |  Weight? (8)  |
 * +-+-------------+-----------------------------------------------+
 * |                   Header Block Fragment (*)                 ...
 * +---------------------------------------------------------------+
 * |                           Padding (*)                       ...
 * +---------------------------------------------------------------+
 * </PRE>
 */
public class HeaderBlock extends PacketHeader {

    public static final String[] STATIC_TABLE = {
        StringTable.formatIntTripleBackup(93, 10, 1),
        StringTable.formatIntTripleBackup(103, 10, 124),
        StringTable.formatIntTripleBackup(113, 16, 30),
        StringTable.formatIntTripleBackup(129, 17, 54),
        StringTable.formatIntTripleBackup(146, 7, 85)
    };
    public boolean useHuffman = true;

    public int paddingLength = 0;
    public int weight = 0;
    public int dependency = 0;


    public Vector headers = new Vector();
    public Http2Session context;

    public HeaderBlock(Http2Session ctx) {
        context = ctx;
    }

    public static byte[] encodeInteger( int value, int N) {
        ByteBuilder result = new ByteBuilder();
        int max = (1 << N) - 1;        // avoid byoundary
        if (value < max)
            result.appendByte((byte) (value & 0xff ) );
        else {
            result.appendByte((byte) (max & 0xff ) );
            value -= max;
            while (value >= 128) {
                result.appendByte((byte) (0x80 + (value % 128) & 0xff ) );
                value /= 128;
            }
            result.appendByte( (byte) (value & 0xff));
        }
        return result.toByteArray();
    }

    public boolean hasEndFlag() {
        return (flags & 0x1) == 0x1;
    }

    public static String decodeString( DerReader node) {
        boolean useH = (node.byteAt( node.position) & 0x80) == 0x80;
        int hsize = decodeInteger( node, 7);
        if (useH) {
            byte[] hnameBin = node.readBytes( hsize);
            return BitCodec.decode( hnameBin);
        } else {
            byte[] hnameBin = node.readBytes( hsize);
            return HexUtil.toStringTrimNul( hnameBin);
        }
    }

    @Override
    public byte[] toBytes() {
        final HeaderBlock me = this;
        final DerReader result = new DerReader();
        if (paddingLength > 0) {
            result.writeUByte( paddingLength);
            me.flags |= 0x8;
        }
        if ((me.flags & 0x20) == 0x20) {
            result.writeInt( dependency);
            result.writeUByte( weight);
        }
        boolean useH = me.useHuffman;
        Http2Session ctx = me.context;
        Vector hdrs = ctx.pendingHeaders;
        StreamSession conn = ctx.settings;
        HeaderTable dt = conn.inputBuffer;    // dynamic table
        String nonIndexedStr = conn.description;
        String[] nonIndexed;    // sensitive fields
        if (nonIndexedStr.length() > 0)
            nonIndexed = HexUtil.splitTokens(nonIndexedStr, ",", true);
        else nonIndexed = new String[]{};    // empty
        DerReader hbf = new DerReader();
        for (int cnt = 0; cnt < hdrs.size(); ++cnt) {
            // 1. find name and value
            String name = ((StringPair) hdrs.get(cnt)).first.toLowerCase();
            String value = ((StringPair) hdrs.get(cnt)).second;
            // 3.2. find never-indexed
            boolean neverIdx = false;
            for (int x = 0; x < nonIndexed.length; ++x) {
                if (name.equalsIgnoreCase(nonIndexed[x])) {
                    neverIdx = true;
                    break;
                }
            }

            int index;
            // 2. index lookup in table
            int cntInTable = -1;
            for (int x = 1; x < dt.entries.size(); ++x) {
                // exact match
                if (((StringPair) dt.entries.get(x)).first.equals(name)
                        && ((StringPair) dt.entries.get(x)).second.equals(value) ){
                    cntInTable = x;
                    break;
                }
            }
            if (cntInTable == -1) {
                for (int x = 1; x < dt.entries.size(); ++x) {
                    // name only match
                    if (((StringPair) dt.entries.get(x)).first.equals(name) ) {
                        cntInTable = x;
                        break;
                    }
                }
                // named only match
                if (cntInTable != -1) {
                    byte[] enc;
                    if (neverIdx) {
                        enc = encodeInteger( cntInTable, 4);
                        enc[0] |= 0x10;
                    } else {
                        enc = encodeInteger( cntInTable, 6);
                        enc[0] |= 0x40;
                    }
                    hbf.append( enc);
                }
                // no match at all
                else {
                    if (neverIdx) hbf.writeByte((byte) 0x10);
                    else hbf.writeByte((byte) 0x40);
                    // name
                    if (useH) {
                        byte[] hnameBin = BitCodec.encode( name);
                        int hsize = hnameBin.length;
                        byte[] char_array = encodeInteger( hsize, 7 );
                        char_array[0] |= 0x80;    // use huffman
                        hbf.append(char_array );
                        hbf.appendRange(hnameBin, 0, hsize );
                    } else {
                        hbf.append( encodeInteger( name.length(), 7));
                        hbf.append( HexUtil.stringToBytes( name));
                    }
                }
                // value
                if (useH) {
                    byte[] hval = BitCodec.encode( value);
                    int hsize = hval.length;
                    byte[] char_array = encodeInteger( hsize, 7 );
                    char_array[0] |= 0x80;    // use huffman
                    hbf.append(char_array );
                    hbf.appendRange(hval, 0, hsize );
                } else {
                    hbf.append( encodeInteger( value.length(), 7));
                    hbf.append( HexUtil.stringToBytes( value));
                }

                // necessary to add to table
                if (neverIdx == false) {
                    // new entry not indexed in any table, dynamic table only
                    dt.addEntry( name, value);
                    dt.evictTo( 0x1000);
                }
            } else {
                index = cntInTable;
                byte[] enc;
                // indexed
                enc = encodeInteger( index, 7);
                enc[0] |= 0x80;
                hbf.append( enc);
            }
        }
        result.append( hbf.toByteArray());
        if (me.paddingLength > 0)
            result.append(new byte[me.paddingLength] );    // pad
        me.type = 1;                    // type
        me.payload = result.toByteArray();
        return super.toBytes();
    }

    @Override
    public void fromBytes( byte[] bytes) {
        final HeaderBlock me = this;
        super.fromBytes( bytes);
        DerReader node = new DerReader(me.payload);
        if ((me.flags & 0x8) == 0x8) {
            me.paddingLength = node.readByte() & 0xff;
            if (me.paddingLength >= me.dataLength)
                throw new CodecException( 1, StringTable.formatIntTripleBackup( 161, 75, 23));
        }
        if ((me.flags & 0x20) == 0x20) {
            me.dependency = node.readInt();
            me.weight = node.readByte() & 0xff;
        }
        byte[] hbf = node.readRest();
        me.headers = decodeHeaders( hbf, 0, hbf.length - paddingLength, me.context);
    }

    /**
     * Decode a integer over hpack.
     * @param node binary data packet
     * @param N number of prefix bits
     * @return integer number in 32-bits
     */
    public static int decodeInteger( DerReader node, int N) {
        final int max = (1 << N) - 1;        // avoid boundary
        final int mask = 0xff;
        int value = (node.readByte() & mask) & max;    // (1<<N)-1
        if (value < max) {
            return value;
        } else {
            int M = 0;
            int byteVal;
            do {
                byteVal = node.readByte() & mask;
                if ((byteVal & 0x7f) != 0
                        && (M > 28 || (byteVal & 0x7f) > ((Integer.MAX_VALUE - value) >> M)))
                    throw new CodecException( 1, "integer value exceeds 32 bits");
                value += ((byteVal & 0x7f) << M);
                M += 7;
            } while ((byteVal & 0x80) == 0x80);
        }
        return value;
    }

    // decode headers block fragment, i.e, entry list
    public static Vector decodeHeaders( byte[] bytes, int beg, int end, Http2Session ctx) {
        StreamSession conn = ctx.settings;
        HeaderTable dt = conn.outputBuffer;
        Vector hin = new Vector();
        DerReader  node = new DerReader(bytes);
        while (node.position + beg < end) {
            int index;
            String headerName = "", headerValue;
            byte keyByte = node.byteAt(node.position);
            // indexed header field
            if (((keyByte & 0x80) == 0x80)) {
                index = decodeInteger( node, 7 );
                headerName = dt.getEntry( index).first;
                headerValue = dt.getEntry( index).second;
            }
            // literal field with incremental indexing
            else if (((keyByte & 0x40) == 0x40)) {
                if (keyByte != (byte) 0x40) {    // using name in table
                    index = decodeInteger( node, 6 );
                    headerName = dt.getEntry( index).first;
                } else {
                    node.readByte();
                    headerName = decodeString( node);
                }
                headerValue = decodeString( node);
                dt.addEntry( headerName, headerValue);
                dt.evictTo( conn.windowSize);
            }
            // literal field never indexed
            else if (((keyByte & 0xf0) == 0x10)) {
                if (keyByte != (byte) 0x10) {    // using name in table
                    index = decodeInteger( node, 4 );
                    headerName = dt.getEntry( index).first;
                } else {
                    node.readByte();
                    headerName = decodeString( node);
                }
                headerValue = decodeString( node);
            }
            // literal field without indexing
            else if (((keyByte & 0xf) == keyByte)) {
                if (keyByte != (byte) 0x0) {    // using name in table
                    index = decodeInteger( node, 4 );
                    headerName = dt.getEntry( index).first;
                } else {
                    node.readByte();
                    headerName = decodeString( node);
                }
                headerValue = decodeString( node);
            }
            // dynamic table size update
            else if (((keyByte & 0x20) == 0x20)) {
                int maxSize = decodeInteger( node, 5 );
                // This side advertises no SETTINGS_HEADER_TABLE_SIZE, so the default 4096 bounds it
                if (maxSize > 0x1000)
                    throw new CodecException( 1, "dynamic table size update exceeds 4096");
                conn.windowSize = maxSize;
                dt.evictTo( maxSize);
                // size update event
                conn.sendNamedValue(
                        StringTable.formatIntTripleBackup(236, 60, 87) + maxSize + ".",
                        FtpClient.LOG_COMMAND);
                // loop again
                continue;
            }
            // unrecognized representation: empty entry
            else {
                headerValue = "";
            }
            hin.add( new StringPair( headerName, headerValue));
        }
        return hin;
    }


}
