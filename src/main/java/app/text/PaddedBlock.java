package app.text;

/**
 * A DATA frame, padded when the PADDED flag (0x8) is set.  The pad
 * length is a single octet.  Type value is 0x00.
 * <PRE>
 * +---------------+
 * |Pad Length? (8)|
 * +---------------+-----------------------------------------------+
 * |                            Data (*)                         ...
 * +----------------------------------------------- ---------------+
 * |                           Padding (*)                       ...
 * +---------------------------------------------------------------+
 * </PRE>
 */
public class PaddedBlock extends PacketHeader {

    public int padLength = 0;
    public byte[] data = null;

    public boolean hasEndStream() {
        return (flags & 0x1) == 1;
    }

    @Override
    public byte[] toBytes() {
        DerReader result = new DerReader();
        if (padLength > 0) {
            result.writeByte( (byte)padLength);    // pad length
            flags = flags | 0x8;        // PADDED
        }
        result.append( data);        // application data
        if (padLength > 0)
            result.append(new byte[padLength] ); // padding
        type = 0x00;                // frame type
        payload = result.toByteArray();
        return super.toBytes();        // payload is ready
    }

    @Override
    public void fromBytes( byte[] bytes) {
        super.fromBytes( bytes);
        int datain = dataLength;    // length of (pad_len+pad_data+text)

        DerReader node = new DerReader(payload);
        if ((flags & 0x8) == 0x8) {
            padLength = node.readByte() & 0xff;
            datain = datain - 1 - padLength;    // pad_len
            if (padLength >= dataLength)
                throw new CodecException( 1,
                        StringTable.formatIntTripleBackup( 24, 50, 6) + padLength +
                        StringTable.formatIntTripleBackup( 74, 19, 1) + datain + ".");
        }
        data = node.readBytes( datain);
    }
}
