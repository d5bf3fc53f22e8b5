package app.text;

/**
 * Declares reading a long from, and writing a long to, length bytes of an array starting at
 * offset.
 */
public abstract class LongCodec {

  public abstract long readLong(byte[] data, int offset, int length);

  public abstract void writeLong(long val, byte[] data, int offset, int length);
}
