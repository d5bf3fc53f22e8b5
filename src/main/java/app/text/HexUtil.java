package app.text;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

/**
 * Byte and text helpers of the SDK: ranges of arrays, text to bytes and back, numbers in a given
 * number of bytes, and the text encodings by their mode number (1 base64, 8 hex, 14 base64url),
 * which Base64Codec carries out.
 */
public class HexUtil {

    /** length bytes of data from offset. */
    public static byte[] subArray(byte[] data, int offset, int length) {
        byte[] out = new byte[length];
        System.arraycopy(data, offset, out, 0, length);
        return out;
    }

    /** One char per byte, the byte's value (ISO-8859-1). */
    public static String bytesToString(byte[] data) {
        return new String(data, StandardCharsets.ISO_8859_1);
    }

    /** A copy of the whole array. */
    public static byte[] copyOf(byte[] data) {
        return data.clone();
    }

    /** length chars of s from offset. */
    public static String substringRange(String s, int offset, int length) {
        return s.substring(offset, offset + length);
    }

    /** The parts of s between each occurrence of separator, taken literally; empty parts kept. */
    public static String[] split(String s, String separator) {
        return s.split(java.util.regex.Pattern.quote(separator), -1);
    }

    /** The platform's default charset, UTF-8 on Android. */
    public static byte[] getBytesDefault(String s) {
        return s.getBytes();
    }

    public static byte[] getBytesUtf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    public static String newStringDefault(byte[] data) {
        return new String(data);
    }

    public static String newStringRange(byte[] data, int offset, int length) {
        return new String(data, offset, length);
    }

    public static String newStringCharset(byte[] data, int offset, int length, String charset) {
        try {
            return new String(data, offset, length, charset);
        } catch (UnsupportedEncodingException e) {
            throw new CodecException(e);
        }
    }

