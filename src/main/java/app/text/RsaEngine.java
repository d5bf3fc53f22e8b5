/*
 * Implements RSA over BigInteger: raw public and private modular exponentiation, plus PKCS#1 v1.5
 * block padding for encryption and signatures, OAEP encryption padding and PSS signatures. setKey
 * fills the public key fields from a KeyMaterial and derives the CRT values it can, so it has to
 * run before any other operation; until then modulus is null and every operation throws
 * CryptoException. The padding methods build or check a block of the modulus byte length, then
 * pass it through applyPublic or applyPrivate. applyPrivate uses the CRT path when all five CRT
 * values are set, and the private exponent otherwise.
 */
package app.text;

import com.nsoftware.ipworks3ds.sdk.exception.InvalidInputException;

import java.math.BigInteger;

/**
 * The inherited size field holds the modulus length in bits and entries holds the key-size ranges
 * checked by setKey; both are set here and in setKey.
 */
public class RsaEngine extends AsymmetricCipher {
    /**
     * These five tables are used by encodeBlock and decodeBlock in place of hashing the label when
     * no label is given, chosen by whichever one's length (20, 28, 32, 48 or 64 bytes) equals
     * hashLen.
     */
    public static final byte[] DEFAULT_LABEL_SHA1 = {
        (byte) 0xda, (byte) 0x39, (byte) 0xa3, (byte) 0xee, (byte) 0x5e, (byte) 0x6b, (byte) 0x4b, (byte) 0x0d,
        (byte) 0x32, (byte) 0x55, (byte) 0xbf, (byte) 0xef,
        (byte) 0x95, (byte) 0x60, (byte) 0x18, (byte) 0x90, (byte) 0xaf, (byte) 0xd8, (byte) 0x07, (byte) 0x09 };
    public static final byte[] DEFAULT_LABEL_SHA224 = {
        (byte) 0xd1, (byte) 0x4a, (byte) 0x02, (byte) 0x8c, (byte) 0x2a, (byte) 0x3a, (byte) 0x2b, (byte) 0xc9,
        (byte) 0x47, (byte) 0x61, (byte) 0x02, (byte) 0xbb,
        (byte) 0x28, (byte) 0x82, (byte) 0x34, (byte) 0xc4, (byte) 0x15, (byte) 0xa2, (byte) 0xb0, (byte) 0x1f,
        (byte) 0x82, (byte) 0x8e, (byte) 0xa6, (byte) 0x2a, (byte) 0xc5, (byte) 0xb3, (byte) 0xe4, (byte) 0x2f };
    public static final byte[] DEFAULT_LABEL_SHA256 = {
        (byte) 0xe3, (byte) 0xb0, (byte) 0xc4, (byte) 0x42, (byte) 0x98, (byte) 0xfc, (byte) 0x1c, (byte) 0x14,
        (byte) 0x9a, (byte) 0xfb, (byte) 0xf4, (byte) 0xc8,
        (byte) 0x99, (byte) 0x6f, (byte) 0xb9, (byte) 0x24, (byte) 0x27, (byte) 0xae, (byte) 0x41, (byte) 0xe4,
        (byte) 0x64, (byte) 0x9b, (byte) 0x93, (byte) 0x4c,
        (byte) 0xa4, (byte) 0x95, (byte) 0x99, (byte) 0x1b, (byte) 0x78, (byte) 0x52, (byte) 0xb8, (byte) 0x55 };
    public static final byte[] DEFAULT_LABEL_SHA384 = {
        (byte) 0x38, (byte) 0xb0, (byte) 0x60, (byte) 0xa7, (byte) 0x51, (byte) 0xac, (byte) 0x96, (byte) 0x38,
        (byte) 0x4c, (byte) 0xd9, (byte) 0x32, (byte) 0x7e,
        (byte) 0xb1, (byte) 0xb1, (byte) 0xe3, (byte) 0x6a, (byte) 0x21, (byte) 0xfd, (byte) 0xb7, (byte) 0x11,
        (byte) 0x14, (byte) 0xbe, (byte) 0x07, (byte) 0x43,
        (byte) 0x4c, (byte) 0x0c, (byte) 0xc7, (byte) 0xbf, (byte) 0x63, (byte) 0xf6, (byte) 0xe1, (byte) 0xda,
        (byte) 0x27, (byte) 0x4e, (byte) 0xde, (byte) 0xbf,
        (byte) 0xe7, (byte) 0x6f, (byte) 0x65, (byte) 0xfb, (byte) 0xd5, (byte) 0x1a, (byte) 0xd2, (byte) 0xf1,
        (byte) 0x48, (byte) 0x98, (byte) 0xb9, (byte) 0x5b };
    public static final byte[] DEFAULT_LABEL_SHA512 = {
        (byte) 0xcf, (byte) 0x83, (byte) 0xe1, (byte) 0x35, (byte) 0x7e, (byte) 0xef, (byte) 0xb8, (byte) 0xbd,
        (byte) 0xf1, (byte) 0x54, (byte) 0x28, (byte) 0x50,
        (byte) 0xd6, (byte) 0x6d, (byte) 0x80, (byte) 0x07, (byte) 0xd6, (byte) 0x20, (byte) 0xe4, (byte) 0x05,
        (byte) 0x0b, (byte) 0x57, (byte) 0x15, (byte) 0xdc,
        (byte) 0x83, (byte) 0xf4, (byte) 0xa9, (byte) 0x21, (byte) 0xd3, (byte) 0x6c, (byte) 0xe9, (byte) 0xce,
        (byte) 0x47, (byte) 0xd0, (byte) 0xd1, (byte) 0x3c,
        (byte) 0x5d, (byte) 0x85, (byte) 0xf2, (byte) 0xb0, (byte) 0xff, (byte) 0x83, (byte) 0x18, (byte) 0xd2,
        (byte) 0x87, (byte) 0x7e, (byte) 0xec, (byte) 0x2f,
        (byte) 0x63, (byte) 0xb9, (byte) 0x31, (byte) 0xbd, (byte) 0x47, (byte) 0x41, (byte) 0x7a, (byte) 0x81,
        (byte) 0xa5, (byte) 0x38, (byte) 0x32, (byte) 0x7a,
        (byte) 0xf9, (byte) 0x27, (byte) 0xda, (byte) 0x3e };

