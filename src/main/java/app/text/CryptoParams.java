/*
 * Holds the settings of one encryption record: a format code 0 to 16, a key kind 0 to 5, header
 * text, key and IV bytes, key parameters, flags and extra bytes. formatName and keyKindName map
 * the codes to the constant names, and the isFormat and isKind predicates group the codes into
 * ranges. collectFields turns each non-empty setting into a named field, serialising the key
 * parameters through writeKeyParams. writeNamedParams and readKeyParams go the other way, parsing
 * that text with JsonStreamer into a BufferQueue. resetAll sets the shared starting state and is
 * run by the constructor.
 */
package app.text;

import java.util.Vector;

public class CryptoParams extends RecordBuilder {
    /**
     * FORMAT_n is the name formatName returns for format code n; each is computed once at class
     * load.
     */
    public static final String FORMAT_0 = AlgoNames.formatIntTriple07(0, 6, 62);
    public static final String FORMAT_1 = AlgoNames.formatIntTriple07(6, 8, 73);
    public static final String FORMAT_2 = AlgoNames.formatIntTriple07(14, 12, 67);
    public static final String FORMAT_3 = AlgoNames.formatIntTriple07(26, 6, 41);
    public static final String FORMAT_4 = AlgoNames.formatIntTriple07(32, 6, 9);
    public static final String FORMAT_5 = AlgoNames.formatIntTriple07(38, 6, 4);
    public static final String FORMAT_6 = AlgoNames.formatIntTriple07(44, 3, 36);
    public static final String FORMAT_7 = AlgoNames.formatIntTriple07(47, 7, 35);
    public static final String FORMAT_8 = AlgoNames.formatIntTriple07(54, 14, 91);
    public static final String FORMAT_9 = AlgoNames.formatIntTriple07(68, 14, 1);
    public static final String FORMAT_10 = AlgoNames.formatIntTriple07(82, 14, 6);
    public static final String FORMAT_11 = AlgoNames.formatIntTriple07(96, 9, 120);
    public static final String FORMAT_12 = AlgoNames.formatIntTriple07(105, 9, 94);
    public static final String FORMAT_13 = AlgoNames.formatIntTriple07(114, 9, 27);
    public static final String FORMAT_14 = AlgoNames.formatIntTriple07(123, 18, 55);
    public static final String FORMAT_15 = AlgoNames.formatIntTriple07(141, 18, 31);
    public static final String FORMAT_16 = AlgoNames.formatIntTriple07(159, 18, 100);
    /**
     * KIND_n is the name keyKindName returns for key kind n.
     */
    public static final String KIND_0 = AlgoNames.formatIntTriple07(177, 13, 33);
    public static final String KIND_1 = AlgoNames.formatIntTriple07(190, 13, 5);
    public static final String KIND_2 = AlgoNames.formatIntTriple07(203, 13, 93);
    public static final String KIND_3 = AlgoNames.formatIntTriple07(216, 7, 91);
    public static final String KIND_4 = AlgoNames.formatIntTriple07(223, 7, 58);
    public static final String KIND_5 = AlgoNames.formatIntTriple07(230, 7, 106);
    // The names CipherRunner reads a header by: the same values as the FORMAT_n and KIND_n that
    // formatName and keyKindName write, under the names parseScript uses.
    public static final String KEY_TRANSPORT_NAME = FORMAT_0;
    public static final String KEY_TRANSPORT_MODE1_NAME = FORMAT_1;
    public static final String KEY_TRANSPORT_MODE2_NAME = FORMAT_2;
    public static final String KEY_WRAP_128_NAME = FORMAT_3;
    public static final String KEY_WRAP_192_NAME = FORMAT_4;
    public static final String KEY_WRAP_256_NAME = FORMAT_5;
    public static final String DIRECT_NAME = FORMAT_6;
    public static final String KEY_AGREEMENT_NAME = FORMAT_7;
    public static final String KEY_AGREEMENT_WRAP_128_NAME = FORMAT_8;
    public static final String KEY_AGREEMENT_WRAP_192_NAME = FORMAT_9;
    public static final String KEY_AGREEMENT_WRAP_256_NAME = FORMAT_10;
    public static final String AEAD_WRAP_128_NAME = FORMAT_11;
    public static final String AEAD_WRAP_192_NAME = FORMAT_12;
    public static final String AEAD_WRAP_256_NAME = FORMAT_13;
    public static final String PASSWORD_WRAP_128_NAME = FORMAT_14;
    public static final String PASSWORD_WRAP_192_NAME = FORMAT_15;
    public static final String PASSWORD_WRAP_256_NAME = FORMAT_16;
    public static final String CONTENT_KIND_NAME_0 = KIND_0;
    public static final String CONTENT_KIND_NAME_1 = KIND_1;
    public static final String CONTENT_KIND_NAME_2 = KIND_2;
    public static final String CONTENT_KIND_NAME_3 = KIND_3;
    public static final String CONTENT_KIND_NAME_4 = KIND_4;
    public static final String CONTENT_KIND_NAME_5 = KIND_5;

