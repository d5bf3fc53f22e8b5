package app.text;

/**
 * The CRC-32 of gzip (GzipStreamWriter's trailer, ChecksumInputStream's check): java.util.zip's,
 * as the SDK's Checksum, the sibling of RollingAdler.
 */
public class Crc32 extends java.util.zip.CRC32 implements Checksum {
}