    /**
     * These DigestInfo prefixes come from getDigestPrefix. padSignature and verifyBlock compare
     * each one's last byte with the length of the data they pad or check.
     */
    public static final byte[] DER_MD2 = {
        0x30, 0x20, 0x30, 0x0c, 0x06, 0x08, 0x2a, (byte) 0x86,
        0x48, (byte) 0x86, (byte) 0xf7, 0x0d, 0x02, 0x02, 0x05, 0x00,
        0x04, 0x10 };

    public static final byte[] DER_MD5 = {
        0x30, 0x20, 0x30, 0x0c, 0x06, 0x08, 0x2a, (byte) 0x86,
        0x48, (byte) 0x86, (byte) 0xf7, 0x0d, 0x02, 0x05, 0x05, 0x00,
        0x04, 0x10 };

    public static final byte[] DER_SHA1 = {
        0x30, 0x21, 0x30, 0x09, 0x06, 0x05, 0x2b, 0x0e,
        0x03, 0x02, 0x1a, 0x05, 0x00, 0x04, 0x14, };

    public static final byte[] DER_SHA256 = {
        0x30, 0x31, 0x30, 0x0d, 0x06, 0x09, 0x60, (byte) 0x86, (byte) 0x48, 0x01,
        0x65, 0x03, 0x04, 0x02, 0x01, 0x05, 0x00, 0x04,
        0x20
    };

    public static final byte[] DER_SHA384 = {
        0x30, 0x41, 0x30, 0x0d, 0x06, 0x09, 0x60, (byte) 0x86, (byte) 0x48, 0x01,
        0x65, 0x03, 0x04, 0x02, 0x02, 0x05, 0x00, 0x04,
        0x30
    };

    public static final byte[] DER_SHA512 = {
        0x30, 0x51, 0x30, 0x0d, 0x06, 0x09, 0x60, (byte) 0x86, (byte) 0x48, 0x01,
        0x65, 0x03, 0x04, 0x02, 0x03, 0x05, 0x00, 0x04,
        0x40
    };

    public static final byte[] DER_SHA224 = {
        0x30, 0x2d, 0x30, 0x0d, 0x06, 0x09, 0x60, (byte) 0x86, (byte) 0x48, 0x01,
        0x65, 0x03, 0x04, 0x02, 0x04, 0x05, 0x00, 0x04,
        0x1c
    };

    public static final byte[] DER_RIPEMD160 = {
            0x30, 0x21, 0x30, 0x09, 0x06, 0x05, 0x2b, 0x24, 0x03,
            0x02, 0x01, 0x05, 0x00, 0x04, 0x14
    };

    /**
     * Returned by getDigestPrefix and recognised by reference (prefix != NO_LABEL) in padSignature
     * and verifyBlock, so those methods need this exact array object, not an equal copy. Its
     * single byte still goes through the last-byte length check.
     */
    public static final byte[] NO_LABEL = { (byte) 0x24 };

    public static final byte[] EMPTY_BYTES = new byte[0];

    /**
     * Shared message for the three PKCS#1 v1.5 unpadding rejections in decodeBlock.
     */
    public static final String BAD_PADDING_MESSAGE = IntFormatter3.formatIntsF( 0, 126, 55 );

    /**
     * Key components. A null field means the component is absent. setKey replaces every one of
     * them, and the CRT fields are only used when all five are non-null.
     */
    public BigInteger modulus = null;
    public BigInteger publicExponent = null;
    public BigInteger privateExponent = null;
    public BigInteger primeP = null;
    public BigInteger primeQ = null;
    public BigInteger crtCoefficient = null;
    public BigInteger primeExponentP = null;
    public BigInteger primeExponentQ = null;

    /**
     * When true, setKey rejects a modulus whose bit length falls outside the ranges in entries.
     */
    public boolean strictKeySize = false;

    /**
     * size starts at 1024 bits and is replaced by the real modulus bit length in setKey. entries
     * is the range list that setKey checks only when strictKeySize is set.
     */
    public RsaEngine() {
        super();
        entries = new Triplet[] { new Triplet(384, 4096, 8) };
        size = 1024;
    }

    // Support methods

    // returns the DER DigestInfo prefix for the digest name, compared in upper case
    public static byte[] getDigestPrefix(final String digestName) throws CryptoException {
        // Upper-casing makes the lookup case-insensitive. A null name stays null and then takes
        // the first branch, giving DER_SHA1.
        String digest;
        if (digestName != null)
            digest = digestName.toUpperCase();
        else
            digest = null;

        byte[] prefix;
        if (digest == null || digest.equals(IntFormatter3.formatIntsF( 143, 4, 72 )))
            prefix = DER_SHA1;
        else if (digest.equals(IntFormatter3.formatIntsF( 147, 3, 85 )))
            prefix = DER_MD5;
        else if (digest.equals(IntFormatter3.formatIntsF( 150, 3, 18 )))
            prefix = DER_MD2;
        else if (digest.equals(IntFormatter3.formatIntsF( 153, 6, 40 )))
            prefix = DER_SHA256;
        else if (digest.equals(IntFormatter3.formatIntsF( 159, 6, 75 )))
            prefix = DER_SHA384;
        else if (digest.equals(IntFormatter3.formatIntsF( 165, 6, 57 )))
            prefix = DER_SHA512;
        else if (digest.equals(IntFormatter3.formatIntsF( 171, 6, 21 )))
            prefix = DER_SHA224;
        else if (digest.equals(IntFormatter3.formatIntsF( 177, 9, 101 )) || digest.equals(IntFormatter3.formatIntsF( 186, 10, 17 )))
            prefix = DER_RIPEMD160;
        else if (digest.equals(IntFormatter3.formatIntsF( 196, 7, 31 )))
            prefix = NO_LABEL;
        else
            throw new CryptoException(IntFormatter3.formatIntsF( 203, 17, 0 ));

        // The static array itself is returned, not a copy, so callers must not modify it.
        // padSignature and verifyBlock depend on that identity to detect NO_LABEL.
        return prefix;
    }