    /**
     * 0 or less lets keyBitLength pick a default from keyKind.
     */
    public int keyBits;
    public int keyKind;
    /**
     * Codes outside 0 to 16 have no name, and formatName returns an empty string for them.
     */
    public int format;
    public ByteStringBuilder extra;
    public ByteSink keyData;
    public ByteSink ivData;
    /**
     * Key components, written as a single text field by collectFields.
     */
    public BufferQueue params;
    public ByteSink header;
    /**
     * Added to the fields only when greater than 0.
     */
    public int flags;

    public CryptoParams() {
        this.header = new ByteSink();
        this.keyData = new ByteSink();
        this.ivData = new ByteSink();
        this.params = new BufferQueue();
        this.extra = new ByteStringBuilder();
        // Must run after the sinks are created, because resetAll calls reset or clear on each of
        // them.
        this.resetAll();
    }
    public void appendIv(byte[] ivBytes) { this.ivData.setBytes(ivBytes); }
    public boolean isFormat3to5() { return this.format >= 3 && this.format <= 5; }
    @Override
    public Object clone() throws CloneNotSupportedException { return super.clone(); }
    public boolean isFormat7to10() {
        int f = this.format;
        return f >= 7 && f <= 10;
    }
    public int getKeyKind() { return this.keyKind; }
    public boolean isFormat11to13() { return this.format >= 11 && this.format <= 13; }
    // An explicit bit count wins; otherwise the default depends on the key kind.
    public int keyBitLength() {
        // Example: keyBits 0 with kind 1 gives 48; kind 3, or any kind not listed, gives 16; kind
        // 5 gives 32.
        if (this.keyBits > 0) return this.keyBits;
        int k = this.keyKind;
        if (k == 0) {
            return 32;
        }
        if (k == 1) {
            return 48;
        }
        if (k == 2) {
            return 64;
        }
        if (k == 4) {
            return 24;
        }
        return k == 5 ? 32 : 16;
    }
    public boolean isFormat6() { return this.format == 6; }
    public void setKeyKind(int k) { this.keyKind = k; }
    public boolean isFormat14to16() { return this.format >= 14 && this.format <= 16; }
    public void setHeader(String s) { this.header.setText(s); }
    public boolean isFormat0to2() { return this.format >= 0 && this.format <= 2; }
    public void setFlags(int flags) { this.flags = flags; }
    public String getHeader() { return this.header.getText(); }
    /**
     * Loads line into out. When it starts with either of two constant prefixes, the text after its
     * first five characters is converted back into bytes in out through
     * IntFormatter.writeStringBytes. Any other line stays as it is.
     */
    public static void parseHeaderLine(String line, ByteSink out) {
        out.setText(line);
        if (out.startsWithText(AlgoNames.formatIntTriple07(345, 5, 84)) || out.startsWithText(AlgoNames.formatIntTriple07(350, 5, 61))) {
            // The remainder is copied into tmp first because out is reset before the conversion
            // writes into it.
            ByteSink tmp = new ByteSink();
            tmp.setText(out.stringFrom(5));
            out.reset();
            IntFormatter.writeStringBytes(tmp.getText(), out);
        }
    }
    public void setExtra(byte[] extraBytes) {
        this.extra.set(extraBytes);
    }
    /**
     * Kinds outside 0 to 5 give an empty name, and collectFields then leaves the kind field out.
     */
    public String keyKindName() {
        int kind = this.keyKind;
        if (kind == 0) {
            return KIND_0;
        } else if (kind == 1) {
            return KIND_1;
        } else if (kind == 2) {
            return KIND_2;
        } else if (kind == 3) {
            return KIND_3;
        } else if (kind == 4) {
            return KIND_4;
        } else if (kind == 5) {
            return KIND_5;
        }
        return "";
    }
    public boolean isKind3to5() {
        int kind = this.keyKind;
        return kind == 3 || kind == 4 || kind == 5;
    }
    /**
     * Clears the inherited state through reset(), then every buffer. format and keyKind go back to
     * 0, so formatName then returns FORMAT_0.
     */
    public void resetAll() {
        reset();
        this.header.reset();
        this.keyData.reset();
        this.ivData.reset();
        this.params.clear();
        this.extra.clear();
        this.flags = 0;
        this.format = 0;
        this.keyKind = 0;
        this.keyBits = 0;
    }
    /**
     * The header came as the compact form's encoded text (addExtra), which is then the whole
     * additional authenticated data: CcmCipher takes no other AAD with it, and requires one
     * without it.
     */
    public boolean isStreamMode() {
        return extras.length() > 0;
    }
    public boolean isSymmetricKind() {
        int kind = this.keyKind;
        return kind == 0 || kind == 1 || kind == 2;
    }
    @Override
    public void collectFields(Vector out) {
        // One scratch sink serves all fields and is reset before each use, so every field gets
        // only its own text.
        ByteSink tmp = new ByteSink();
        RecordBuilder.addFieldTo(out, AlgoNames.formatIntTriple07(237, 3, 111), this.formatName(), 2);
        String keyKind = this.keyKindName();
        if (!HexUtil.isBlank(keyKind)) {
            RecordBuilder.addFieldTo(out, AlgoNames.formatIntTriple07(240, 3, 52), keyKind, 2);
        }
        if (this.header.length() > 0) {
            RecordBuilder.addFieldTo(out, AlgoNames.formatIntTriple07(243, 3, 75), this.header.getText(), 2);
        }
        if (!this.params.isEmpty()) {
            tmp.reset();
            writeKeyParams(this.params, tmp);
            RecordBuilder.addFieldTo(out, AlgoNames.formatIntTriple07(246, 3, 91), tmp.getText(), 0);
        }
        if (this.keyData.length() > 0) {
            tmp.reset();
            IntFormatter.decodeBytes(this.keyData.toByteArray(), 0, this.keyData.length(), tmp);
            RecordBuilder.addFieldTo(out, AlgoNames.formatIntTriple07(249, 3, 42), tmp.getText(), 2);
        }
        if (this.ivData.length() > 0) {
            tmp.reset();
            IntFormatter.decodeBytes(this.ivData.toByteArray(), 0, this.ivData.length(), tmp);
            RecordBuilder.addFieldTo(out, AlgoNames.formatIntTriple07(252, 3, 37), tmp.getText(), 2);
        }
        if (this.flags > 0) {
            tmp.reset();
            tmp.appendInt(this.flags);
            RecordBuilder.addFieldTo(out, AlgoNames.formatIntTriple07(255, 3, 11), tmp.getText(), 3);
        }
        if (this.extra.length() > 0) {
            tmp.reset();
            IntFormatter.decodeBytes(this.extra.toByteArray(), 0, this.extra.length(), tmp);
            RecordBuilder.addFieldTo(out, AlgoNames.formatIntTriple07(258, 3, 107), tmp.getText(), 2);
        }
    }
    public String formatName() {
        int f = this.format;
        if (f == 0) {
            return FORMAT_0;
        } else if (f == 1) {
            return FORMAT_1;
        } else if (f == 2) {
            return FORMAT_2;
        } else if (f == 3) {
            return FORMAT_3;
        } else if (f == 4) {
            return FORMAT_4;
        } else if (f == 5) {
            return FORMAT_5;
        } else if (f == 6) {
            return FORMAT_6;
        } else if (f == 7) {
            return FORMAT_7;
        } else if (f == 8) {
            return FORMAT_8;
        } else if (f == 9) {
            return FORMAT_9;
        } else if (f == 10) {
            return FORMAT_10;
        } else if (f == 11) {
            return FORMAT_11;
        } else if (f == 12) {
            return FORMAT_12;
        } else if (f == 13) {
            return FORMAT_13;
        } else if (f == 14) {
            return FORMAT_14;
        } else if (f == 15) {
            return FORMAT_15;
        } else if (f == 16) {
            return FORMAT_16;
        }
        return "";
    }

