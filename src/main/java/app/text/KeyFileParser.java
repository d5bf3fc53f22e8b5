/*
 * Parses key file text whose first line is a label and whose remainder holds encoded data.
 * KeyCodec extracts DER bytes from that remainder, and the root must have exactly 14 children,
 * which are stored in a fixed order in entries under the KEY_ constants. The child at index 9
 * chooses how the key material is built: through a SessionHolder when it starts with a given
 * prefix, and otherwise by KeyCodec.importKey into a new KeyMessage. entries is then attached to
 * keyData as its attributes, and any failure is reported as CodecException 202.
 */
package app.text;

import java.util.Hashtable;

public class KeyFileParser {
    /**
     * These map keys are built from StringTable when the class is initialized.
     */
    public static final String KEY_ALGORITHM;
    public static final String KEY_COEFFICIENT;
    public static final String KEY_CREATED;
    public static final String KEY_EXPIRY;
    public static final String KEY_EXPONENT;
    public static final String KEY_EXPONENT_P;
    public static final String KEY_EXPONENT_Q;
    public static final String KEY_FLAGS;
    public static final String KEY_LABEL;
    public static final String KEY_MODULUS;
    public static final String KEY_PRIME_P;
    public static final String KEY_PRIME_Q;
    public static final String KEY_PRIVATE_EXPONENT;
    public static final String KEY_SIZE;
    public static final String KEY_VERSION;
    /**
     * Set only on the prefixed-algorithm path, whose control block becomes keyData.
     */
    public SessionHolder ecKeyData = null;
    public KeyMessage keyData = null;
    /**
     * Hashtable rejects null values, so a null child value throws a NullPointerException here,
     * which the catch below reports as error 202.
     */
    public Hashtable entries = new Hashtable();

    static {
        KEY_LABEL = StringTable.joinInts(18959, 15, 94);
        KEY_VERSION = StringTable.joinInts(18974, 14, 111);
        KEY_MODULUS = StringTable.joinInts(18988, 16, 100);
        KEY_EXPONENT = StringTable.joinInts(19004, 22, 91);
        KEY_PRIVATE_EXPONENT = StringTable.joinInts(19026, 23, 71);
        KEY_PRIME_P = StringTable.joinInts(19049, 23, 92);
        KEY_PRIME_Q = StringTable.joinInts(19072, 18, 116);
        KEY_EXPONENT_P = StringTable.joinInts(19090, 28, 49);
        KEY_EXPONENT_Q = StringTable.joinInts(19118, 18, 127);
        KEY_COEFFICIENT = StringTable.joinInts(19136, 20, 57);
        KEY_ALGORITHM = StringTable.joinInts(19156, 21, 97);
        KEY_CREATED = StringTable.joinInts(19177, 13, 72);
        KEY_FLAGS = StringTable.joinInts(19190, 16, 127);
        KEY_EXPIRY = StringTable.joinInts(19206, 25, 32);
        KEY_SIZE = StringTable.joinInts(19231, 24, 90);
    }

    public void parse(String keyFileContent) throws CodecException {
        try {
            // CRLF is replaced before a lone CR. Doing it the other way round would turn each CRLF
            // into two newlines.
            String content = keyFileContent.replace("\r\n", "\n").replace("\r", "\n");
            int delimiterIndex = content.indexOf("\n");
            // Input without any newline has no data part and is rejected.
            if (delimiterIndex < 0) {
                throw new CodecException(202, StringTable.joinInts(19255, 67, 7));
            }
            String header = content.substring(0, delimiterIndex);
            String base64Data = HexUtil.substringFrom(content, delimiterIndex + 1);
            String keyText = StringTable.joinInts(19322, 12, 103);
            byte[] der = KeyCodec.findKeyedBytes(base64Data, keyText);
            DerNode derRoot = new DerNode(der);
            derRoot.parseRecursively();
            // Exactly 14 children are required, because indices 0 to 13 are read below without
            // further checks.
            if (derRoot.childCount() != 14) {
                throw new CodecException(202, StringTable.joinInts(19334, 33, 110));
            }
            this.entries.put(KEY_LABEL, header);
            // The version is read as an integer, while most other children are stored as raw data
            // bytes.
            this.entries.put(KEY_VERSION, derRoot.getChild(0).readInteger());
            this.entries.put(KEY_MODULUS, derRoot.getChild(1).getData());
            this.entries.put(KEY_EXPONENT, derRoot.getChild(2).getData());
            this.entries.put(KEY_PRIVATE_EXPONENT, derRoot.getChild(3).getData());
            this.entries.put(KEY_PRIME_P, derRoot.getChild(4).getData());
            this.entries.put(KEY_PRIME_Q, derRoot.getChild(5).getData());
            this.entries.put(KEY_EXPONENT_P, derRoot.getChild(6).getData());
            this.entries.put(KEY_EXPONENT_Q, derRoot.getChild(7).getData());
            this.entries.put(KEY_COEFFICIENT, derRoot.getChild(8).getData());
            String algorithmString = HexUtil.newStringDefault(derRoot.getChild(9).getData());
            this.entries.put(KEY_ALGORITHM, algorithmString);
            this.entries.put(KEY_CREATED, derRoot.getChild(10).getData());
            this.entries.put(KEY_FLAGS, HexUtil.toStringTrimNul(derRoot.getChild(11).getData()));
            // Expiry and size must be decimal text. Anything else throws NumberFormatException,
            // which is reported as error 202.
            this.entries.put(KEY_EXPIRY, Long.parseLong(HexUtil.newStringDefault(derRoot.getChild(12).getData()), 10));
            this.entries.put(KEY_SIZE, Long.parseLong(HexUtil.newStringDefault(derRoot.getChild(13).getData()), 10));
            String mappingString = StringTable.joinInts(19367, 27, 86);
            // The prefix test on the algorithm string chooses between the SessionHolder path and a
            // plain import.
            if (algorithmString.startsWith(mappingString)) {
                this.ecKeyData = new SessionHolder(HexUtil.extractPayload(HexUtil.getBytesUtf8(algorithmString), StringTable.joinInts(19394, 11, 47)));
                this.keyData = this.ecKeyData.controlBlock;
            } else {
                this.keyData = new KeyMessage();
                KeyCodec.importKey(this.keyData, algorithmString);
            }
            // The same Hashtable object is shared, not copied. A second parse writes into the same
            // table, and the change is seen through keyData.
            this.keyData.attributes = this.entries;
        } catch (Exception e) {
            throw new CodecException(202, StringTable.joinInts(19405, 36, 126) + CodecException.messageOf(e));
        }
    }
}