    /**
     * Computes block^e mod n, reading block as an unsigned big-endian number. The result is
     * left-padded to size/8 bytes: with a 1024-bit key, a 126-byte result gets two leading zeros
     * to make 128. A longer result is returned as it is.
     */
    public final byte[] applyPublic(final byte[] block) throws CryptoException {
        if (modulus == null || publicExponent == null)
            throw new CryptoException(IntFormatter3.formatIntsF( 244, 49, 105 ));

        BigInteger m = new BigInteger(1, block);
        BigInteger r = m.modPow(publicExponent, modulus);

        byte[] result = DigestRegistry.toUnsignedBytes(r);

        // size is in bits because setKey stores modulus.bitLength(), so dividing by 8 gives the
        // output length in bytes.
        int n = size / 8;
        if (result.length < n) {
            // Pad out with leading zeroes
            byte[] temp = new byte[n];
            System.arraycopy(result, 0, temp, n - result.length, result.length);
            result = temp;
        }

        return result;
    }

    /**
     * At least one complete private form must be present: the private exponent with the modulus,
     * or p, q and the CRT coefficient. Otherwise the call throws before doing any arithmetic.
     */
    public final byte[] applyPrivate(final byte[] block) throws CryptoException {
        // Passing this check with only p, q and the coefficient is still not enough for the CRT
        // branch, which also needs both prime exponents. Without them the next check throws.
        if ((privateExponent == null || modulus == null)
                && (primeP == null || primeQ == null || crtCoefficient == null))
            throw new CryptoException(IntFormatter3.formatIntsF( 293, 50, 124 ));

        BigInteger m = new BigInteger(1, block);
        BigInteger r;
        // Any missing CRT value sends the computation to the plain c^d mod n path, which needs
        // privateExponent and modulus.
        if (primeExponentP == null || primeExponentQ == null || primeP == null
                || primeQ == null || crtCoefficient == null) {
            if (privateExponent == null || modulus == null)
                throw new CryptoException(IntFormatter3.formatIntsF( 343, 50, 29 ));

            r = m.modPow(privateExponent, modulus);
        } else {
            // Chinese Remainder Theorem
            BigInteger m1 = m.modPow(primeExponentP, primeP);
            BigInteger m2 = m.modPow(primeExponentQ, primeQ);
            // Garner recombination: h = qInv*(m1-m2) mod p and r = m2 + q*h. BigInteger.mod never
            // returns a negative value, so a negative m1-m2 still works. Example with p=5, q=3,
            // dP=3, dQ=1, qInv=2 and c=7: m1=343 mod 5=3, m2=7 mod 3=1, h=(3-1)*2 mod 5=4,
            // r=1+3*4=13, which equals 7^3 mod 15.
            BigInteger h = m1.subtract(m2);
            h = h.multiply(crtCoefficient);
            h = h.mod(primeP);
            h = primeQ.multiply(h);
            r = m2.add(h);
        }

        // toByteArray is minimal and signed, so the result can be shorter than the modulus.
        // Callers left-pad it themselves, using leftPad or, in decodeBlock, an explicit copy.
        byte[] result = r.toByteArray();
        // A leading zero appears only when the top bit of the next byte is set. Removing it keeps
        // the result unsigned.
        if (result[0] == 0) {
            // drop the sign byte added by toByteArray
            byte[] tmp = new byte[result.length - 1];
            System.arraycopy(result, 1, tmp, 0, tmp.length);
            result = tmp;
        }

        return result;
    }

    /**
     * Builds a PKCS#1 v1.5 signature block 00 01 FF..FF 00 prefix data and signs it with
     * applyPrivate. The last byte of prefix must equal data.length. prefix must not be null, since
     * its length is read before any check.
     */
    public final byte[] padSignature(final byte[] data, final byte[] prefix) throws CryptoException {
        if (data == null)
            throw new InvalidInputException(IntFormatter3.formatIntsF( 897, 7, 109 ));

        if (prefix.length > 0 && data.length != prefix[prefix.length - 1])
            throw new CryptoException(IntFormatter3.formatIntsF( 904, 18, 91 ));

        if (modulus == null)
            throw new CryptoException(IntFormatter3.formatIntsF( 922, 23, 62 ));

        // The block length is the modulus length rounded up to whole bytes. For a 1024-bit
        // modulus, (1024+7)/8 gives 128.
        int size = (modulus.bitLength() + 7) / 8; // in octets
        // The 11 bytes cover the two header bytes, the zero separator and at least eight 0xFF
        // bytes.
        if (size < prefix.length + data.length + 11)
            throw new CryptoException(IntFormatter3.formatIntsF( 945, 34, 124 ));

        byte[] block = new byte[size];
        int padLength;

        // The new array is all zeros, so block[0] and the separator before the prefix are already
        // zero. Only the block-type byte and the padding are written.
        block[1] = (byte) 1;
        // Example with size 128, a 19-byte prefix and 32 data bytes: padLength = 128-19-32 = 77.
        // 0xFF fills indexes 2..75, index 76 stays zero, the prefix occupies 77..95 and the data
        // 96..127.
        if (prefix != NO_LABEL) {
            padLength = size - prefix.length - data.length;
            for (int i = 2; i < (padLength - 1); i++)
                block[i] = (byte) 0xFF;

            System.arraycopy(prefix, 0, block, padLength, prefix.length);
            System.arraycopy(data, 0, block, padLength + prefix.length,
                    data.length);
        } else {
            // Example with NO_LABEL, size 128 and 36 data bytes: padLength = 89. 0xFF fills
            // indexes 2..90, index 91 stays zero as the separator, and the data occupies 92..127.
            padLength = size - data.length - 3; // 2 bytes (bt, pad) + 1 byte
                                                // (0)
            for (int i = 2; i < (padLength + 2); i++)
                block[i] = (byte) 0xFF;

            System.arraycopy(data, 0, block, padLength + 3, data.length);
        }

        // The signature is left-padded to the full modulus byte length because applyPrivate can
        // return fewer bytes.
        return leftPad(applyPrivate(block), size);
    }

    /**
     * Returns the same array, not a copy, when it is already at least newLen long. Otherwise it
     * right-aligns the bytes in a zero-filled array: three bytes with newLen 5 become 00 00 b0 b1
     * b2.
     */
    public final byte[] leftPad(final byte[] bytes, final int newLen) {
        byte[] result = bytes;
        if (result.length < newLen) {
            byte[] temp = new byte[newLen];
            System.arraycopy(result, 0, temp, newLen - result.length,
                    result.length);
            result = temp;
        }

        return result;
    }

    // Encryption padding

