package app.text;

/**
 * Asymmetric key material with curve-type helpers.
 */
public class KeyParams {

    /**
     * The first arguments chain in declaration order, each being the previous first plus second (0
     * + 19 = 19, 19 + 12 = 31), so the name suffixes do not follow that order.
     */
    public static final String TYPE_NAME_0 =
            IntFormatter2.formatVersion(0, 19, 94);

    public static final String TYPE_NAME_1 =
            IntFormatter2.formatVersion(19, 12, 96);

    public static final String TYPE_NAME_2 =
            IntFormatter2.formatVersion(31, 12, 54);

    public static final String TYPE_NAME_7 =
            IntFormatter2.formatVersion(43, 11, 3);

    public static final String TYPE_NAME_8 =
            IntFormatter2.formatVersion(54, 12, 42);

    public static final String TYPE_NAME_9 =
            IntFormatter2.formatVersion(66, 12, 116);

    public static final String TYPE_NAME_10 =
            IntFormatter2.formatVersion(78, 12, 126);

    public static final String TYPE_NAME_5 =
            IntFormatter2.formatVersion(90, 11, 45);

    public static final String TYPE_NAME_6 =
            IntFormatter2.formatVersion(101, 11, 71);

    public static final String TYPE_NAME_3 =
            IntFormatter2.formatVersion(112, 11, 127);

    public static final String TYPE_NAME_4 =
            IntFormatter2.formatVersion(123, 11, 110);

