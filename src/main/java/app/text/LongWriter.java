package app.text;

public class LongWriter extends LongCodec {
    @Override
    public void writeLong(long value, byte[] storage, int offset, int length) {
        HexUtil.writeLongLE(value, storage, offset, length);
    }

    @Override
    public long readLong(byte[] bytes, int start, int length) {
        return HexUtil.readBigEndianLong(bytes, start, length);
    }
}