    /**
     * Encrypts with the public key set by {@link #setKey(KeyMaterial)}, using
     * either OAEP or PKCS#1 v1.5 padding. The other params only make sense
     * with OAEP.
     * 
     * @param in the data to be enciphered.
     * @param useOaep true for OAEP padding, false for PKCS#1 v1.5 padding.
     * @param oaepLabel the optional label. Not used for PKCS#1 v1.5 padding.
     * @param oaepHash the digest, either a BlockCipher object or its name as
     *            string.
     * @param mgfName the Mask Generation Function name.
     * @return the enciphered bytes.
     * @throws CryptoException if an error occurred.
     */
    public byte[] encodeBlock(final byte[] in, final boolean useOaep, final byte[] oaepLabel,
            final Object oaepHash, final String mgfName) throws CryptoException {
        // Both branches replace input with a padded block of the modulus byte length and finish
        // with applyPublic. The null and modulus checks are repeated in each branch.
        byte[] input = in;
        if (useOaep) {
            if (input == null)
                throw new InvalidInputException(IntFormatter3.formatIntsF( 581, 3, 61 ));

            if (modulus == null)
                throw new CryptoException(IntFormatter3.formatIntsF( 584, 23, 36 ));

            // "encode the message" (EM) or data block
            // 1. step 3 - message to encode (M) must be <= emLen - 2 * hLen - 2
            // 2. step 4 - hash the label
            BlockCipher oaepDigest = null;
            int hashLen;
            // Without a digest, the hash length defaults to 20 bytes, and any label is hashed with
            // Sha1Digest below.
            if (oaepHash != null) {
                oaepDigest = resolveDigest(oaepHash);
                hashLen = DigestRegistry.getSpecLength(oaepDigest) / 8;
            } else
                hashLen = 20;

            int emLen = (modulus.bitLength() + 7) / 8;
            int inLen = input.length;
            // Example with a 1024-bit modulus and hashLen 20: emLen is 128, so the message can be
            // at most 128-40-2 = 86 bytes.
            if (inLen > emLen - 2 * hashLen - 2)
                throw new CryptoException(IntFormatter3.formatIntsF( 607, 17, 93 ));

            // 3. step 5 - generate the padding PS
            int dbLen = emLen - hashLen - 1;
            byte[] db = new byte[dbLen];

            byte[] hash;
            // With no label, or an empty one, a precomputed table is used instead of hashing. A
            // hash length other than the five listed falls back to the 20-byte table.
            if (oaepLabel == null || oaepLabel.length <= 0) {
                if (hashLen == 20)
                    hash = DEFAULT_LABEL_SHA1;
                else if (hashLen == 28)
                    hash = DEFAULT_LABEL_SHA224;
                else if (hashLen == 32)
                    hash = DEFAULT_LABEL_SHA256;
                else if (hashLen == 48)
                    hash = DEFAULT_LABEL_SHA384;
                else if (hashLen == 64)
                    hash = DEFAULT_LABEL_SHA512;
                else
                    hash = DEFAULT_LABEL_SHA1;
            } else if (oaepDigest != null)
                hash = oaepDigest.processAll(oaepLabel);
            else
                hash = new Sha1Digest().processAll(oaepLabel);

            // DB is laid out as lHash || zero padding || 01 || M. The zero padding comes from the
            // fresh array.
            System.arraycopy(hash, 0, db, 0, hash.length);

            // 4. step 6-7 - get the one byte delimiter and write message
            int index = hashLen + (emLen - inLen - 2 * hashLen - 2);
            // index = emLen - inLen - hashLen - 2. Example with emLen 128, hashLen 20 and a
            // 10-byte message: dbLen is 107, index is 96, the 0x01 goes at 96 and the message
            // fills 97..106.
            db[index] = (byte) 0x01;
            System.arraycopy(input, 0, db, index + 1, input.length);

            // 5. step 8 -
            // 8.1 generate a random byte string
            // 8.2 generate a mask of length emLength - pssLength -1
            // 8.3 compute masked db
            KeystreamCipher mgf = new KeystreamCipher();
            // A blank name keeps the KeystreamCipher default. Any failure to set the name is
            // rethrown as CryptoException, keeping only its message.
            if (!HexUtil.isBlank(mgfName))
                try {
                    mgf.setCipherName(mgfName);
                } catch (Exception x) {
                    throw new CryptoException(x.getMessage());
                }

            // The seed is hashLen bytes long. The mask for DB is derived from it, and afterwards
            // seed is XORed in place so it holds the masked seed.
            byte[] seed = DigestRegistry.newRandomBytes(hashLen);
            byte[] dbMask = mgf.generateKeystream(seed, dbLen);

            for (int i = 0; i < dbLen; i++)
                db[i] = (byte) (db[i] ^ dbMask[i]);

            // 6. step 9
            // 9.1 compute seed mask of length hashLength
            // 9.2 compute masked seed
            byte[] maskedSeed = mgf.generateKeystream(db, hashLen);
            // maskedSeed holds the mask generated from the already masked DB. XORing it into seed
            // produces the masked seed that is written into the block.
            for (int i = 0; i < hashLen; i++)
                seed[i] = (byte) (seed[i] ^ maskedSeed[i]);

            // 7. step 10 - build resulting message: 00 || masked seed || masked DB
            byte[] resultingBlock = new byte[emLen];
            index = 0;
            // The leading zero byte plus hashLen masked-seed bytes plus dbLen masked-DB bytes
            // gives exactly emLen bytes.
            resultingBlock[index++] = (byte) 0x0;
            System.arraycopy(seed, 0, resultingBlock, index, hashLen);
            index += hashLen;
            System.arraycopy(db, 0, resultingBlock, index, db.length);
            input = resultingBlock;
        } else {
            if (input == null)
                throw new InvalidInputException(IntFormatter3.formatIntsF( 624, 3, 20 ));

            if (modulus == null)
                throw new CryptoException(IntFormatter3.formatIntsF( 627, 23, 14 ));

            int size = (modulus.bitLength() + 7) / 8; // in octets
            // Example with a 1024-bit modulus: size is 128, so at most 117 input bytes are
            // accepted.
            if (input.length > size - 11) // need to pad at least 11 bytes
                throw new CryptoException(IntFormatter3.formatIntsF( 650, 17, 66 ));

            byte[] block = new byte[size];
            block[1] = 2; // padding goes next
            // padLen counts the bytes between the 00 02 header and the zero separator. With size
            // 128 and 20 input bytes it is 105, covering indexes 2..106. The separator is at 107
            // and the data at 108..127.
            int padLen = size - input.length - 3;
            DigestRegistry.fillBytes(block, 2, padLen);
            // The loop stops before index size-input.length-1, so the separator stays zero. Every
            // zero left by fillBytes in the padding becomes 0x01, which keeps the separator the
            // first zero after index 1 and lets decodeBlock find it.
            for (int i = 2; i < size - input.length - 1; i++)
                if ((block[i]) == 0)
                    block[i] = (byte) 0x01; // no zeroes as padding

            // append the data after the zero separator
            System.arraycopy(input, 0, block, size - input.length, input.length);
            input = block;
        }

        return applyPublic(input);
    }