    public static byte[] getBytesCharset(String s, String charset) {
        try {
            return s.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            throw new CodecException(e);
        }
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /** null, empty or only white space. */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** value in big-endian order without its leading zero bytes: at least one byte. */
    public static byte[] minimalBytes(int value) {
        int length = 4;
        while (length > 1 && (value >>> (8 * (length - 1))) == 0) {
            length--;
        }
        byte[] out = new byte[length];
        writeBigEndianLong(value & 0xFFFFFFFFL, out, 0, length);
        return out;
    }

    /** The decimal number s, or -1 when s is not one. */
    public static int parseDecimal(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Up to 16 hex digits, read as an unsigned number; anything else throws NumberFormatException. */
    public static long parseHexLong(String s) {
        return Long.parseUnsignedLong(s, 16);
    }

    /** Decodes text in the given mode. */
    public static byte[] processWithMode(int mode, byte[] data) {
        Base64Codec codec = new Base64Codec(null, new Object());
        codec.write(data, 0, data.length);
        codec.mode = mode;
        codec.process(1);
        return codec.resultBytes;
    }

    /** Encodes length bytes of data from offset in the given mode; hex digits in upper case if asked. */
    public static byte[] processRangeFlag(int mode, byte[] data, int offset, int length, boolean upperCase) {
        Base64Codec codec = new Base64Codec(null, new Object());
        codec.write(data, offset, length);
        codec.mode = mode;
        codec.process(2);
        byte[] out = codec.resultBytes;
        if (upperCase && mode == 8) {
            out = getBytesDefault(bytesToString(out).toUpperCase());
        }
        return out;
    }

    /** The low byteCount bytes of value as hex digits. */
    public static byte[] longToText(long value, int byteCount, boolean upperCase) {
        byte[] bytes = new byte[byteCount];
        writeBigEndianLong(value, bytes, 0, byteCount);
        return processRangeFlag(8, bytes, 0, byteCount, upperCase);
    }

    /** The low length bytes of value into data at offset, most significant first. */
    public static void writeBigEndianLong(long value, byte[] data, int offset, int length) {
        for (int i = length - 1; i >= 0; i--) {
            data[offset + i] = (byte) value;
            value >>>= 8;
        }
    }

    /** The low length bytes of value into data at offset, least significant first. */
    /** value as n big-endian bytes (its n low bytes). */
    public static byte[] intToBytesN(int value, int n) {
        byte[] out = new byte[n];
        writeBigEndianLong(value & 0xFFFFFFFFL, out, 0, n);
        return out;
    }

    public static void writeLongLE(long value, byte[] data, int offset, int length) {
        for (int i = 0; i < length; i++) {
            data[offset + i] = (byte) value;
            value >>>= 8;
        }
    }

    /** length bytes of data at offset, most significant first, as an unsigned number. */
    public static long readBigEndianLong(byte[] data, int offset, int length) {
        long value = 0;
        for (int i = 0; i < length; i++) {
            value = (value << 8) | (data[offset + i] & 0xFF);
        }
        return value;
    }

    public static String substringFrom(String s, int offset) {
        return s.substring(offset);
    }

    /** Equal contents, compared in constant time (MessageDigest.isEqual). */
    public static boolean bytesEqual(byte[] a, byte[] b) {
        return java.security.MessageDigest.isEqual(a, b);
    }

    public static boolean isAscii(byte[] data) {
        for (byte b : data) {
            if (b < 0) {
                return false;
            }
        }
        return true;
    }

    /** The text before the first NUL byte, or all of it. */
    public static String toStringTrimNul(byte[] data) {
        int end = 0;
        while (end < data.length && data[end] != 0) {
            end++;
        }
        return newStringRange(data, 0, end);
    }

    /** Hex digits to bytes (processWithMode's mode 8). */
    public static byte[] parseHex(String s) {
        return processWithMode(8, getBytesDefault(s));
    }

    /**
     * The two encoding names TextCodec lists, left unset (TextCodec then uses the platform
     * charset): a hidden lookup here would fail HexUtil's initialization.
     */
    public static String lineSeparator;
    public static String delimiter;

    /** Encodes data in the given mode (processRangeFlag's modes); mode 6 is its MD5 digest. */
    public static byte[] encodeWithMode(int mode, byte[] data) {
        if (mode == 6) {
            try {
                return new JpegHeaderCodec().processAll(data);
            } catch (CryptoException e) {
                throw new CodecException(e);
            }
        }
        return processRangeFlag(mode, data, 0, data.length, false);
    }

    /** The bytes of an HPACK string literal, in the charset toStringTrimNul reads them back with. */
    public static byte[] stringToBytes(String s) {
        return getBytesDefault(s);
    }

    /** Splits on separator; with trim each token is trimmed, and empty tokens are dropped. */
    public static String[] splitTokens(String s, String separator, boolean trim) {
        java.util.ArrayList<String> tokens = new java.util.ArrayList<>();
        for (String token : split(s, separator)) {
            token = trim ? token.trim() : token;
            if (token.length() > 0) {
                tokens.add(token);
            }
        }
        return tokens.toArray(new String[0]);
    }

    /** An unsigned big-endian number of length bytes (at most 4) at offset. */
    public static int readInt(byte[] data, int offset, int length) {
        return (int) readBigEndianLong(data, offset, length);
    }

    public static String toHex(int value) {
        return Integer.toHexString(value);
    }

    public static byte[] intToBytes(int value) {
        return intToBytesN(value, 4);
    }

    public static byte[] concat(byte[] a, byte[] b) {
        byte[] out = new byte[a.length + b.length];
        System.arraycopy(a, 0, out, 0, a.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    /** The low byteCount bytes of value as lower-case hex text. */
    public static String longToEncoded(long value, int byteCount) {
        return bytesToString(longToText(value, byteCount, false));
    }

    /** A certificate's hash for SslSocketConnection: the SHA-256 of data, as hex text. */
    public static byte[] wrapDefault(byte[] data) {
        try {
            return processRangeFlag(8, new Sha256Digest().processAll(data), 0, 32, false);
        } catch (CryptoException e) {
            throw new CodecException(e);
        }
    }

    public static String nullToEmptyString(String s) {
        return s == null ? "" : s;
    }

    public static byte[] nullToEmptyBytes(byte[] data) {
        return data == null ? RuntimeConfig.EMPTY_BYTES : data;
    }

    /** True when a byte has its high bit set: binary data rather than text (isAscii's opposite). */
    public static boolean containsHighBytes(byte[] data) {
        return !isAscii(data);
    }

    /** Decodes length bytes of data from offset in the given mode (processWithMode's modes). */
    public static byte[] processRange(int mode, byte[] data, int offset, int length) {
        return processWithMode(mode, subArray(data, offset, length));
    }

    /** Refuses a missing array (code 202). */
    public static void checkNotNull(byte[] data) {
        if (data == null) {
            throw new CodecException(202, "No data");
        }
    }

    public static String newStringWithCharset(byte[] data, String charset) {
        return newStringCharset(data, 0, data.length, charset);
    }

    /** data in base64 (mode 1) as text. */
    public static String encodeToString(byte[] data) {
        return bytesToString(encodeWithMode(1, data));
    }

    /** PEM (RFC 7468): data in base64, 64 characters a line, between the label's BEGIN and END lines. */
    public static byte[] wrapWithMarkers(byte[] data, String label) {
        String body = encodeToString(data);
        StringBuilder pem = new StringBuilder("-----BEGIN ").append(label).append("-----\n");
        for (int i = 0; i < body.length(); i += 64) {
            pem.append(body, i, Math.min(body.length(), i + 64)).append('\n');
        }
        return getBytesDefault(pem.append("-----END ").append(label).append("-----\n").toString());
    }

    /** The bytes of the first PEM block with the label in text, or null when it holds none. */
    public static byte[] extractPayload(byte[] text, String label) {
        String pem = bytesToString(text);
        String begin = "-----BEGIN " + label + "-----";
        int start = pem.indexOf(begin);
        int end = start < 0 ? -1 : pem.indexOf("-----END " + label + "-----", start);
        if (end < 0) {
            return null;
        }
        return processWithMode(1, getBytesDefault(pem.substring(start + begin.length(), end)));
    }
}