    /**
     * A 32-byte little-endian value whose only non-zero byte is the first, passed as the base
     * value to KeyMath.scalarMult25519.
     */
    public static final byte[] BASE_POINT_X25519 = {9, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * A 56-byte value with first byte 5, passed as the base value to KeyMath.scalarMult448; its
     * length matches the 56-byte type 6 key.
     */
    public static final byte[] BASE_POINT_X448 = {5, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /** Private key material (curve scalar) — may be null. */
    public byte[] secretKey = null;

    /** Public point — may be null until {@link #computeKeyPair} runs. */
    public byte[] publicKey = null;

    /** Second public coordinate — populated alongside the public point. */
    public byte[] sharedKey = null;

    /** Curve parameters resolved from {@link #type}. */
    public ParamSet curve = null;

    /** Public key bytes for types 3 to 6. */
    public byte[] signature = null;

    /** Private key bytes for types 3 to 6. */
    public byte[] encodedKey = null;

    /** Curve type code. */
    public int type = 0;

    /** Returns the key length implied by {@link #type}. */
    public int getKeyLength() {
        return getKeySizeForType(type);
    }

    /** True for types 3 and 4. */
    public boolean isSigningType() {
        return isType3() || isType4();
    }

    /** Returns true when the key is of type 4. */
    public boolean isType4() {
        return type == 4;
    }

    /** Resolves the curve-parameter set for the key. */
    public ParamSet getCurveParams() {
        int index = getCurveId();

        // Re-resolves whenever the cached set belongs to another index, so changing type without
        // clearing curve still picks the matching set.
        if (curve == null || curve.resolveIndex() != index) {
            curve = (ParamSet) ParamSet.registry.get(index);
        }

        return curve;
    }

    /** True for types 4 and 6. */
    public boolean isType4Or6() {
        return type == 4 || type == 6;
    }

    /** Returns true when the key is of type 6. */
    public boolean isType6() {
        return type == 6;
    }

    /** Returns true when the key is of type 3. */
    public boolean isType3() {
        return type == 3;
    }

    /** Copies fields from {@code other}. */
    public void copyFrom(KeyParams other, boolean copyPrivate) {
        type = other.type;

        // The curve set is shared by reference; only the byte arrays go through HexUtil.copyOf.
        curve = other.curve;

        if (other.signature != null) {
            signature = HexUtil.copyOf(other.signature);
        } else {
            signature = null;
        }

        if (other.publicKey != null) {
            publicKey = HexUtil.copyOf(other.publicKey);
        } else {
            publicKey = null;
        }

        if (other.sharedKey != null) {
            sharedKey = HexUtil.copyOf(other.sharedKey);
        } else {
            sharedKey = null;
        }

        // Without copyPrivate the private fields are cleared, not left at their old values.
        if (copyPrivate && other.secretKey != null) {
            secretKey = HexUtil.copyOf(other.secretKey);
        } else {
            secretKey = null;
        }

        if (copyPrivate && other.encodedKey != null) {
            encodedKey = HexUtil.copyOf(other.encodedKey);
        } else {
            encodedKey = null;
        }
    }

    /** True if this is type 3 or 5. */
    public boolean isType3Or5() {
        return type == 3 || type == 5;
    }

    /** Whether the key has its public material. */
    public boolean isComplete() {
        // Types 3 to 6 keep their public key in signature alone; the other types need both
        // coordinates non-empty.
        if (isType3Or5() || isType4Or6()) {
            return signature != null && signature.length > 0;
        }

        return publicKey != null && sharedKey != null &&
                publicKey.length > 0 && sharedKey.length > 0;
    }

    /** True when {@link #type} uses the coordinate-pair form. */
    public boolean isStandardSized() {
        // Among codes 0 to 10 only types 3 to 6 are left out; an unknown code such as -1 is also
        // false here.
        return type == 0 || type == 1 || type == 2 ||
                type == 10 || type == 9 ||
                type == 8 || type == 7;
    }

    /** Maps {@link #type} to a {@link ParamSet#registry} index. */
    public int getCurveId() {
        // Types sharing a curve share an index: 3 and 5 give 3, 4 and 6 give 4, while 8, 9 and 10
        // give 10, 12 and 14. Unknown codes give -1.
        switch (type) {
            case 0:
                return 0;

            case 1:
                return 1;

            case 2:
                return 2;

            case 3:
            case 5:
                return 3;

            case 4:
            case 6:
                return 4;

            case 7:
                return 7;

            case 8:
                return 10;

            case 9:
                return 12;

            case 10:
                return 14;
        }

        return -1;
    }

    /** True when the key is of type 5. */
    public boolean isType5() {
        return type == 5;
    }

    /** Returns true when private key material is present. */
    public boolean hasEncodedKey() {
        // For types 3 to 6 the private key lives in encodedKey, otherwise in secretKey.
        if (isType3Or5() || isType4Or6()) {
            return encodedKey != null && encodedKey.length > 0;
        }

        return secretKey != null && secretKey.length > 0;
    }

    /** Clears every key-material field. */
    public void reset() {
        secretKey = null;

        publicKey = null;

        sharedKey = null;

        signature = null;

        encodedKey = null;

        curve = null;

        // Type 0 is a valid code, so a reset key reads as type 0, not as unknown.
        type = 0;
    }

    /** Returns the type-name string. */
    public String getTypeName() {
        return nameOfType(type);
    }

    /**
     * Checks the public coordinates and the private scalar against
     * the curve parameters.
     */
    public static boolean isValidPublicKey(KeyParams k, boolean fullCheck) {
        int publicLength = k.publicKey == null ? 0 : k.publicKey.length;

        int sharedLength = k.sharedKey == null ? 0 : k.sharedKey.length;

        int secretLength = k.secretKey == null ? 0 : k.secretKey.length;

        boolean noPublicShared = publicLength == 0 || sharedLength == 0;

        boolean noSecret = secretLength == 0;

        boolean badPrivateMaterial = noSecret && (!noSecret || noPublicShared);

        if (badPrivateMaterial) {
            return false;
        }

        // Without fullCheck only presence is checked, never the values.
        if (!fullCheck) {
            return true;
        }

        boolean valid = false;

        ParamSet params = k.getCurveParams();

        BigNumber p = new BigNumber();
        BigNumber a = new BigNumber();
        BigNumber q = new BigNumber();
        BigNumber n = new BigNumber();
        BigNumber f = new BigNumber();
        BigNumber pub = new BigNumber();
        BigNumber shared = new BigNumber();
        BigNumber priv = new BigNumber();
        BigNumber x2 = new BigNumber();
        BigNumber y2 = new BigNumber();
        BigNumber orderMax = new BigNumber();

        try {
            // loadBits takes q for every later curve value and both coordinates, so q must be set
            // first.
            BigNumber.setBytes(params.keyPart1, 0,
                    params.keyPart1.length, q);

            BigNumber.setBytes(params.keyPart6, 0,
                    params.keyPart6.length, orderMax);

            ParamSet.loadBits(params.keyPart2, q, p);
            ParamSet.loadBits(params.keyPart3, q, a);
            ParamSet.loadBits(params.keyPart4, q, f);
            ParamSet.loadBits(params.keyPart5, q, n);

            if (publicLength > 0) {
                ParamSet.loadBits(k.publicKey, q, pub);
            }

            if (sharedLength > 0) {
                ParamSet.loadBits(k.sharedKey, q, shared);
            }

            if (secretLength > 0) {
                BigNumber.setBytes(k.secretKey, 0,
                        k.secretKey.length, priv);
            }

            if (publicLength > 0 && sharedLength > 0) {
                // Each coordinate must compare as -1 against q before the pair check runs.
                boolean btmode = params.mode == 24577;

                boolean numericValid = btmode
                        ? (BitCodec2.compareMod(pub, q, q) == -1)
                        && (BitCodec2.compareMod(shared, q, q) == -1)
                        : (BitCodec2.compareMod(pub, q, q) == -1)
                        && (BitCodec2.compareMod(shared, q, q) == -1);

                if (!numericValid) {
                    return false;
                }

                // Mode 24577 uses verifyPair and every other mode verifyPairAlt, matching the two
                // point-recovery paths below and in computeKeyPair.
                if (params.mode == 24577) {
                    if (!BitCodec2.verifyPair(pub, shared, p, a, q,
                            params.rounds)) {
                        return false;
                    }
                } else {
                    if (!BitCodec2.verifyPairAlt(pub, shared, p, a, q,
                            params.rounds)) {
                        return false;
                    }
                }

                valid = true;
            }

            if (secretLength > 0) {
                // The scalar must be strictly below orderMax; an equal value fails.
                if (!BigNumber.greaterThan(orderMax, priv)) {
                    return false;
                }

                // With both a scalar and coordinates, the point is recovered from the scalar and
                // each coordinate must match it modulo q.
                if (publicLength > 0 && sharedLength > 0) {
                    if (params.mode == 24577) {
                        CurveMath.ladderStep(f, n, q, p, priv,
                                params.rounds, x2, y2);

                        if (BitCodec2.compareMod(pub, x2, q) != 0) {
                            return false;
                        }

                        if (BitCodec2.compareMod(shared, y2, q) != 0) {
                            return false;
                        }
                    } else {
                        CurveMath.ladderStepFull(f, n, p, a, q, priv,
                                params.rounds, x2, y2);

                        if (BitCodec2.compareMod(pub, x2, q) != 0) {
                            return false;
                        }

                        if (BitCodec2.compareMod(shared, y2, q) != 0) {
                            return false;
                        }
                    }
                } else {
                    // A scalar with no coordinates passes after the range check alone.
                    valid = true;
                }
            }
        } catch (Exception e) {
            // Any exception while loading or checking yields false instead of propagating.
            valid = false;
        }

        return valid;
    }

    /**
     * Validates the key. Types 3 to 6 are checked through
     * {@link #verifySignature}, the others through
     * {@link #isValidPublicKey}. Returns false on any exception
     * rather than propagating it.
     */
    public boolean isValid(boolean fullCheck) {
        // -1 is what typeFromName returns for an unknown name.
        if (type == -1) {
            return false;
        }

        try {
            if (isType3Or5() || isType4Or6()) {
                return verifySignature(this, fullCheck);
            }

            return isValidPublicKey(this, fullCheck);
        } catch (Exception e) {
            return false;
        }
    }

    /** Computes the X448 public key from {@code seed}. */
    public static void computeX448Key(byte[] seed, byte[] publicOut)
            throws CryptoException {
        // Only the output length is checked here; the seed goes to scalarMult448 as given.
        if (publicOut.length != 56) {
            throw new CryptoException(
                    IntFormatter2.formatVersion(268, 24, 33));
        }

        KeyMath.scalarMult448(seed, BASE_POINT_X448, publicOut);
    }

    /**
     * Maps a type name back to its type code.
     * Returns {@code -1} for unknown names.
     */
    public static int typeFromName(String name) {
        // A null name throws NullPointerException; an unknown name gives -1, which isValid
        // rejects.
        if (name.equals(TYPE_NAME_0)) {
            return 0;
        }

        if (name.equals(TYPE_NAME_1)) {
            return 1;
        }

        if (name.equals(TYPE_NAME_2)) {
            return 2;
        }

        if (name.equals(TYPE_NAME_3)) {
            return 3;
        }

        if (name.equals(TYPE_NAME_4)) {
            return 4;
        }

        if (name.equals(TYPE_NAME_5)) {
            return 5;
        }

        if (name.equals(TYPE_NAME_6)) {
            return 6;
        }

        if (name.equals(TYPE_NAME_10)) {
            return 10;
        }

        if (name.equals(TYPE_NAME_9)) {
            return 9;
        }

        if (name.equals(TYPE_NAME_8)) {
            return 8;
        }

        if (name.equals(TYPE_NAME_7)) {
            return 7;
        }

        return -1;
    }

    /**
     * Computes the public key from the private material when it is
     * missing. Sets {@link #publicKey} and {@link #sharedKey} for the
     * coordinate-pair types, or {@link #signature} for types 3 to 6.
     */
    public void generatePublicKey() {
        // Nothing to do without private material, or when the public material is already present.
        if (!hasEncodedKey()) {
            return;
        }

        if (isComplete()) {
            return;
        }

        try {
            if (isStandardSized()) {
                computeKeyPair(this);
            } else {
                // getKeyLength gives 32, 57, 32 and 56 for types 3 to 6, the exact output sizes
                // the compute methods require; any other size makes them throw.
                signature = new byte[getKeyLength()];
                if (isType3()) {
                    computeEd25519Key(encodedKey, signature);
                } else if (isType4()) {
                    computeEd448Key(encodedKey, signature);
                } else if (isType5()) {
                    computeX25519Key(encodedKey, signature);
                } else if (isType6()) {
                    computeX448Key(encodedKey, signature);
                }
            }
        } catch (CryptoException e) {
            // Crypto failures leave this method as CodecException.
            throw new CodecException(e);
        }
    }

    /**
     * Checks the lengths of {@link #signature} and {@link #encodedKey};
     * when {@code performSign} is set and both are present, derives the
     * public key from {@link #encodedKey} again and compares it with
     * {@link #signature}. Returns {@code false} on any exception.
     */
    public static boolean verifySignature(KeyParams k, boolean performSign) {
        byte[] signatureBytes = k.signature;

        byte[] seed = k.encodedKey;

        boolean seedPresent = (signatureBytes != null)
                && (signatureBytes.length > 0);

        boolean seedAlt = (seed != null) && (seed.length > 0);

        // With neither array present the key fails; with only one present, only its length is
        // checked.
        if (!seedPresent && !seedAlt) {
            return false;
        }

        int expected = k.getKeyLength();

        // Example: type 4 expects 57 bytes, so a 56-byte signature fails even without performSign.
        boolean ok = !seedPresent
                || (signatureBytes.length == expected);

        if (seedAlt) {
            ok = ok && (seed.length == expected);
        }

        try {
            // The derivation comparison runs only when both arrays exist and every length matched.
            if (ok && performSign && seedPresent && seedAlt) {
                byte[] derived = new byte[k.getKeyLength()];

                if (k.isType3()) {
                    computeEd25519Key(seed, derived);
                } else if (k.isType4()) {
                    computeEd448Key(seed, derived);
                } else if (k.isType5()) {
                    computeX25519Key(seed, derived);
                } else if (!k.isType6()) {
                    // Only types 3 to 6 can be re-derived; any other type fails here.
                    return false;
                } else {
                    computeX448Key(seed, derived);
                }

                ok = ok && HexUtil.bytesEqual(k.signature, derived);
            }
        } catch (Exception e) {
            ok = false;
        }

        return ok;
    }

    /**
     * Left-pads with zeros, or strips leading zero bytes, so
     * {@code data} is {@code expectedLength} bytes where possible.
     */
    public static byte[] padKey(byte[] data, int expectedLength) {
        // Null and correctly sized input come back as the same array.
        if (data == null || data.length == expectedLength) {
            return data;
        }

        if (data.length < expectedLength) {
            ByteBuilder builder = new ByteBuilder();

            // Example: {1} with expectedLength 3 becomes {0, 0, 1}.
            while (builder.length + data.length < expectedLength) {
                builder.appendByte((byte) 0);
            }

            builder.appendAll(data);

            return builder.toByteArray();
        }

        // Only leading zero bytes are removed, so {1, 2, 3} with expectedLength 2 stays at 3
        // bytes, while {0, 0, 1} becomes {0, 1}.
        while (data.length > 0 && data[0] == 0 &&
                data.length > expectedLength) {
            data = DigestRegistry.stripLeadingZero(data);
        }

        return data;
    }

    /**
     * Derives {@code publicKey} and {@code sharedKey} from
     * {@code secretKey} using the curve parameters; mode 24577 takes
     * its own point-recovery path.
     */
    public static void computeKeyPair(KeyParams k)
            throws CryptoException {
        // For the coordinate-pair types this checks secretKey, which is read below.
        if (!k.hasEncodedKey()) {
            throw new CryptoException(
                    IntFormatter2.formatVersion(175, 15, 18));
        }

        ParamSet params = k.getCurveParams();

        BigNumber p = new BigNumber();
        BigNumber a = new BigNumber();
        BigNumber q = new BigNumber();
        BigNumber priv = new BigNumber();
        BigNumber n = new BigNumber();
        BigNumber f = new BigNumber();
        BigNumber x = new BigNumber();
        BigNumber y2 = new BigNumber();

        BigNumber.setBytes(params.keyPart1, 0,
                params.keyPart1.length, q);

        ParamSet.loadBits(params.keyPart2, q, p);

        ParamSet.loadBits(params.keyPart3, q, a);

        ParamSet.loadBits(params.keyPart4, q, f);

        ParamSet.loadBits(params.keyPart5, q, n);

        BigNumber.setBytes(k.secretKey, 0, k.secretKey.length, priv);

        int byteLen;

        if (params.mode == 24577) {
            // Example: a 521-bit keyPart1 gives 66 bytes here but 65 in the other branch; a
            // 256-bit one gives 32 in both.
            byteLen = (ParamSet.bitLength(params.keyPart1) + 7) >>> 3;

            CurveMath.ladderStep(f, n, q, p, priv, params.rounds, x, y2);
        } else {
            byteLen = ((ParamSet.bitLength(params.keyPart1) + 7) - 1) >>> 3;

            CurveMath.ladderStepFull(f, n, p, a, q, priv, params.rounds, x,
                    y2);
        }

        // Both coordinates are written with the same byteLen.
        k.publicKey = CurveMath.toFixedBytes(x, byteLen);

        k.sharedKey = CurveMath.toFixedBytes(y2, byteLen);
    }

    /**
     * Derives the X25519 public key from {@code seed} with the
     * {@code BASE_POINT_X25519} base value.
     */
    public static void computeX25519Key(byte[] seed, byte[] publicOut)
            throws CryptoException {
        // Only the output length is checked here; the seed goes to scalarMult25519 as given.
        if (publicOut.length != 32) {
            throw new CryptoException(
                    IntFormatter2.formatVersion(244, 24, 94));
        }

        KeyMath.scalarMult25519(seed, BASE_POINT_X25519, publicOut);
    }

    /**
     * Derives the Ed448 public key from {@code seed}: hashes the seed
     * to 912 bits, clamps the result and encodes the derived point.
     */
    public static void computeEd448Key(byte[] seed, byte[] publicOut)
            throws CryptoException {
        // Seed and output must both be exactly 57 bytes.
        if (seed.length != 57 || publicOut.length != 57) {
            throw new CryptoException(
                    IntFormatter2.formatVersion(190, 24, 39));
        }

        WordBuffers fieldBuffer = new WordBuffers();

        int[] scalar = new int[14];

        HashSponge hash = new Keccak();

        // 912 bits is 114 bytes of digest output.
        hash.offset = 912;

        byte[] digest = hash.processRange(seed, 0, 57);

        // Clears the two low bits of byte 0 and sets the top bit of byte 55.
        digest[0] = (byte) (digest[0] & 0xFC);

        digest[55] = (byte) (digest[55] | 0x80);

        KeyMath.unpackWords(scalar, digest);

        KeyMath.loadWords(fieldBuffer, scalar);

        KeyMath.encodePoint448(publicOut, fieldBuffer);
    }

    /**
     * Derives the Ed25519 public key from {@code seed}: hashes the
     * seed, clamps the low half and encodes the derived point.
     */
    public static void computeEd25519Key(byte[] seed, byte[] publicOut)
            throws CryptoException {
        // Seed and output must both be exactly 32 bytes.
        if (seed.length != 32 || publicOut.length != 32) {
            throw new CryptoException(
                    IntFormatter2.formatVersion(214, 24, 15));
        }

        DigestSet digestSet = new DigestSet();

        byte[] digest = DigestRegistry
                .getSpecByName(IntFormatter2.formatVersion(238, 6, 33))
                .processRange(seed, 0, seed.length);

        // Clears the three low bits of byte 0, then clears the top bit of byte 31 and sets the bit
        // below it.
        digest[0] = (byte) (digest[0] & 0xF8);

        digest[31] = (byte) ((digest[31] & 0x3F) | 0x40);

        KeyMath.decodePoint(digestSet, digest);

        KeyMath.encodePoint(publicOut, digestSet);
    }

    /**
     * Maps a type code to its key length in bytes; -1 for unknown codes.
     */
    public static int getKeySizeForType(int type) {
        // Types 3, 5 and 10 share the 32-byte length of type 0; type 2 needs 66.
        if (type == 0) {
            return 32;
        }

        if (type == 1) {
            return 48;
        }

        if (type == 2) {
            return 66;
        }

        if (type == 3) {
            return 32;
        }

        if (type == 4) {
            return 57;
        }

        if (type == 5) {
            return 32;
        }

        if (type == 6) {
            return 56;
        }

        if (type == 10) {
            return 32;
        }

        if (type == 9) {
            return 28;
        }

        if (type == 8) {
            return 24;
        }

        if (type == 7) {
            return 20;
        }

        return -1;
    }

    /**
     * Pads {@link #publicKey} and {@link #sharedKey} to the curve's
     * byte length and encodes them for the curve. The result is the
     * input form of {@link #importKey(byte[])}.
     */
    public byte[] exportKey(boolean isEd) {
        try {
            ParamSet params = getCurveParams();

            int byteLength = params.byteLength();

            // The fields are replaced by their padded forms, so exporting changes the key's stored
            // arrays.
            publicKey = padKey(publicKey, byteLength);

            sharedKey = padKey(sharedKey, byteLength);

            // isEd is passed through; the last flag is always false here.
            return ParamSet.encodeBlock(publicKey, sharedKey, params,
                    isEd, false);
        } catch (Exception e) {
            throw new CodecException(e);
        }
    }

    /**
     * Populates {@link #publicKey} and {@link #sharedKey} by
     * decoding {@code blob} via {@link ParamSet#decodeBlock(byte[], int, int, ParamSet, byte[][], byte[][])}.
     * The output arrays are allocated to the curve's byte length.
     */
    public void importKey(byte[] blob) {
        int blobLength = blob.length;

        ParamSet params = getCurveParams();

        int byteLength = params.byteLength();

        byte[][] pubOut = new byte[1][];

        byte[][] sharedOut = new byte[1][];

        // Outputs are allocated to the curve's byte length before decoding.
        pubOut[0] = new byte[byteLength];

        sharedOut[0] = new byte[byteLength];

        try {
            ParamSet.decodeBlock(blob, 0, blobLength, params, pubOut,
                    sharedOut);
            // The fields change only after decoding succeeds; a failure leaves them as they were.
            publicKey = pubOut[0];
            sharedKey = sharedOut[0];
        } catch (Exception e) {
            throw new CodecException(e);
        }
    }

    /**
     * Maps a type code to its type-name string; empty for unknown codes.
     */
    public static String nameOfType(int i) {
        if (i == 0) {
            return TYPE_NAME_0;
        }
        if (i == 1) {
            return TYPE_NAME_1;
        }
        if (i == 2) {
            return TYPE_NAME_2;
        }
        if (i == 3) {
            return TYPE_NAME_3;
        }
        if (i == 4) {
            return TYPE_NAME_4;
        }
        if (i == 5) {
            return TYPE_NAME_5;
        }
        if (i == 6) {
            return TYPE_NAME_6;
        }
        if (i == 10) {
            return TYPE_NAME_10;
        }
        if (i == 9) {
            return TYPE_NAME_9;
        }
        if (i == 8) {
            return TYPE_NAME_8;
        }
        if (i == 7) {
            return TYPE_NAME_7;
        }
        return "";
    }

    /** Sets the type of this key from its type name. */
    public void setTypeName(String name) {
        // An unknown name sets type to -1, which isValid rejects.
        type = typeFromName(name);
    }
}