    /**
     * A String is looked up with DigestRegistry.getSpecByName and a BlockCipher is used as it is.
     * Null throws InvalidInputException and any other type throws IllegalArgumentException.
     */
    public static BlockCipher resolveDigest(final Object pssDigest) throws CryptoException {
        BlockCipher pss;
        if (pssDigest == null)
            throw new InvalidInputException(IntFormatter3.formatIntsF( 220, 4, 78 ));

        if (pssDigest instanceof String)
            pss = DigestRegistry.getSpecByName((String) pssDigest);
        else if (pssDigest instanceof BlockCipher)
            pss = (BlockCipher) pssDigest;
        else
            throw new IllegalArgumentException(IntFormatter3.formatIntsF( 224, 20, 111 ));

        return pss;
    }

    /**
     * Decrypts with the private key set by {@link #setKey(KeyMaterial)},
     * removing either OAEP or PKCS#1 v1.5 padding. The other params only make
     * sense with OAEP.
     * 
     * @param in the data to be deciphered.
     * @param useOaep true for OAEP padding, false for PKCS#1 v1.5 padding.
     * @param oaepLabel the optional label.
     * @param oaepHash the digest, either a BlockCipher object or its name as
     *            string.
     * @param mgfName the Mask Generation Function name.
     * @return the deciphered bytes which WILL NOT have the modulus size.
     * @throws CryptoException if an error occurred.
     */
    public byte[] decodeBlock(final byte[] in, final boolean useOaep, final byte[] oaepLabel,
            final Object oaepHash, final String mgfName) throws CryptoException {
        // The return value is the bare message, so its length varies. Both branches run
        // applyPrivate, so a private key must be set.
        byte[] input = in;
        if (useOaep) {
            if (input == null)
                throw new InvalidInputException(IntFormatter3.formatIntsF( 393, 3, 23 ));

            if (modulus == null)
                throw new CryptoException(IntFormatter3.formatIntsF( 396, 23, 53 ));

            BlockCipher oaepDigest = null;
            int hashLen;
            if (oaepHash != null) {
                oaepDigest = resolveDigest(oaepHash);
                hashLen = DigestRegistry.getSpecLength(oaepDigest) / 8;
            } else
                hashLen = 20;

            int modLen = (modulus.bitLength() + 7) / 8;
            // The block must hold the leading byte, the seed and the label hash at minimum. With
            // hashLen 20 that is 42 bytes.
            if (modLen < (2 * hashLen + 2))
                throw new CryptoException(IntFormatter3.formatIntsF( 419, 18, 86 ));

            // decrypt into the encoded message (EM)
            byte[] em = applyPrivate(input);
            if (em.length > modLen)
                throw new CryptoException(IntFormatter3.formatIntsF( 437, 27, 118 ));

            // applyPrivate drops leading zeros, so the result is right-aligned in a modLen array.
            // This restores the leading 00 byte and keeps the seed and DB offsets fixed.
            input = new byte[modLen];
            System.arraycopy(em, 0, input, modLen - em.length, em.length);

            KeystreamCipher mgf = new KeystreamCipher();
            if (!HexUtil.isBlank(mgfName))
                try {
                    mgf.setCipherName(mgfName);
                } catch (Exception x) {
                    throw new CryptoException(x.getMessage());
                }

            int index = 0;
            // first byte must be 00
            byte flag = (byte) (input[index++] & 0xFF);
            // The masked seed occupies indexes 1..hashLen and the masked DB the remaining
            // modLen-hashLen-1 bytes.
            int dbLen = modLen - hashLen - 1;
            // get masked DB
            byte[] db = new byte[dbLen];
            System.arraycopy(input, hashLen + 1, db, 0, dbLen);

            // unmask the seed, then the DB
            byte[] dbMask = mgf.generateKeystream(db, hashLen);
            // The seed mask comes from the masked DB, so it is computed before the DB itself is
            // unmasked.
            byte[] maskedSeed = new byte[hashLen];
            for (int i = 0; i < maskedSeed.length; i++)
                maskedSeed[i] = (byte) (input[index++] ^ dbMask[i]);

            // The recovered seed then yields the DB mask. This mirrors the two masking steps of
            // encodeBlock in reverse.
            byte[] dbSeedMask = mgf.generateKeystream(maskedSeed, dbLen);
            for (int i = 0; i < db.length; i++)
                db[i] = (byte) (db[i] ^ dbSeedMask[i]);

            // hash of the label
            int s = 0;
            byte[] hash;
            if (oaepLabel != null && oaepLabel.length > 0) {
                if (oaepDigest != null)
                    hash = oaepDigest.processAll(oaepLabel);
                else
                    hash = new Sha1Digest().processAll(oaepLabel);
            } else {
                if (hashLen == 20)
                    hash = DEFAULT_LABEL_SHA1;
                else if (hashLen == 28)
                    hash = DEFAULT_LABEL_SHA224;
                else if (hashLen == 32)
                    hash = DEFAULT_LABEL_SHA256;
                else if (hashLen == 48)
                    hash = DEFAULT_LABEL_SHA384;
                else if (hashLen == 64)
                    hash = DEFAULT_LABEL_SHA512;
                else
                    hash = DEFAULT_LABEL_SHA1;
            }

            // Every check ORs into flag instead of returning early: the leading byte, each
            // label-hash byte and the delimiter test. Any nonzero bit means the padding is
            // rejected, with one exception.
            for (int i = 0; i < hashLen; i++)
                flag |= db[i] ^ hash[i];

            // get the one byte delimiter and message
            for (int i = hashLen; i < (db.length - 1); i++)
                if (db[i] == 0)
                    s++;
                else
                    break;

            // s counts the zero bytes between the label hash and the delimiter, so this byte must
            // be 0x01. The scan stops at db.length-1, so the index stays in bounds even when the
            // DB is all zeros.
            flag |= db[hashLen + s] ^ 1;
            if (flag != 0)
                throw new CryptoException(IntFormatter3.formatIntsF( 464, 27, 55 ));

            // The message is everything after the 0x01 delimiter. For dbLen 107, hashLen 20 and s
            // 76, it starts at 97 and is 10 bytes long.
            index = hashLen + s + 1;
            input = new byte[dbLen - index];
            System.arraycopy(db, index, input, 0, input.length);
        } else {
            if (input == null)
                throw new InvalidInputException(IntFormatter3.formatIntsF( 491, 3, 57 ));

            if (modulus == null)
                throw new CryptoException(IntFormatter3.formatIntsF( 494, 23, 62 ));

            int size = (modulus.bitLength() + 7) / 8; // in octets
            // Moduli shorter than 11 bytes cannot hold the header, the eight padding bytes and the
            // separator.
            if (size < 11) // need to unpad at least 11 bytes
                throw new CryptoException(IntFormatter3.formatIntsF( 517, 37, 121 ));

            // applyPrivate strips leading zeros, so a well-formed block starts with the block-type
            // byte rather than 00. That is why block[0] is tested below and the scan starts at
            // index 1.
            byte[] block = applyPrivate(input);
            if (block.length > size)
                throw new CryptoException(IntFormatter3.formatIntsF( 554, 27, 25 ));

            // now start unpadding;
            if ((block[0] & 0xFF) > 2)
                throw new CryptoException(BAD_PADDING_MESSAGE);

            // Finds the first zero after the type byte, which is taken as the separator.
            int index = 1;
            while (index < block.length) { // skip leading random bytes
                if (block[index] != 0)
                    index++;
                else
                    break; // found first zero byte
            }

            // Example: 02 r1..r8 00 M puts the separator at index 9, which is accepted. Only seven
            // nonzero padding bytes give index 8, which is rejected.
            if (index < 9) // less than 8 random bytes + 01...
                throw new CryptoException(BAD_PADDING_MESSAGE); // integrity
                                                                // check
            if (index == block.length)
                throw new CryptoException(BAD_PADDING_MESSAGE); // integrity
                                                                // check

            input = new byte[block.length - index - 1];
            // The message starts after the separator. A separator in the last position yields an
            // empty array.
            System.arraycopy(block, index + 1, input, 0, input.length);
        }

        return input;
    }