    // Walks the numbered entries of the parsed document and fills the key components.
    public static void readKeyParams(JsonStreamer reader, BufferQueue out) {
        // attempt is raised before it is appended, so after the first constant name the lookups go
        // on with numbers 2, 3 and so on, each followed by ']'. The walk stops at the first number
        // the reader has no entry for.
        int attempt = 1;
        ByteSink storedName = new ByteSink();
        storedName.setText(reader.getTokenText());
        ByteSink tmp = new ByteSink();
        ByteSink predicate = new ByteSink();
        ByteSink stringText = new ByteSink();
        ByteSink formed = new ByteSink();
        predicate.setText(AlgoNames.formatIntTriple07(308, 3, 64));
        boolean found = reader.hasName(predicate.getText());
        while (found) {
            attempt++;
            stringText.setText(reader.getCurrentName());
            formed.setText(reader.getErrorText());
            // An entry with this name ends the walk when the reader reports non-empty error text
            // for it.
            if (stringText.equals(AlgoNames.formatIntTriple07(311, 3, 57))) {
                if (!formed.equals("")) {
                    break;
                }
            } else if (stringText.equals(AlgoNames.formatIntTriple07(314, 3, 119))) {
                // Only four names set the kind, to 0, 1, 2 or 10, the same codes writeKeyParams
                // accepts; any other value leaves the kind unchanged.
                if (formed.equals(AlgoNames.formatIntTriple07(317, 5, 107))) {
                    out.setKind(0);
                } else if (formed.equals(AlgoNames.formatIntTriple07(322, 5, 34))) {
                    out.setKind(1);
                } else if (formed.equals(AlgoNames.formatIntTriple07(327, 5, 104))) {
                    out.setKind(2);
                } else if (formed.equals(AlgoNames.formatIntTriple07(332, 9, 86))) {
                    out.setKind(10);
                }
            } else if (stringText.equals("")) {
                // The value text is turned back into bytes in tmp and copied out, so tmp can be
                // reused for the next entry.
                tmp.reset();
                IntFormatter.writeStringBytes(formed.getText(), tmp);
                byte[] bytes = tmp.toByteArray();
                int count = tmp.length();
                out.params.publicKey = HexUtil.subArray(bytes, 0, count);
            } else if (stringText.equals("")) {
                tmp.reset();
                IntFormatter.writeStringBytes(formed.getText(), tmp);
                byte[] bytes = tmp.toByteArray();
                int count = tmp.length();
                out.params.sharedKey = HexUtil.subArray(bytes, 0, count);
            } else if (stringText.equals("")) {
                tmp.reset();
                IntFormatter.writeStringBytes(formed.getText(), tmp);
                byte[] bytes = tmp.toByteArray();
                int count = tmp.length();
                out.params.secretKey = HexUtil.subArray(bytes, 0, count);
            }
            predicate.setText(AlgoNames.formatIntTriple07(341, 4, 14));
            predicate.appendInt(attempt);
            predicate.appendChar('\u005d');
            found = reader.hasName(predicate.getText());
        }
        // Gives the token text captured at entry back to the reader through setName.
        reader.setName(storedName.getText());
        formed.clear();
        tmp.clear();
    }

