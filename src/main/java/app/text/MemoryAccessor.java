package app.text;

public class MemoryAccessor extends LongCodec
{
    /**
     * Writes bytes of a long value to consecutive parts of a given byte array.
     *
     * @param value   The long value to be converted.
     * @param bytes   The byte array to be written to.
     * @param pos     The starting position in the byte array.
     * @param nbBytes The number of bytes to write.
     */
    @Override
    public void writeLong(long value, byte[] bytes, int pos, int nbBytes)
    {
        HexUtil.writeBigEndianLong(value, bytes, pos, nbBytes);
    }

    /**
     * Reads bytes of a long value from consecutive parts of a given array.
     *
     * @param bytes   The byte array to be read from.
     * @param pos     The starting position in the byte array.
     * @param nbBytes The number of bytes to read.
     * @return The converted long value.
     */
    @Override
    public long readLong(byte[] bytes, int pos, int nbBytes)
    {
        return HexUtil.readBigEndianLong(bytes, pos, nbBytes);
    }

} // end class MemoryAccessor