    /**
     * Maps KeyMaterial fields to key parts: macKey is the modulus, encKey the public exponent,
     * tagBytes the private exponent, encIv and macIv the primes, salt and nonceBytes the prime
     * exponents, and aadBytes the CRT coefficient. All are read as unsigned big-endian numbers.
     */
    public void setKey(final KeyMaterial key) throws CryptoException {
        byte[] m = key.macKey;
        if (m == null)
            throw new CryptoException(IntFormatter3.formatIntsF( 667, 31, 24 ));

        // Zero values are rejected for the modulus and both exponents. An empty array also becomes
        // zero and fails the same way.
        BigInteger modulus = new BigInteger(1, m);
        if (modulus.equals(BigInteger.ZERO))
            throw new CryptoException(IntFormatter3.formatIntsF( 698, 46, 91 ));

        // At least one exponent is required. Either one may be missing, which gives a public-only
        // or a private-only key.
        if (key.encKey == null && key.tagBytes == null)
            throw new CryptoException(IntFormatter3.formatIntsF( 744, 67, 2 ));

        m = key.encKey;
        BigInteger publicExponent;
        if (m != null) {
            publicExponent = new BigInteger(1, m);
            if (publicExponent.equals(BigInteger.ZERO))
                throw new CryptoException(IntFormatter3.formatIntsF( 811, 47, 54 ));
        } else
            publicExponent = null;

        m = key.tagBytes;
        BigInteger privateExponent;
        if (m != null) {
            privateExponent = new BigInteger(1, m);
            if (privateExponent.equals(BigInteger.ZERO))
                throw new CryptoException(IntFormatter3.formatIntsF( 858, 39, 52 ));
        } else
            privateExponent = null;

        // Every check that can throw runs before a field is assigned, so a rejected key leaves the
        // previous key in place.
        if (strictKeySize && !DigestRegistry.isInRanges(entries, modulus.bitLength()))
            DigestRegistry.throwRangeError(entries);

        // size is stored in bits. applyPublic divides it by 8 to get its output length.
        size = modulus.bitLength();
        this.modulus = modulus;
        this.publicExponent = publicExponent;
        this.privateExponent = privateExponent;
        BigInteger p;
        BigInteger q;
        // The CRT values are cleared first so nothing from a previous key survives. Because of
        // this, the fallbacks p = primeP and q = primeQ below yield null when a prime is not
        // supplied.
        primeP = null;
        primeQ = null;
        primeExponentP = null;
        primeExponentQ = null;
        crtCoefficient = null;

        // 1st the CRT primes and exponents
        m = key.encIv;
        // Empty arrays count as absent for the CRT parts, unlike the exponents above.
        if (m != null && m.length > 0) {
            p = new BigInteger(1, m);
            primeP = p;
        } else
            p = primeP;

        m = key.macIv;
        if (m != null && m.length > 0) {
            q = new BigInteger(1, m);
            primeQ = q;
        } else
            q = primeQ;

        // A missing prime exponent is derived as d mod (p-1), which needs both the private
        // exponent and p. Example: d=3 and p=5 give 3.
        m = key.salt;
        if (m != null && m.length > 0)
            primeExponentP = new BigInteger(1, m);
        else if (privateExponent != null && p != null)
            primeExponentP = privateExponent.mod(p.subtract(BigInteger.ONE));

        m = key.nonceBytes;
        if (m != null && m.length > 0)
            primeExponentQ = new BigInteger(1, m);
        else if (privateExponent != null && q != null)
            primeExponentQ = privateExponent.mod(q.subtract(BigInteger.ONE));

        // 2nd the CRT coefficient
        m = key.aadBytes;
        // A missing coefficient is derived as q^-1 mod p. Example: q=3 and p=5 give 2, since 3*2 =
        // 6 = 1 mod 5.
        if (m != null && m.length > 0)
            crtCoefficient = new BigInteger(1, m);
        else if (p != null && q != null)
            crtCoefficient = q.modInverse(p);
    }

    // Specialized methods

