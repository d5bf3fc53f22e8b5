package app.text;

/**
 * Turns bytes into text and back in one of the SDK's encodings, chosen by mode: 1 is base64,
 * 8 is hex and 14 is base64url (the URL alphabet, no padding). write collects the input;
 * process(1) decodes it and process(2) encodes it, into resultBytes.
 */
public class Base64Codec {
    public int mode = 1;
    /** Mode 1 with the URL alphabet, '-' and '_' for '+' and '/'. */
    public boolean urlSafe = false;
    /** Encoded base64 breaks its lines after 76 characters. */
    public boolean wrapLines = false;
    public byte[] resultBytes = RuntimeConfig.EMPTY_BYTES;
    public ByteBuilder input = new ByteBuilder();

    static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    static final String URL_ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";
    static final String HEX_DIGITS = "0123456789abcdef";

    /** The owner and lock of the SDK's component form; the codec needs neither. */
    public Base64Codec(Object owner, Object lock) {
    }

    public void write(byte[] data, int offset, int length) {
        input.appendBytes(data, offset, offset + length);
    }

    public void process(int operation) {
        byte[] data = input.toByteArray();
        input.clear();
        if (operation != 1 && operation != 2) {
            throw new CodecException(500, "Unknown codec operation " + operation);
        }
        boolean decode = operation == 1;
        switch (mode) {
            case 1:
            case 14:
                String alphabet = (mode == 14 || urlSafe) ? URL_ALPHABET : ALPHABET;
                resultBytes = decode ? decodeBase64(data, alphabet) : encodeBase64(data, alphabet, mode == 1);
                break;
            case 8:
                resultBytes = decode ? decodeHex(data) : encodeHex(data);
                break;
            default:
                throw new CodecException(500, "Unknown encoding mode " + mode);
        }
    }

    public final byte[] encodeBase64(byte[] data, String alphabet, boolean pad) {
        ByteBuilder out = new ByteBuilder(data.length / 3 * 4 + 8);
        int line = 0;
        for (int i = 0; i < data.length; i += 3) {
            int n = Math.min(3, data.length - i);
            int bits = (data[i] & 0xFF) << 16;
            if (n > 1) bits |= (data[i + 1] & 0xFF) << 8;
            if (n > 2) bits |= data[i + 2] & 0xFF;
            if (wrapLines && line == 76) {
                out.appendByte((byte) '\r');
                out.appendByte((byte) '\n');
                line = 0;
            }
            for (int k = 0; k < 4; k++) {
                if (k <= n) {
                    out.appendByte((byte) alphabet.charAt((bits >> (18 - 6 * k)) & 0x3F));
                } else if (pad) {
                    out.appendByte((byte) '=');
                }
            }
            line += 4;
        }
        return out.toByteArray();
    }

    /** Line breaks and blanks are skipped and '=' ends the data; any other stray byte fails. */
    public final byte[] decodeBase64(byte[] text, String alphabet) {
        ByteBuilder out = new ByteBuilder(text.length / 4 * 3 + 3);
        int bits = 0;
        int count = 0;
        for (byte b : text) {
            if (b == '=') {
                break;
            }
            if (b == '\r' || b == '\n' || b == ' ' || b == '\t') {
                continue;
            }
            int value = alphabet.indexOf((char) (b & 0xFF));
            if (value < 0) {
                throw new CodecException(502, "Invalid base64 character '" + (char) (b & 0xFF) + "'");
            }
            bits = (bits << 6) | value;
            if (++count % 4 == 0) {
                out.appendByte((byte) (bits >> 16));
                out.appendByte((byte) (bits >> 8));
                out.appendByte((byte) bits);
                bits = 0;
            }
        }
        switch (count % 4) {
            case 1:
                throw new CodecException(502, "Truncated base64 data");
            case 2:
                out.appendByte((byte) (bits >> 4));
                break;
            case 3:
                out.appendByte((byte) (bits >> 10));
                out.appendByte((byte) (bits >> 2));
                break;
        }
        return out.toByteArray();
    }

    public final byte[] encodeHex(byte[] data) {
        byte[] out = new byte[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            out[2 * i] = (byte) HEX_DIGITS.charAt((data[i] >> 4) & 0xF);
            out[2 * i + 1] = (byte) HEX_DIGITS.charAt(data[i] & 0xF);
        }
        return out;
    }

    public final byte[] decodeHex(byte[] text) {
        if (text.length % 2 != 0) {
            throw new CodecException(502, "Odd number of hex digits");
        }
        byte[] out = new byte[text.length / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) ((hexValue(text[2 * i]) << 4) | hexValue(text[2 * i + 1]));
        }
        return out;
    }

    static int hexValue(byte b) {
        int value = Character.digit((char) (b & 0xFF), 16);
        if (value < 0) {
            throw new CodecException(502, "Invalid hex digit '" + (char) (b & 0xFF) + "'");
        }
        return value;
    }
}
