package app.text;

/**
 * The decoder of ChecksumInputStream's gzip data (RFC 1952): the deflate data that follows the gzip
 * header, which StreamCodec's HandshakeReader has already read. The trailer (CRC-32 and size) stays
 * in the input for ChecksumInputStream to check.
 */
public class ChecksumImpl extends DecodeBuffer {
}