    public final byte[] signPss(final byte[] in, final Object pssHash, final String pssMgf,
            final int pssSltLen) throws CryptoException {
        // Builds a PSS-style block (masked DB || H || BC), signs it with applyPrivate and
        // left-pads it to the modulus byte length. The length of in is used where the hash length
        // is needed.
        if (pssMgf == null || pssMgf.length() == 0)
            throw new InvalidInputException(IntFormatter3.formatIntsF( 979, 11, 5 ));

        if (in == null)
            throw new InvalidInputException(IntFormatter3.formatIntsF( 990, 7, 27 ));

        if (modulus == null)
            throw new CryptoException(IntFormatter3.formatIntsF( 997, 23, 76 ));

        // emBitLen is one bit less than the modulus. For 1024 bits it is 1023, which still gives
        // emLen 128.
        int emBitLen = modulus.bitLength() - 1;
        BlockCipher sha = resolveDigest(pssHash);
        int sLen = 0; // octetsLength
        int emLen = (emBitLen + 7) / 8;
        int tempSltLen = pssSltLen;
        // A negative salt length means the digest length in bytes. A salt length of zero means no
        // salt.
        if (tempSltLen < 0)
            tempSltLen = DigestRegistry.getSpecLength(sha) / 8;
        // sLen can be anything between 0 and modulus
        if (emLen < in.length + tempSltLen + 2)
            throw new CryptoException(IntFormatter3.formatIntsF( 1020, 34, 13 ));

        // Example with emLen 128, a 32-byte input and a 32-byte salt: 128 >= 32+32+2, so the check
        // passes.
        byte[] salt = new byte[0];
        if (tempSltLen > 0) {
            sLen = tempSltLen;
            salt = DigestRegistry.newRandomBytes(sLen);
        }

        // "encode the message" (EM)
        // M' = 8 zero bytes || mHash || salt
        byte[] M1 = new byte[in.length];
        int i = 8;
        byte[] h1 = new byte[i];
        // The digest is fed eight zero bytes, then the input, then the salt through transform. H
        // is taken from sha.buffer afterwards.
        sha.update(h1, 0, i);

        System.arraycopy(h1, 0, M1, 0, i);
        int dbLen = in.length;
        sha.update(in, 0, dbLen);

        System.arraycopy(in, 0, M1, 0, dbLen);
        sha.transform(salt, 0, salt.length);

        byte[] H = sha.buffer;
        // Example with emLen 128 and a 32-byte input: dbLen is 95.
        dbLen = emLen - in.length - 1;
        // dbLen is len(DB)
        KeystreamCipher pssMgfCipher = new KeystreamCipher();
        try {
            pssMgfCipher.setCipherName(pssMgf);
        } catch (Exception x) {
            throw new CryptoException(x.getMessage());
        }

        byte[] dbMask = pssMgfCipher.generateKeystream(H, dbLen);
        byte[] db = new byte[dbLen];
        int index = dbLen - sLen;
        // DB is zeros || 01 || salt. With dbLen 95 and sLen 32, the 0x01 goes at index 62 and the
        // salt fills 63..94. The whole DB is then XORed with the mask generated from H.
        db[index - 1] = (byte) 0x01;
        System.arraycopy(salt, 0, db, index, sLen);
        for (i = 0; i < dbLen; i++)
            db[i] = (byte) (db[i] ^ dbMask[i]);

        // clear the leftmost bits beyond the modulus bit length
        i = modulus.bitLength() - 1;
        // resBitsOutside is (bitLength-1) mod 8. For a 1024-bit modulus it is 7, so the mask is
        // 0x7F and the top bit of db[0] is cleared. For 1025 bits it is 0 and nothing is cleared.
        int resBitsOutside = 7 & i;
        if (resBitsOutside > 0) {
            byte mask = (byte) (255 >> (8 - resBitsOutside));
            db[0] = (byte) (mask & db[0]);
        }

        // place it at the end of the resulting S
        byte[] S = new byte[db.length + H.length + 1];
        // S is db || H || 0xBC, so its length is dbLen + H.length + 1.
        System.arraycopy(db, 0, S, 0, db.length);
        System.arraycopy(H, 0, S, db.length, H.length);
        S[S.length - 1] = (byte) 0xBC; // trailer field

        int tempInt = modulus.bitLength() + 7;
        tempInt >>= 3;

        return leftPad(applyPrivate(S), tempInt);
    }