    /**
     * Parses input with JsonStreamer at level 3 with tree building on, adds "$" to its lexer after
     * the parse, and then lets readKeyParams fill out.
     */
    public static void writeNamedParams(String input, BufferQueue out) {
        JsonStreamer parser = new JsonStreamer(null, new Object());
        parser.setLevel(3);
        parser.rawText = input;
        parser.setBuildTree(true);
        parser.parse();
        parser.lexer.append("$");
        CryptoParams.readKeyParams(parser, out);
    }

    /**
     * Only kinds 0, 1, 2 and 10 are accepted. Any other kind throws CodecException 101 before
     * anything is written.
     */
    public static void writeKeyParams(BufferQueue input, ByteSink out) {
        String kindName;
        int kind = input.getIndex();

        if (kind == 0) {
            kindName = AlgoNames.formatIntTriple07(261, 5, 78);
        } else if (kind == 1) {
            kindName = AlgoNames.formatIntTriple07(266, 5, 39);
        } else if (kind == 2) {
            kindName = AlgoNames.formatIntTriple07(271, 5, 125);
        } else if (kind == 10) {
            kindName = AlgoNames.formatIntTriple07(276, 9, 121);
        } else {
            throw new CodecException(101, AlgoNames.formatIntTriple07(285, 17, 79));
        }

        JsonStreamer writer = new JsonStreamer(null, new Object());
        writer.beginObject();
        writer.writeNamedValue(AlgoNames.formatIntTriple07(302, 3, 125), "", 2);
        writer.writeNamedValue(AlgoNames.formatIntTriple07(305, 3, 62), kindName, 2);

        ByteSink numBuilder = new ByteSink();

        // A missing component becomes an empty array, so its entry is still written, with empty
        // text.
        byte[] nBytes = HexUtil.nullToEmptyBytes(input.params.publicKey);
        IntFormatter.decodeBytes(nBytes, 0, nBytes.length, numBuilder);
        String nStr = numBuilder.getText();
        writer.writeToken("", 4);
        writer.writeValue(nStr, 2);

        byte[] eBytes = HexUtil.nullToEmptyBytes(input.params.sharedKey);
        numBuilder.reset();
        IntFormatter.decodeBytes(eBytes, 0, eBytes.length, numBuilder);
        String eStr = numBuilder.getText();
        writer.writeToken("", 4);
        writer.writeValue(eStr, 2);

        // The secret component is written only when the parameters are not marked public-only.
        if (!input.isPublicOnly()) {
            byte[] dBytes = HexUtil.nullToEmptyBytes(input.params.secretKey);
            numBuilder.reset();
            IntFormatter.decodeBytes(dBytes, 0, dBytes.length, numBuilder);
            String dStr = numBuilder.getText();
            writer.writeToken("", 4);
            writer.writeValue(dStr, 2);
        }

        writer.endObject();
        // Appends to out instead of replacing it, which is why collectFields resets its sink
        // before the call.
        out.appendText(writer.getOutput());
    }
}