    /**
     * Checks a PSS-style signature against the input as built by signPss. Null arguments, an empty
     * MGF name, a missing modulus or a wrong signature length throw. Every structural mismatch
     * returns false.
     */
    public final boolean verifyPss(final byte[] in, final Object pssHash, final String pssMgf,
            final byte[] signature, final int pssSltLen) throws CryptoException {
        // input validation
        if (in == null)
            throw new InvalidInputException(IntFormatter3.formatIntsF( 1084, 7, 19 ));

        if (signature == null)
            throw new InvalidInputException(IntFormatter3.formatIntsF( 1091, 12, 76 ));

        if (pssMgf == null || pssMgf.length() == 0)
            throw new InvalidInputException(IntFormatter3.formatIntsF( 1103, 11, 120 ));

        if (modulus == null)
            throw new CryptoException(IntFormatter3.formatIntsF( 1114, 23, 60 ));

        // first transform the signature using the public key
        byte[] temp = signature;
        int size = (modulus.bitLength() + 7) / 8; // in octets
        // The signature must be exactly the modulus byte length. For 1024 bits that is 128 bytes.
        if (temp.length != size)
            throw new CryptoException(IntFormatter3.formatIntsF( 1137, 18, 49 ));

        // The result is left-padded so that EM indexes line up with the block signPss built.
        byte[] EM = leftPad(applyPublic(temp), size);
        int emBitLen = modulus.bitLength() - 1;
        BlockCipher sha = resolveDigest(pssHash);
        int sLen = 0; // octetsLength
        int hLen = in.length;
        int emLen = (emBitLen + 7) / 8;
        int tempSltLen = pssSltLen;
        if (tempSltLen < 0)
            tempSltLen = DigestRegistry.getSpecLength(sha) / 8;
        // sLen can be anything between 0 and modulus
        if (emLen < in.length + tempSltLen + 2)
            return false;

        int index;
        // The last byte must be the 0xBC trailer appended by signPss.
        if (EM[EM.length - 1] != (byte) 0xBC) { // trailer field
            return false;
        }

        if (tempSltLen > 0)
            sLen = tempSltLen;

        // As in signPss, the length of in plays the role of the hash length: maskedDB is the first
        // dbLen bytes of EM and H1 the hLen bytes after it.
        int dbLen = emLen - hLen - 1;
        byte[] maskedDB = new byte[dbLen];
        byte[] H1 = new byte[hLen];
        System.arraycopy(EM, 0, maskedDB, 0, dbLen);
        System.arraycopy(EM, dbLen, H1, 0, hLen);

        // the bits above the modulus bit length must be zero
        int resBitsOutside;
        resBitsOutside = 7 & (modulus.bitLength() - 1);
        // The byte is sign-extended before masking. For a 1024-bit modulus, resBitsOutside is 7,
        // so any EM[0] with its top bit set gives a nonzero result and returns false.
        if ((EM[0] & (255 << resBitsOutside)) != 0) {
            return false;
        }

        KeystreamCipher pssMgfCipher = new KeystreamCipher();
        try {
            pssMgfCipher.setCipherName(pssMgf);
        } catch (Exception x) {
            throw new CryptoException(x.getMessage());
        }

        // remove mask
        byte[] dbMask = pssMgfCipher.generateKeystream(H1, dbLen);
        byte[] db = new byte[dbLen];
        for (index = 0; index < dbLen; index++)
            db[index] = (byte) (maskedDB[index] ^ dbMask[index]);

        // The same top-bit clearing as in signPss is applied to the unmasked DB before it is
        // parsed.
        resBitsOutside = modulus.bitLength() - 1;
        resBitsOutside &= 7;
        // clear the leftmost bits beyond the modulus bit length
        if (resBitsOutside > 0) {
            byte mask = (byte) (255 >> (8 - resBitsOutside));
            db[0] = (byte) (mask & db[0]);
        }

        // extract the content : check for "pad"
        for (index = 0; index < dbLen - 1; index++)
            if (db[index] != 0)
                break;
        // The scan stops at the last byte, so index stays in bounds. The first nonzero byte must
        // be the 0x01 delimiter.
        if (db[index] != 0x01) { // should have employed a 0x01
            return false;
        }

        // With an expected salt length, the bytes after the delimiter must number exactly sLen.
        // With sLen 0, no salt is extracted.
        if (sLen > 0 && ((dbLen - (index + 1)) != sLen)) { // this is the
                                                           // salt
            return false;
        }

        // now get the salt, recalculate H under this values
        byte[] saltSeed = new byte[sLen];
        // The salt is taken from the end of DB, matching where signPss placed it.
        System.arraycopy(db, dbLen - sLen, saltSeed, 0, sLen);
        int i = 8;
        byte[] h1 = new byte[i];
        byte[] mHash = new byte[hLen];
        // The digest is reset before hashing so that earlier state does not mix into the
        // recomputed H.
        sha.reset();
        sha.update(h1, 0, i);
        System.arraycopy(h1, 0, mHash, 0, i);
        i = in.length;
        sha.update(in, 0, i);
        System.arraycopy(in, 0, mHash, 0, i);
        sha.transform(saltSeed, 0, sLen);
        temp = sha.buffer;
        // check if validated, if yes return true, if no return false
        for (i = 0; i < hLen; i++) {
            // Only the first hLen bytes of the recomputed digest buffer are compared with H1.
            if (H1[i] != temp[i]) {
                return false;
            }
        }

        return true;
    }

    /**
     * With usePssOption set, the call goes to verifyPss with the digest name as the PSS hash.
     * Otherwise it checks a PKCS#1 v1.5 block of the form padSignature builds.
     */
    public boolean verifyBlock(final byte[] in, final String realDigestName, final byte[] signature,
            final boolean usePssOption, final String pssMgf, final int pssSltLen,
            final boolean usePrefix) throws CryptoException {
        if (usePssOption)
            return verifyPss(in, realDigestName, pssMgf, signature, pssSltLen);

        // The prefix is looked up first, so an unknown digest name throws before the inputs are
        // checked.
        byte[] prefix = getDigestPrefix(realDigestName);

        // input validation
        byte[] temp;
        temp = in;
        if (temp == null)
            throw new InvalidInputException(IntFormatter3.formatIntsF( 1155, 7, 81 ));

        temp = signature;
        if (temp == null)
            throw new InvalidInputException(IntFormatter3.formatIntsF( 1162, 12, 55 ));

        // The input length must equal the last byte of the prefix, the same rule padSignature
        // enforces.
        if (in.length != prefix[prefix.length - 1])
            throw new CryptoException(IntFormatter3.formatIntsF( 1174, 18, 55 ));

        if (modulus == null)
            throw new CryptoException(IntFormatter3.formatIntsF( 1192, 23, 64 ));

        // first transform the signature using the public key
        int size = (modulus.bitLength() + 7) / 8; // in octets
        // The same minimum as padSignature: prefix plus data plus 11 bytes.
        if (size < (prefix.length + in.length + 11))
            throw new CryptoException(IntFormatter3.formatIntsF( 1215, 37, 64 ));

        temp = signature;
        temp = applyPublic(temp);
        byte[] block = leftPad(temp, size);
        // The block is left-padded first, so block[0] holds the leading 00 and block[1] the type
        // byte 01.
        if (block[0] != 0 || block[1] != 1) {
            return false;
        }

        int pos;
        pos = 2;
        // padLength is the separator's index. Example with size 128, a 19-byte prefix and 32 input
        // bytes: 0xFF is required at 2..75, the separator at 76, the prefix at 77..95 and the data
        // at 96..127.
        int padLength = size - prefix.length - in.length - 1;
        while (pos < padLength) {
            if (block[pos] != (byte) 0xFF)
                return false;

            pos++;
        }

        // Without prefix checking, or with NO_LABEL, the separator and the prefix bytes are
        // skipped unchecked. With NO_LABEL, size 128 and 36 input bytes, 0xFF is checked at 2..89,
        // indexes 90 and 91 are skipped, and the data is compared from 92.
        if (usePrefix && prefix != NO_LABEL) {
            if (block[pos++] != 0)
                return false;

            for (int x = 0; x < prefix.length; x++) {
                if (prefix[x] != block[pos + x]) {
                    return false;
                }
            }
        } else
            ++pos;

        // pos was not moved while the prefix was compared, so it steps over the prefix here in
        // both branches and lands on the first data byte.
        pos += prefix.length;
        for (int x = 0; x < in.length; x++)
            if (block[pos + x] != in[x])
                return false;

        return true;
    }

}
