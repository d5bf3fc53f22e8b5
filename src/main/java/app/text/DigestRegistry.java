/*
 * Static helpers for a crypto layer. They fetch encoders, decoders, digests, MACs and random
 * sources from CodecFactory.instance, then generate or export key material, sign, verify, encrypt
 * and decrypt. Each operation picks its path by the runtime class of the key object and by
 * CodecFactory.isAlternate(). Signing runs signData, then signDataWithFlag, then signFull;
 * verification runs verifySignature, then verifyFull, then verifyWithOptions. Key generation
 * relies on randomPrime and findPrime, and exported numbers pass through toUnsignedBytes, padTo
 * and the normalize methods. The shared state is the static defaultParams and the flags read from
 * RuntimeConfig.
 */
package app.text;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.security.Signature;
import java.util.Random;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import com.nsoftware.ipworks3ds.sdk.exception.InvalidInputException;

/**
 * Has no instance state: the one field is static and every method is static, so results depend
 * only on arguments, the shared factory and RuntimeConfig.
 */
public class DigestRegistry {

    /**
     * Shared by parseKey and parseKeyWithSize: its pattern's matcher runs over the key spec, and
     * group 1 of a match is what the factory receives. The field is public and not final, so
     * replacing it changes both parsers at once.
     */
    public static PatternMatcher defaultParams = new PatternMatcher(IntFormatter2.joinInts(0, 239, 99), 4);

    /**
     * Asks the shared factory for an encoder; getSpecByName asks the same factory for a decoder,
     * and getSpecWithSize asks a size-specific factory, so callers choose the direction by which
     * helper they call.
     */
    public static BlockCipher getCipherSpec(String transformation) throws CryptoException {
        return CodecFactory.instance.createEncoder(transformation);
    }

    /**
     * The RegexScanner is built from both the spec and a matcher over it, and hasMatch decides the
     * outcome: a match hands capture group 1 to createKeyFactory, no match falls through to the
     * exception.
     */
    public static AbstractBitCipher parseKey(String keySpec) throws CryptoException {
        RegexScanner parser = new RegexScanner(keySpec, defaultParams.pattern.matcher(keySpec));

        if (parser.hasMatch) {
            return CodecFactory.instance.createKeyFactory(parser.group(1));
        }
        // The message is assembled from two formatted pieces with the original keySpec in the
        // middle, so the caller sees which input failed to match.
        String message = StringBuilders.appendFormatted(375, 19, 4,
                StringBuilders.appendFormattedThen(354, 21, 49, new StringBuilder(), keySpec));
        throw new CryptoException(message);
    }

    public static int getModulusBits(AbstractBitCipher params) {
        return params.blockLength;
    }

    /**
     * A null algorithm selects a built-in default name. Strong mode passes a provider name as a
     * second argument to SecureRandom.getInstance, and the other mode uses the platform's default
     * provider lookup.
     */
    public static SecureRandom newSecureRandom(String algorithm) {
        try {
            if (RuntimeConfig.strongMode) {
                return SecureRandom.getInstance(
                        (algorithm == null ? IntFormatter2.joinInts(446, 7, 88) : algorithm),
                        IntFormatter2.joinInts(453, 6, 51)
                );
            } else {
                return SecureRandom.getInstance(algorithm == null ? IntFormatter2.joinInts(459, 8, 121) : algorithm);
            }
        } catch (Exception e) {
            // Every failure, including an unknown algorithm or provider, is rethrown as an
            // unchecked CodecException carrying only the original message, so callers need not
            // declare a checked exception.
            throw new CodecException(e.getMessage());
        }
    }


    public static int getExponentBits(AbstractBitCipher params) throws CryptoException {
        return params.keyLength;
    }

    /**
     * Maps a name to a bit size by case-insensitive comparison. The first name gives 160, then
     * pairs of names give 256, 224, 384 and 512, and the last single name gives 128.
     */
    public static int getKeySizeForName(String name) {
        if (HexUtil.equalsIgnoreCase(name, IntFormatter2.joinInts(295, 4, 38))) {
            return 160;
        } else if (name.equalsIgnoreCase(IntFormatter2.joinInts(299, 6, 108)) ||
                name.equalsIgnoreCase(IntFormatter2.joinInts(305, 7, 48))) {
            return 256;
        } else if (name.equalsIgnoreCase(IntFormatter2.joinInts(312, 6, 116)) ||
                name.equalsIgnoreCase(IntFormatter2.joinInts(318, 7, 103))) {
            return 224;
        } else if (name.equalsIgnoreCase(IntFormatter2.joinInts(325, 6, 93)) ||
                name.equalsIgnoreCase(IntFormatter2.joinInts(331, 7, 25))) {
            return 384;
        } else if (name.equalsIgnoreCase(IntFormatter2.joinInts(338, 6, 122)) ||
                name.equalsIgnoreCase(IntFormatter2.joinInts(344, 7, 55))) {
            return 512;
        } else if (name.equalsIgnoreCase(IntFormatter2.joinInts(351, 3, 100))) {
            return 128;
        }
        // Any name matching none of the comparisons yields -1, which callers must treat as
        // unknown, not as a length.
        return -1;
    }

    public static int getSpecLength(BlockCipher params) {
        return params.offset;
    }

    public static void applyBytes(AbstractBitCipher key, byte[] data) throws CryptoException {
        key.setData(data);
    }


    /** Copies data into the key buffer target (CipherState.setKey), as far as both reach. */
    public static void applyBytes(byte[] target, byte[] data) {
        System.arraycopy(data, 0, target, 0, Math.min(target.length, data.length));
    }

    /**
     * Removes at most one leading zero byte. For example {0x00, 0x80} becomes {0x80}, and {0x00,
     * 0x00, 0x01} becomes {0x00, 0x01}. An array without a leading zero is returned as the same
     * object. An empty array throws ArrayIndexOutOfBoundsException, because index 0 is read first.
     */
    public static byte[] stripLeadingZero(byte[] arr) {
        byte[] ret = arr;
        if (ret[0] == 0) {
            int newLen = ret.length - 1;
            byte[] result = new byte[newLen];
            System.arraycopy(ret, 1, result, 0, newLen);
            ret = result;
        }
        return ret;
    }

    /**
     * Returns the key's own key array, so writes into the result change the key.
     */
    public static byte[] getKeyBytes(AbstractBitCipher key) throws CryptoException {
        return key.key;
    }

    public static void setKeyBytes(AbstractBitCipher key, byte[] data) throws CryptoException {
        key.setKey(data);
    }

    public static BlockCipher getSpecByName(String transformation) throws CryptoException {
        return CodecFactory.instance.createDecoder(transformation);
    }

    public static byte[] getSpecBytes(BlockCipher params) {
        return params.buffer;
    }

    public static int getBitLength(BaseBlock key) throws CryptoException {
        return key.size;
    }

    /**
     * Stores the int into the key's padding field.
     */
    public static void setFlags(AbstractBitCipher key, int params) {
        key.padding = params;
    }

    /**
     * Stores the int into the key's mode field.
     */
    public static void setOffset(AbstractBitCipher key, int params) {
        key.mode = params;
    }

    /**
     * Same match-or-throw flow as parseKey, except the key factory comes from
     * CodecFactory.create(keySize) instead of the shared instance.
     */
    public static AbstractBitCipher parseKeyWithSize(String keySpec, int keySize) throws CryptoException {
        RegexScanner parser =
            new RegexScanner(keySpec, defaultParams.pattern.matcher(keySpec));
        if (parser.hasMatch) {
            return CodecFactory.create(keySize)
                    .createKeyFactory(parser.group(1));
        }
        String message = StringBuilders.appendFormatted(415, 19, 38,
                StringBuilders.appendFormattedThen(394, 21, 101, new StringBuilder(), keySpec));
        throw new CryptoException(message);
    }

    /**
     * Dispatches on the runtime class of cipherObj. CryptoEngine and EdwardsKeyCipher export
     * through their own methods. The three other branches first generate numbers when their key
     * fields are still null, then copy them into a result object. Any other class throws.
     * includePrivate decides whether the private value is put into the result.
     */
    public static Object createKeyMaterial(BaseBlock cipherObj, boolean includePrivate) throws CryptoException {
        if (cipherObj instanceof CryptoEngine) {
            return ((CryptoEngine) cipherObj).exportKey(includePrivate);
        } else if (cipherObj instanceof RsaEngine) {
            RsaEngine deriver = (RsaEngine) cipherObj;
            // Generation runs only when no modulus exists yet; an object that already holds one is
            // exported as is.
            if (deriver.modulus == null) {
                // The public exponent is built from a decimal string drawn from a string table,
                // and every retry of the loop below reuses it.
                deriver.publicExponent = new BigInteger(IntFormatter3.formatIntsF(1257, 5, 6));
                SecureRandom secureRand = new SecureRandom();
                do {
                    // Both primes have size/2 bits and come from the probable-prime constructor
                    // with certainty 100, so each is composite with probability at most 2^-100.
                    deriver.primeP = new BigInteger(deriver.size / 2, 100, secureRand);
                    deriver.primeQ = new BigInteger(deriver.size / 2, 100, secureRand);
                    // Swaps so that primeP is never smaller than primeQ before the modulus and CRT
                    // values are computed.
                    if (deriver.primeP.compareTo(deriver.primeQ) < 0) {
                        BigInteger temp = deriver.primeP;
                        deriver.primeP = deriver.primeQ;
                        deriver.primeQ = temp;
                    }
                    deriver.modulus = deriver.primeP.multiply(deriver.primeQ);
                    // Two primes of size/2 bits can multiply to size-1 bits. With size 2048, a
                    // 2047-bit product skips this block, and the endless do-while then draws a
                    // fresh pair of primes.
                    if (deriver.modulus.bitLength() == deriver.size) {
                        BigInteger p1 = deriver.primeP.subtract(BigInteger.ONE);
                        BigInteger q1 = deriver.primeQ.subtract(BigInteger.ONE);
                        BigInteger euler = p1.multiply(q1);
                        // The exponent must be coprime to (p-1)(q-1), or modInverse has no answer.
                        // Otherwise continue jumps to the always-true loop condition and draws new
                        // primes.
                        if (deriver.publicExponent.gcd(euler).equals(BigInteger.ONE)) {
                            deriver.privateExponent = deriver.publicExponent.modInverse(euler);
                            deriver.primeExponentP = deriver.publicExponent.modInverse(p1);
                            deriver.primeExponentQ = deriver.publicExponent.modInverse(q1);
                            // Stores q^-1 mod p, next to d mod (p-1) and d mod (q-1) computed as
                            // inverses of the public exponent.
                            deriver.crtCoefficient = deriver.primeQ.modInverse(deriver.primeP);
                        } else {
                            continue;
                        }
                        // Accepts the pair only when the private exponent fills exactly size/8
                        // bytes. For size 2048, a 2041-bit exponent gives (2041+7)/8 = 256 and is
                        // kept, while a 2040-bit one gives 255 and triggers another attempt.
                        if ((deriver.privateExponent.bitLength() + 7) / 8 == (deriver.size / 8)) {
                            break;
                        }
                    }
                } while (true);
            }
            KeyMaterial bundle = new KeyMaterial();
            // The modulus keeps toByteArray's sign byte, so a 2048-bit modulus exports as 257
            // bytes, while every other field is stripped by toUnsignedBytes.
            bundle.macKey = deriver.modulus.toByteArray();
            bundle.encKey = toUnsignedBytes(deriver.publicExponent);
            bundle.encIv = toUnsignedBytes(deriver.primeP);
            bundle.macIv = toUnsignedBytes(deriver.primeQ);
            bundle.salt = toUnsignedBytes(deriver.primeExponentP);
            bundle.nonceBytes = toUnsignedBytes(deriver.primeExponentQ);
            bundle.aadBytes = toUnsignedBytes(deriver.crtCoefficient);
            // The private exponent is exported only on request, so tagBytes stays unset for
            // public-only exports.
            if (includePrivate)
                bundle.tagBytes = toUnsignedBytes(deriver.privateExponent);
            return bundle;

        } else if (cipherObj instanceof SignatureVerifier) {
            SignatureVerifier verifier = (SignatureVerifier) cipherObj;
            // Generation runs only when base is null, so parameters already loaded into the
            // verifier are exported unchanged.
            if (verifier.base == null) {
                Random rand = new SecureRandom();
                //check key sizes here
                int qLen = 0;
                int rangeSize = verifier.size;
                // Sizes must lie in 512..4096 and be a multiple of 64. throwRangeError always
                // throws, so qLen stays 0 only on a path that never reaches the prime search.
                // Sizes below 2048 get a 160-bit order and the rest a 256-bit order.
                if (rangeSize < 512 || rangeSize > 4096 || rangeSize % 64 != 0) {
                    throwRangeError(verifier.entries);
                } else if (rangeSize < 2048) {
                    qLen = 160;
                } else {
                    qLen = 256;
                }
                // The bounds fix exact bit lengths. For qLen 160, candidates lie in [2^159, 2^160
                // - 1], which forces the top bit, and the same holds for the modulus with
                // verifier.size bits.
                BigInteger qMin = SignatureVerifier.TWO.pow(qLen - 1);
                BigInteger qMax = SignatureVerifier.TWO.pow(qLen).subtract(BigInteger.ONE);
                BigInteger pMin = SignatureVerifier.TWO.pow(verifier.size - 1);
                BigInteger pMax = SignatureVerifier.TWO.pow(verifier.size).subtract(BigInteger.ONE);
                do {
                    // With a=0 and b=1, findPrime turns the search into odd numbers (a=1, b=2).
                    // With a=1 and b=order, it searches numbers congruent to 1 mod 2*order, so
                    // order divides modulus-1, which the power computed below needs.
                    verifier.order = randomPrime(qMin, qMax, BigInteger.ZERO, BigInteger.ONE, rand);
                    verifier.modulus = randomPrime(pMin, pMax, BigInteger.ONE, verifier.order, rand);
                } while (verifier.modulus == null);
                BigInteger generator = SignatureVerifier.TWO;
                // power = (modulus-1)/order is exact thanks to the congruence above, so base =
                // h^power mod modulus has order dividing the order value.
                BigInteger power = verifier.modulus.subtract(BigInteger.ONE).divide(verifier.order);
                // Tries h = 2, 3, ... and stops at the first result above 1; a result of 1 would
                // be a useless generator.
                while (generator.compareTo(verifier.modulus.subtract(BigInteger.ONE)) < 0) {
                    verifier.base = generator.modPow(power, verifier.modulus);
                    if (verifier.base.compareTo(BigInteger.ONE) > 0) break;
                    generator = generator.add(BigInteger.ONE);
                }
                // Rejection sampling: draws qLen-bit values until one lies strictly between 0 and
                // order.
                verifier.secondValue = new BigInteger(qLen, rand);
                while (verifier.secondValue.compareTo(BigInteger.ZERO) <= 0 ||
                        verifier.secondValue.compareTo(verifier.order) >= 0)

                    verifier.secondValue = new BigInteger(qLen, rand);


                // secondExponent = base^secondValue mod modulus, the public counterpart of
                // secondValue.
                verifier.secondExponent = verifier.base.modPow(verifier.secondValue, verifier.modulus);
            }
            // Field mapping of the export: keyData holds the modulus, publicKey the order,
            // privateKey the base, sharedSecret the secondExponent and signature the secondValue.
            // The last is set only when includePrivate is true.
            KeyBlock outKey = new KeyBlock();
            outKey.keyData = toUnsignedBytes(verifier.modulus);
            outKey.publicKey = toUnsignedBytes(verifier.order);
            outKey.privateKey = toUnsignedBytes(verifier.base);
            if (verifier.secondExponent != null) {
                outKey.sharedSecret = toUnsignedBytes(verifier.secondExponent);
            }
            if (includePrivate)
                outKey.signature = toUnsignedBytes(verifier.secondValue);
            return outKey;
        } else if (cipherObj instanceof RsaKeyParams) {
            RsaKeyParams derivator = (RsaKeyParams) cipherObj;
            // Generation runs only when publicExponent is null. modulus becomes a probable prime
            // of size bits, and exponent a probable prime of size-1 bits.
            if (derivator.publicExponent == null) {
                Random randomized = new SecureRandom();
                BigInteger exponent = new BigInteger(derivator.size - 1, 100, randomized);
                derivator.modulus = new BigInteger(derivator.size, 100, randomized);
                do {
                    // Draws size/2-bit values until both its square and its power by exponent, mod
                    // modulus, have a low int that is not 1.
                    derivator.publicExponent = new BigInteger(derivator.size / 2, randomized);
                    BigInteger squared = derivator.publicExponent.modPow(BigInteger.valueOf(2), derivator.modulus);
                    BigInteger powered = derivator.publicExponent.modPow(exponent, derivator.modulus);
                    if ((squared.intValue() != 1) && (powered.intValue() != 1)) {
                        break;
                    }
                } while (true);
                // Rejection sampling keeps primeP strictly below modulus-1; privateExponent is
                // then publicExponent^primeP mod modulus.
                do {
                    derivator.primeP = new BigInteger(derivator.size, randomized);
                } while (derivator.primeP.compareTo(derivator.modulus.subtract(BigInteger.ONE)) >= 0);
                derivator.privateExponent = derivator.publicExponent.modPow(derivator.primeP, derivator.modulus);

            }
            // The returned object is a new EmptyHolder that receives none of the values converted
            // below.
            EmptyHolder keygenRes = new EmptyHolder();
            toUnsignedBytes(derivator.modulus);
            toUnsignedBytes(derivator.publicExponent);
            toUnsignedBytes(derivator.privateExponent);
            if (includePrivate) {
                toUnsignedBytes(derivator.primeP);
            }
            return keygenRes;
        } else if (cipherObj instanceof EdwardsKeyCipher) {
            // Key generation and export are left to the Edwards cipher, which receives the same
            // includePrivate flag.
            return ((EdwardsKeyCipher) cipherObj).generateKeyPair(includePrivate);
        } else {
            // Any class not listed above ends here with a fixed message.
            throw new CryptoException(IntFormatter2.joinInts(267, 28, 16));
        }
    }

    /**
     * Allocates size bytes and fills every one of them through fillBytes from the configured
     * random source.
     */
    public static byte[] newRandomBytes(int size) {
        byte[] randomBuffer = new byte[size];
        fillBytes(randomBuffer, 0, size);
        return randomBuffer;
    }

    public static void fillRandom(byte[] output) {
        fillBytes(output, 0, output.length);
    }

    /**
     * Only KeyMaterial is accepted. The engine name is fixed, and the mode flag decides whether
     * the returned object is cast to CryptoEngine or RsaEngine, so the factory must return the
     * matching class in each mode or the cast throws ClassCastException.
     */
    public static byte[] decryptBlock(Object package1, byte[] data, boolean includePrivate) throws CryptoException {
        byte[] output = null;
        String mismatchName = IntFormatter2.joinInts(589, 7, 30);
        if (package1 instanceof KeyMaterial) {
            BaseBlock decoderObj = DigestRegistry.getCipherByName(IntFormatter2.joinInts(596, 3, 106));
            if (CodecFactory.isAlternate()) {
                CryptoEngine decryptor = (CryptoEngine) decoderObj;
                // In the alternate mode the key object is imported as a whole, and unwrapKey does
                // the work with the three trailing options left null.
                decryptor.importKey(package1);
                output = decryptor.unwrapKey(data, includePrivate, null, null, null);
            } else {
                RsaEngine processor = (RsaEngine) decoderObj;
                processor.setKey((KeyMaterial) package1);
                output = processor.decodeBlock(data, includePrivate, null, null, null);
            }
        } else {
            // The error names the key kind. KeyBlock gets its own name and any other object keeps
            // the default name set at the top.
            if (package1 instanceof KeyBlock) {
                mismatchName = IntFormatter2.joinInts(599, 3, 25);

            }
            StringBuilder detail = StringBuilders.appendFormattedThen(602, 11, 5, new StringBuilder(), mismatchName);
            String errorMessage = StringBuilders.appendFormatted(613, 51, 33, detail);
            throw new CryptoException(errorMessage);
        }
        return output;
    }


    /**
     * The alternate mode needs salt1 as printable ASCII. It is turned into a string, trimmed at
     * the first NUL, and used as a char password for pbkdf2, which also requires at least 14
     * characters. Otherwise the raw bytes go to kdf unchanged.
     */
    public static byte[] deriveKeyPbe(int iterations, String algo, byte[] salt1,
                               byte[] salt2, int keyLen) throws CryptoException {
        char[] saltASCII;
        if (CodecFactory.isAlternate()) {
            if (HexUtil.isAscii(salt1)) {
                saltASCII = HexUtil.toStringTrimNul(salt1).toCharArray();
            } else {
                throw new CryptoException(IntFormatter2.joinInts(739, 39, 64));
            }
            return pbkdf2(iterations, algo, saltASCII, salt2, keyLen);
        }
        return kdf(iterations, algo, salt1, salt2, keyLen);
    }

    public static Mac2 getKeyEngine(String algo) throws CryptoException {
        return CodecFactory.instance.createCipher(algo);
    }

    public static void processUpdate(Mac2 mac, byte[] data) throws CryptoException {
        mac.update(data);
    }

    /**
     * Gets the random source from getRandomSource and delegates the fill to copyRandom.
     */
    public static void fillBytes(byte[] dest, int offset, int length) {
        ByteConsumer rand = null;
        try {
            rand = getRandomSource();
        } catch (CryptoException e) {
        }
        copyRandom(rand, dest, offset, length);
    }

    public static BlockCipher getSpecWithSize(String transformation,
                                              int keySize) throws CryptoException {
        return CodecFactory.create(keySize)
                .createDecoder(transformation);
    }


    /**
     * Runs the whole array, from position 0 through data.length, through the decoder obtained for
     * the name and returns its result.
     */
    public static byte[] macWith(String transformation, byte[] data) throws CryptoException {
        int pos = 0;
        int len = data.length;
        return getSpecByName(transformation).processRange(data, pos, len);

    }

    /**
     * Fills at most dest.length - offset bytes. For a 16-byte dest, offset 10 and length 10, only
     * 6 random bytes are drawn into a temporary buffer and copied to positions 10..15.
     */
    public static void copyRandom(ByteConsumer rand, byte[] dest, int offset, int length) {
        int fillLength = Math.min(length, dest.length - offset);
        byte[] fillBuffer = new byte[fillLength];
        rand.accept(fillBuffer);
        System.arraycopy(fillBuffer, 0, dest, offset, fillLength);
    }

    /**
     * Signs the raw message. The alternate mode streams it into the engine's signature; the other
     * mode either signs directly with the Edwards cipher or hashes with the algo digest and hands
     * the hash to signDataWithFlag.
     */
    public static byte[] signData(Object package2, byte[] data2, String algo) throws CryptoException {
        byte[] signedBlob = null;
        if (CodecFactory.isAlternate()) {
            // The engine name depends on the key class: KeyBlock and KeyParams each get their own
            // name, and anything else keeps the default.
            String jniName = IntFormatter2.joinInts(467, 3, 102);
            if (package2 instanceof KeyBlock) {
                jniName = IntFormatter2.joinInts(470, 3, 6);
            } else if (package2 instanceof KeyParams) {
                jniName = IntFormatter2.joinInts(473, 5, 78);
            }
            CryptoEngine signingOp = (CryptoEngine)
                    DigestRegistry.getCipherByName(jniName);
            signingOp.importKey(package2);
            try {
                // The arguments open the engine for signing (true) without the alternative padding
                // (false), and -1 is passed as the last setting.
                signingOp.initSignature(algo, true, false, -1);
                signingOp.updateSignature(data2, 0, data2.length);
                signedBlob = signingOp.sign();
            } catch (CryptoException e) {
                throw new CryptoException(e.getMessage());
            }
        } else {
            if (package2 instanceof KeyParams) {
                KeyParams priv = (KeyParams) package2;
                // A signing-type KeyParams with a blank algo bypasses the digest step: the Edwards
                // cipher gets the data itself. finished is reset first so the reused cipher object
                // starts a new operation.
                if (priv.isSigningType() && HexUtil.isBlank(algo)) {
                    BaseBlock engineObj = DigestRegistry.getCipherByName(IntFormatter2.joinInts(478, 5, 43));
                    EdwardsKeyCipher ecKeyOp = (EdwardsKeyCipher) engineObj;
                    ecKeyOp.finished = false;
                    ecKeyOp.setPublicKey(priv);
                    // keyState decides the method: signing-type keys sign the message, and other
                    // keys run decrypt over a Sha1Digest of the message.
                    if (ecKeyOp.keyState.isSigningType()) {
                        signedBlob = ecKeyOp.sign(data2);
                    } else {
                        signedBlob = ecKeyOp.decrypt(new Sha1Digest().processAll(data2));
                    }
                    return signedBlob;
                }
            }
            // Every other key is handled the same way: the message is hashed with the digest named
            // by algo, and the hash is signed without the alternative padding.
            byte[] digested = DigestRegistry.getSpecByName(algo).processAll(data2);
            signedBlob = signDataWithFlag(package2, digested, algo, false);
        }
        return signedBlob;
    }

    /**
     * sigType is passed both as the digest name and as the hash name. The hash size is -1, the DER
     * output flag is off and padding with the digest prefix is on.
     */
    public static byte[] signDataWithFlag(Object package3, byte[] data3, String sigType, boolean pssMode) throws CryptoException {
        return signFull(package3, data3, sigType, pssMode, sigType, -1, false, true);
    }

    /**
     * Signs data that is already hashed. The alternate mode uses a platform Signature bound to the
     * engine's private key. The other mode dispatches on the key class to the RSA, discrete-log or
     * Edwards signer, and any other class throws.
     */
    public static byte[] signFull(Object package3, byte[] sigData, String digestName,
                                  boolean pssMode, String hashName, int hashSizeBits, boolean selectedSizeFlag, boolean paddingFlag) throws CryptoException {
        byte[] value = null;
        if (CodecFactory.isAlternate()) {
            String jniName = IntFormatter2.joinInts(483, 3, 50);
            if (package3 instanceof KeyBlock) {
                jniName = IntFormatter2.joinInts(486, 3, 15);
            } else if (package3 instanceof KeyParams) {
                jniName = IntFormatter2.joinInts(489, 5, 50);
            }
            CryptoEngine engineObj = (CryptoEngine) DigestRegistry.getCipherByName(jniName);
            engineObj.importKey(package3);
            try {
                // The Signature is created once per engine object, from a prefix plus the engine's
                // algorithm and a fixed provider name, and reused afterwards.
                if (engineObj.signature == null) {
                    engineObj.signature =
                            Signature.getInstance(StringTable.lookupText(500, 8, 119) + engineObj.algorithm,
                                    StringTable.lookupText(508, 6, 79));
                }
                engineObj.signature.initSign(engineObj.privateKey);
                // For one algorithm the digest's prefix bytes are fed before the hash itself, and
                // that algorithm refuses the pss option with an exception.
                if (engineObj.algorithm.equals(StringTable.lookupText(514, 3, 58))) {
                    if (!pssMode) {
                        byte[] signaturePrefix = engineObj.hashPrefix(digestName);
                        engineObj.signature.update(signaturePrefix);
                    } else {
                        throw new CryptoException(StringTable.lookupText(517, 41, 83));
                    }
                }
                engineObj.signature.update(sigData);
                value = engineObj.signature.sign();
                // For another algorithm with signatureFormat 0, the platform output goes through
                // EdwardsKeyCipher.reduceScalar with the engine's curveIndex.
                if (engineObj.algorithm.equals(StringTable.lookupText(558, 5, 50))
                        && engineObj.signatureFormat == 0) {
                    value = EdwardsKeyCipher.reduceScalar(value, engineObj.curveIndex);
                }
            } catch (Exception e) {
                throw new CryptoException(e.getMessage());
            }
        } else {
            // KeyMaterial signs with RsaEngine. paddingFlag decides whether the digest's prefix is
            // used, or empty bytes so the caller's data goes in with no prefix. pssMode chooses
            // signPss over padSignature.
            if (package3 instanceof KeyMaterial) {
                RsaEngine signVerify = (RsaEngine) DigestRegistry.getCipherByName(IntFormatter2.joinInts(494, 3, 2));
                signVerify.setKey((KeyMaterial) package3);
                if (paddingFlag) {
                    if (pssMode) {
                        value = signVerify.signPss(sigData, digestName, hashName, hashSizeBits);
                    } else {
                        byte[] paramDigest = RsaEngine.getDigestPrefix(digestName);
                        value = signVerify.padSignature(sigData, paramDigest);
                    }
                } else {
                    if (pssMode) {
                        value = signVerify.signPss(sigData, RsaEngine.EMPTY_BYTES, hashName, hashSizeBits);
                    } else {
                        value = signVerify.padSignature(sigData, RsaEngine.EMPTY_BYTES);
                    }
                }

            } else if (package3 instanceof KeyBlock) {
                // KeyBlock takes the discrete-log path: the loaded parameters must contain base
                // and secondValue, and digestName must be one of a fixed list of accepted names.
                SignatureVerifier signer = (SignatureVerifier)
                        DigestRegistry.getCipherByName(IntFormatter2.joinInts(497, 3, 10));
                signer.loadParams((KeyBlock) package3);
                // The flag only switches the output to DER. Without it, selectedSize is whatever
                // loadParams left in place.
                if (selectedSizeFlag) {
                    signer.selectedSize = 1;
                }
                if (sigData == null) {
                    throw new InvalidInputException(IntFormatter2.formatTripleE(125, 7, 127));
                }
                // The clause reads as: null, or equal to none of the eleven listed names, so an
                // unlisted or null digest name throws before any arithmetic.
                if (digestName == null || !digestName.equals(IntFormatter2.formatTripleE(132, 4, 43))
                        && !digestName.equals(IntFormatter2.formatTripleE(136, 13, 121))
                        && !digestName.equals(IntFormatter2.formatTripleE(149, 6, 90))
                        && !digestName.equals(IntFormatter2.formatTripleE(155, 22, 72))
                        && !digestName.equals(IntFormatter2.formatTripleE(177, 6, 69))
                        && !digestName.equals(IntFormatter2.formatTripleE(183, 22, 23))
                        && !digestName.equals(IntFormatter2.formatTripleE(205, 6, 65))
                        && !digestName.equals(IntFormatter2.formatTripleE(211, 22, 108))
                        && !digestName.equals(IntFormatter2.formatTripleE(233, 6, 11))
                        && !digestName.equals(IntFormatter2.formatTripleE(239, 22, 96))
                        && !digestName.equals(IntFormatter2.formatTripleE(261, 9, 32))
                ) {
                    throw new CryptoException(IntFormatter2.formatTripleE(270, 74, 55));
                }
                if (signer.base == null) {
                    throw new CryptoException(IntFormatter2.formatTripleE(7, 23, 49));
                }
                if (signer.secondValue == null) {
                    throw new CryptoException(IntFormatter2.formatTripleE(30, 34, 122));
                }
                // Integer division rounds down, so a 160-bit order gives 20 bytes and a 256-bit
                // order gives 32. The random k below is drawn with exactly that many bytes.
                int orderByteLength = signer.order.bitLength() / 8;
                BigInteger signature1 = null;
                BigInteger signature2 = null;
                do {
                    // A fresh k is drawn on every pass. A value of zero or of at least order is
                    // skipped without computing anything.
                    byte[] randomBytes = newRandomBytes(orderByteLength);
                    BigInteger givenR =
                            new BigInteger(1, randomBytes);
                    if (!givenR.equals(BigInteger.ZERO) &&
                            givenR.compareTo(signer.order) < 0) {
                        BigInteger messageNum =
                                SignatureVerifier.leftmostBits(sigData, signer.order);
                        // r = (base^k mod modulus) mod order and s = k^-1 * (H + secondValue * r)
                        // mod order, with H the leftmost bits of the digest, as many as the order has.
                        BigInteger secretPowed =
                                signer.base.modPow(givenR, signer.modulus);
                        BigInteger reducedPower =
                                secretPowed.mod(signer.order);
                        BigInteger rComplement =
                                givenR.modInverse(signer.order);
                        BigInteger messagePlusR =
                                messageNum.add(signer.secondValue.multiply(reducedPower));
                        BigInteger computedS =
                                rComplement.multiply(messagePlusR);
                        BigInteger sInOrder = computedS.mod(signer.order);
                        signature1 = reducedPower;
                        signature2 = sInOrder;

                        byte[] r = toUnsignedBytes(signature1);
                        byte[] s = toUnsignedBytes(signature2);
                        // Accepts the pair only when both r and s fill exactly orderByteLength
                        // bytes after stripping. With a 20-byte order, an r of 19 bytes (or 0,
                        // which strips to nothing) discards the result and a new k is tried.
                        if (r.length == orderByteLength && s.length == orderByteLength) {
                            //normal order concat values
                            switch (signer.selectedSize) {
                                // Raw layout r || s: for a 20-byte order, bytes 0..19 hold r and
                                // bytes 20..39 hold s.
                                case 0:
                                    value = new byte[r.length + s.length];
                                    System.arraycopy(r, 0, value, 0, r.length);
                                    System.arraycopy(s, 0, value, r.length, s.length);
                                    break;

                                //format as ASN1
                                case 1:
                                    // DER layout: encodeSequence adds the sign byte where needed,
                                    // so r and s can each grow by one byte.
                                    byte[] asn1Value = encodeSequence(r, s);
                                    value = asn1Value;
                                    break;

                                // Any other selectedSize throws, even after a valid r and s have
                                // been found.
                                default:
                                    throw new CryptoException(IntFormatter2.formatTripleE(64, 24, 58));


                            }
                            break;
                        }
                    }
                } while (true);
            } else if (package3 instanceof KeyParams) {
                // Signing-type and other KeyParams use engines under different names.
                // selectedSizeFlag sets curveId to 1, and the data goes through decrypt.
                EdwardsKeyCipher signVerify = null;
                KeyParams p = (KeyParams) package3;
                if (p.isSigningType()) {
                    signVerify = (EdwardsKeyCipher)
                            DigestRegistry.getCipherByName(IntFormatter2.joinInts(500, 5, 70));
                } else signVerify = (EdwardsKeyCipher)
                        DigestRegistry.getCipherByName(IntFormatter2.joinInts(505, 5, 48));
                signVerify.setPublicKey((KeyParams) package3);
                if (selectedSizeFlag) {
                    signVerify.curveId = 1;
                }
                value = signVerify.decrypt(sigData);
            } else {
                // The message includes the key object's toString; a null package3 would throw
                // NullPointerException here.
                StringBuilder cipherMode = new StringBuilder()
                        .append(IntFormatter2.joinInts(510, 12, 113))
                        .append(package3.toString());
                throw new CryptoException(StringBuilders.appendFormatted(522, 29, 61, cipherMode));
            }
        }
        return value;
    }


    /**
     * Verification without the alternative padding; verifyFull reports every CryptoException as
     * false.
     */
    public static boolean verifySignature(Object package4, byte[] signatureBytes, byte[] messageBytes, String algo) {
        return verifyFull(package4, signatureBytes, messageBytes, algo, false);
    }

    /**
     * Mirrors signData: the alternate mode streams the message into the engine, and the other mode
     * either verifies with the Edwards cipher or hashes with algo and calls verifyWithOptions.
     * Only CryptoException is turned into false; other exceptions propagate.
     */
    public static boolean verifyFull(Object package4, byte[] signatureBytes, byte[] messageBytes,
                                     String algo, boolean pssMode) {
        boolean outcome = false;
        try {
            if (CodecFactory.isAlternate()) {
                String altName = IntFormatter2.joinInts(551, 3, 113);
                if (package4 instanceof KeyBlock) {
                    altName = IntFormatter2.joinInts(554, 3, 71);
                } else if (package4 instanceof KeyParams) {
                    altName = IntFormatter2.joinInts(557, 5, 113);
                }
                CryptoEngine engineObj = (CryptoEngine)
                        DigestRegistry.getCipherByName(altName);
                engineObj.importKey(package4);
                try {
                    engineObj.initSignature(algo, false, pssMode, -1);
                    engineObj.updateSignature(messageBytes, 0, messageBytes.length);
                    // For one algorithm the signature is checked as given. For every other
                    // algorithm, a single leading zero byte is removed first through
                    // stripLeadingZero.
                    if (engineObj.algorithm.equals(StringTable.lookupText(495, 5, 101))) {
                        outcome = engineObj.verify(signatureBytes);
                    } else {
                        signatureBytes = stripLeadingZero(signatureBytes);
                        outcome = engineObj.verify(signatureBytes);
                    }
                } catch (Exception e) {
                    throw new CryptoException(e.getMessage());
                }
            } else {
                if (package4 instanceof KeyParams) {
                    KeyParams p = (KeyParams) package4;
                    // Same Edwards shortcut as in signData: signing-type keys verify the message,
                    // and other keys compare against a Sha1Digest of it through verifyLegacy.
                    if (p.isSigningType() && HexUtil.isBlank(algo)) {
                        BaseBlock spiChild = DigestRegistry.getCipherByName(IntFormatter2.joinInts(562, 5, 4));
                        EdwardsKeyCipher ecKeyOp = (EdwardsKeyCipher) spiChild;
                        ecKeyOp.finished = false;
                        ecKeyOp.setPublicKey(p);
                        if (ecKeyOp.keyState.isSigningType()) {
                            outcome = ecKeyOp.verify(messageBytes, signatureBytes);
                        } else {
                            byte[] pkcsDigest = new Sha1Digest().processAll(messageBytes);
                            outcome = ecKeyOp.verifyLegacy(pkcsDigest, signatureBytes);
                        }
                    } else {
                        // algo serves both as the digest name and as the mask function name, with
                        // hash size -1 and padding enabled.
                        byte[] digested = DigestRegistry.getSpecByName(algo)
                                .processAll(messageBytes);
                        outcome = verifyWithOptions(package4, signatureBytes, digested, algo,
                                pssMode, algo, -1, true);
                    }
                } else {
                    byte[] digested = DigestRegistry.getSpecByName(algo)
                            .processAll(messageBytes);
                    outcome = verifyWithOptions(package4, signatureBytes, digested, algo,
                            pssMode, algo, -1, true);
                }
            }
        } catch (CryptoException e) {
            return false;
        }
        return outcome;
    }

    /**
     * Checks a signature over an already hashed value. It returns true or false and turns
     * CryptoException into false, so a missing engine and a bad signature look the same to the
     * caller.
     */
    public static boolean verifyWithOptions(Object package4, byte[] signatureBytes, byte[] messageBytes,
                                            String algo, boolean pssMode, String mgfAlgo,
                                            int trailerField, boolean paddingFlag) {
        try {
            if (CodecFactory.isAlternate()) {
                String altName = IntFormatter2.joinInts(567, 3, 90);
                if (package4 instanceof KeyMaterial) {
                    altName = IntFormatter2.joinInts(570, 3, 103);
                } else if (package4 instanceof KeyParams) {
                    altName = IntFormatter2.joinInts(573, 5, 109);
                }
                CryptoEngine engineObj = (CryptoEngine)
                        DigestRegistry.getCipherByName(altName);
                engineObj.importKey(package4);
                // In the alternate mode every key type goes through verifyData, whose last
                // argument is fixed to false whatever pssMode says.
                return engineObj.verifyData(messageBytes, algo, signatureBytes, false);
            } else {
                if (package4 instanceof KeyMaterial) {
                    RsaEngine signVerify = (RsaEngine)
                            DigestRegistry.getCipherByName(IntFormatter2.joinInts(578, 3, 107));
                    signVerify.setKey((KeyMaterial) package4);
                    // RsaEngine receives all options, including the mask function name, the
                    // trailer field and whether the digest prefix is expected.
                    return signVerify.verifyBlock(messageBytes, algo, signatureBytes, pssMode, mgfAlgo, trailerField, paddingFlag);
                } else if (package4 instanceof KeyParams) {
                    BaseBlock spiChild = DigestRegistry.getCipherByName(IntFormatter2.joinInts(581, 5, 91));
                    EdwardsKeyCipher ecKeyOp = (EdwardsKeyCipher) spiChild;
                    ecKeyOp.setPublicKey((KeyParams) package4);
                    // Edwards KeyParams ignore algo and pssMode and compare through verifyLegacy.
                    return ecKeyOp.verifyLegacy(messageBytes, signatureBytes);
                } else {
                    // Anything that is neither KeyMaterial nor KeyParams is cast to KeyBlock, so a
                    // different object throws ClassCastException instead of returning false.
                    SignatureVerifier verifier = (SignatureVerifier)
                            DigestRegistry.getCipherByName(IntFormatter2.joinInts(586, 3, 80));
                    verifier.loadParams((KeyBlock) package4);
                    return verifier.verifySignature(messageBytes, algo, signatureBytes);
                }
            }
        } catch (CryptoException e) {
            return false;
        }
    }

    /**
     * Mirror of decryptBlock for KeyMaterial only. Here the engine class is chosen by testing the
     * returned object's type, not the mode flag: CryptoEngine wraps and RsaEngine encodes the
     * block.
     */
    public static byte[] encryptBlock(Object keys, byte[] data1, boolean includePrivate) throws CryptoException {
        byte[] output = null;
        String mismatchName = IntFormatter2.joinInts(664, 7, 109);
        if (keys instanceof KeyMaterial) {
            BaseBlock decoderObj = DigestRegistry.getCipherByName(IntFormatter2.joinInts(671, 3, 34));
            if (decoderObj instanceof CryptoEngine) {
                CryptoEngine encryptor = (CryptoEngine) decoderObj;
                encryptor.importKey(keys);
                output = encryptor.wrapKey(data1, includePrivate, null, null, null);
            } else {
                RsaEngine processor = (RsaEngine) decoderObj;
                processor.setKey((KeyMaterial) keys);
                output = processor.encodeBlock(data1, includePrivate, null, null, null);
            }
        } else {
            // As in decryptBlock, a KeyBlock gets its own name in the error and every other object
            // the default one.
            if (keys instanceof KeyBlock) {
                mismatchName = IntFormatter2.joinInts(674, 3, 94);

            }
            StringBuilder detail = StringBuilders.appendFormattedThen(677, 11, 1, new StringBuilder(), mismatchName);
            String errorMessage = StringBuilders.appendFormatted(688, 51, 68, detail);
            throw new CryptoException(errorMessage);
        }
        return output;
    }

    /**
     * The first argument is passed as the iteration count. The alternate mode treats the algo
     * string as a char password; the other mode parses it as hex into key bytes for kdf. The
     * platform path therefore needs a password of at least 14 characters.
     */
    public static byte[] pbkdf2(int keyLen, String digest, String algo, byte[] rawData, int iv) throws CryptoException {
        byte[] encBlob = null;
        if (CodecFactory.isAlternate()) {
            encBlob = pbkdf2(keyLen, digest, algo.toCharArray(), rawData, iv);
        } else {
            encBlob = kdf(keyLen, digest, HexUtil.parseHex(algo), rawData, iv);
        }
        return encBlob;
    }

    /**
     * Uses the platform SecretKeyFactory. The factory name is a fixed prefix plus algo1, the
     * provider is fixed, and the key length in bits is outputByteSize * 8, so 32 bytes request 256
     * bits.
     */
    public static byte[] pbkdf2(int iterationCount, String algo1, char[] password,
                                byte[] salt, int outputByteSize) throws CryptoException {
        // Passwords under 14 characters throw before any work, and the message ends with the
        // actual length; 13 characters fail, 14 pass.
        if (password.length < 14) {
            StringBuilder detail1 = new StringBuilder()
                    .append(IntFormatter2.joinInts(778, 117, 50))
                    .append(password.length);
            String errorMessage = StringBuilders.appendFormatted(895, 7, 126, detail1);
            throw new CryptoException(errorMessage);
        }
        try {
            SecretKeyFactory keyFactory =
                    SecretKeyFactory.getInstance(IntFormatter2.joinInts(902, 10, 41) + algo1,
                            IntFormatter2.joinInts(912, 6, 89));
            // The salt and iteration count go to the spec unchanged; getEncoded returns the
            // derived bytes.
            PBEKeySpec pwSpec = new PBEKeySpec(password, salt, iterationCount, outputByteSize * 8);
            SecretKey secretKey = keyFactory.generateSecret(pwSpec);
            return secretKey.getEncoded();
        } catch (Exception e) {
            // Every platform failure, such as an unknown algorithm, provider or bad spec, becomes
            // a CryptoException holding only its message.
            throw new CryptoException(e.getMessage());
        }
    }

    /**
     * Block-chained derivation. Each output block starts from iv plus a 4-byte counter. roundCount
     * passes through the MAC, each pass feeding password and then the previous output, and XOR all
     * outputs together. The blocks are joined and cut to size bytes.
     */
    public static byte[] kdf(int roundCount, String algo, byte[] keyBytes, byte[] iv,
                             int size) throws CryptoException {
        // DataState holds the inputs; size is stored as bits and read back as bytes, so keyLen
        // equals size.
        DataState state = new DataState();
        state.label = algo;
        state.offset = size * 8;
        state.keyBytes = keyBytes;
        state.length = roundCount;
        state.ivBytes = iv;
        Mac2 mac = getKeyEngine(state.label);
        byte[] password = state.keyBytes;
        byte[] iv1 = state.ivBytes;
        int iv2 = state.length;
        int keyLen = state.offset / 8;


        // hLen is the MAC output in bytes, taken from its spec length in bits.
        int hLen =

                getSpecLength(mac) / 8;
        state.block = new byte[keyLen];
        // the requested length may not exceed (2^32 - 1) MAC blocks
        if (keyLen > (Math.pow(2, 32) - 1.0) * hLen) {
            throw new CodecException(200, MessageStrings.decode(8, 20, 58));
        }
        // A null password or iv is replaced by the shared empty array, so only the counter bytes
        // go into the first pass.
        if (password == null) {
            password = DataState.EMPTY_BYTES;
        }
        if (iv1 == null) {
            iv1 = DataState.EMPTY_BYTES;
        }
        // Rounds up to whole blocks. keyLen 40 with hLen 32 gives 1 + 1 = 2 blocks, 64 bytes in
        // total, of which the first 40 are returned.
        int numberOfBlocks = keyLen / hLen;
        if ((keyLen % hLen) > 0)
            numberOfBlocks++;
        byte[] encryptedBlocks = new byte[numberOfBlocks * hLen];
        int counter = 0;
        int outCounter = 0;
        // counter is raised before use, so the blocks are numbered from 1; block 1 ends with 00 00
        // 00 01.
        while (counter < numberOfBlocks) {
            counter++;
            // block input: iv followed by the big-endian block counter
            byte[] input = new byte[iv1.length + 4];
            System.arraycopy(iv1, 0, input, 0, iv1.length);
            input[(iv1.length + 0)] = (byte) ((counter & 0xff000000) >> 24);
            input[(iv1.length + 1)] = (byte) ((counter & 0x00ff0000) >> 16);
            input[(iv1.length + 2)] = (byte) ((counter & 0x0000ff00) >> 8);
            input[(iv1.length + 3)] = (byte) (counter & 0x000000ff);
            int macLen = getSpecLength(mac) / 8;
            byte[] buffToXor = new byte[macLen];
            // With roundCount 0 the inner loop never runs and the block stays all zero.
            for (int dindex = 0; dindex < iv2; dindex++) {
                mac.reset();
                mac.update(password);
                mac.compute(input, 0, input.length);
                // The next pass feeds this output instead of iv plus counter; buffToXor collects
                // the running XOR of every pass.
                input = mac.output;
                for (int bindex = 0; bindex < macLen; bindex++)

                    buffToXor[bindex] = (byte) (buffToXor[bindex] ^ input[bindex]);
            }
            //copy values to array now since we are done with xor
            System.arraycopy(buffToXor, 0, encryptedBlocks, outCounter, macLen);
            //now increment outcounter by one block
            outCounter += hLen;
        }
        // Only the first keyLen bytes of the rounded-up buffer are kept, and state.block is the
        // returned array.
        System.arraycopy(encryptedBlocks, 0, state.block, 0, keyLen);
        return state.block;
    }

    /**
     * priv1 must be non-null and both keys must share type. The alternate mode uses
     * CryptoEngine.agreeSecret, and the other mode uses EdwardsKeyCipher.encodeKey with secretKey
     * when priv1 is standard sized and encodedKey otherwise.
     */
    public static byte[] agreeKey(KeyParams priv1, KeyParams pub1) throws CryptoException {
        byte[] shared = null;
        String fmt = IntFormatter2.joinInts(918, 42, 14);
        if (priv1 == null)
            throw new CryptoException(fmt);

        if (priv1.type != pub1.type) {
            throw new CryptoException(IntFormatter2.joinInts(960, 41, 45));
        }
        if (CodecFactory.isAlternate()) {
            shared = CryptoEngine.agreeSecret(priv1, pub1, null, false, false, null);
        } else shared = EdwardsKeyCipher.
                encodeKey(priv1.isStandardSized() ? priv1.secretKey : priv1.encodedKey, pub1, false);

        return shared;
    }


    /**
     * keyType becomes the engine's curveIndex in the alternate mode, or the Edwards cipher's
     * keyState.type otherwise; both export with the private part included.
     */
    public static Object generateKeyObject(int keyType) throws CryptoException {
        Object obj = null;
        BaseBlock keygenBase = DigestRegistry.getCipherByName(IntFormatter2.joinInts(1001, 4, 5));
        if (CodecFactory.isAlternate()) {
            CryptoEngine keyFactory = (CryptoEngine) keygenBase;
            keyFactory.curveIndex = keyType;
            obj = keyFactory.exportKey(true);
        } else {
            EdwardsKeyCipher ecOriginator = (EdwardsKeyCipher) keygenBase;
            // finished is reset so the reused cipher generates a new pair.
            ecOriginator.finished = false;
            ecOriginator.keyState.type = keyType;
            obj = ecOriginator.generateKeyPair(true);
        }
        return obj;
    }

    /**
     * Converts to big-endian bytes and drops toByteArray's sign byte. 255 gives {0x00, 0xFF} and
     * then {0xFF}; zero gives {0x00} and then an empty array.
     */
    public static byte[] toUnsignedBytes(BigInteger i) {
        byte[] b = i.toByteArray();
        return stripLeadingZero(b);
    }

    public static void normalizeKeyParams(KeyBlock params1) {
        //pad all byte arrays as needed.
        //round the modulus size to a multiple of 64 bits
        int origLen = 8 * params1.keyData.length + 8;
        // Adds 8 bits before rounding down to a multiple of 64, so a sign byte is absorbed. 129
        // bytes give 1040 and then 1024 bits (128 bytes), and 127 bytes give 1024 bits too.
        int modulusLen = origLen / 64 * 64;
        int byteLength = modulusLen / 8;
        params1.sharedSecret = padTo(byteLength, params1.sharedSecret);
        params1.privateKey = padTo(byteLength, params1.privateKey);
        params1.keyData = padTo(byteLength, params1.keyData);
        // Order length: 20 bytes below 2048 bits. Between 2048 and 3071, a current length of
        // 31..33 bytes gives 32 and anything else 28. From 3072 up it is 32.
        int orderByteLen = 20;
        if (modulusLen < 2048) {
        } else if (modulusLen < 3072) {
            if (params1.publicKey.length > 33 || params1.publicKey.length < 31) {
                orderByteLen = 28;
            } else orderByteLen = 32;
        } else orderByteLen = 32;
        // padTo either adds leading zeros or drops leading bytes, and null fields stay null.
        params1.publicKey = padTo(orderByteLen, params1.publicKey);
        params1.signature = padTo(orderByteLen, params1.signature);
    }

    /**
     * Returns at once when macKey is null. Otherwise it rounds the modulus byte length to the
     * nearest multiple of 8 and pads the full-width and half-width fields to match.
     */
    public static void normalizeParams(KeyMaterial params1) {
        int origLen = 0;
        //modulus in bits
        if (params1.macKey == null) return;
        int modLen = params1.macKey.length;
        int remainder = modLen % 8;
        // Rounds to the nearest multiple of 8 bytes: 129 bytes (remainder 1) go down to 128, 127
        // bytes (remainder 7) go up to 128, and 132 (remainder 4) go up to 136.
        origLen = 8 * (modLen - remainder + (remainder < 4 ? 0 : 8));
        int modulusLen = origLen;
        int byteLength = modulusLen / 8;
        params1.macKey = padTo(byteLength, params1.macKey);
        params1.tagBytes = padTo(byteLength, params1.tagBytes);
        // The five prime and CRT fields use half the modulus width, so a 128-byte modulus gives 64
        // bytes each.
        byteLength = modulusLen / 16;
        params1.encIv = padTo(byteLength, params1.encIv);
        params1.macIv = padTo(byteLength, params1.macIv);
        params1.nonceBytes = padTo(byteLength, params1.nonceBytes);
        params1.aadBytes = padTo(byteLength, params1.aadBytes);
        params1.salt = padTo(byteLength, params1.salt);
    }

    /**
     * Left-aligns to exactly i bytes, returns null for null, and returns the same array when the
     * length already matches.
     */
    public static byte[] padTo(int i, byte[] b2) {
        if (b2 == null) return null;
        int lenDiff = i - b2.length;
        if (lenDiff == 0) return b2;
        byte[] out = new byte[b2.length + lenDiff];
        // Padding adds zeros in front: i=4 with {1,2} gives {0,0,1,2}. Shrinking drops leading
        // bytes: i=2 with {9,1,2} gives {1,2}.
        if (lenDiff > 0)
            System.arraycopy(b2, 0, out, lenDiff, b2.length);
        else System.arraycopy(b2, -lenDiff, out, 0, out.length);
        return out;
    }

    public static boolean isInRanges(Triplet[] bitRangesList, int inputBits) {
        for (int index = 0; index < bitRangesList.length; index++) {
            Triplet range = bitRangesList[index];
            // Each Triplet is (first, last, step). For (512, 4096, 64), 1024 matches and 1000 does
            // not. A step of 0 throws ArithmeticException.
            if (inputBits >= range.first && inputBits <= range.second &&
                    (inputBits - range.first) % range.third == 0)
                return true;
        }
        // An empty list matches nothing and returns false.
        return false;
    }

    /**
     * Folds all ranges into one message and always throws. min is the smallest first value and max
     * the largest second value, with 0 meaning not set yet. step is the first nonzero third value.
     */
    public static void throwRangeError(Triplet[] bitRangesList) throws CryptoException {
        int min = 0;
        int max = 0;
        int step = 0;
        for (int index = 0; index < bitRangesList.length; index++) {
            Triplet range = bitRangesList[index];
            if (min == 0 || range.first < min) {
                min = range.first;
            }
            if (max == 0 || range.second > max) {
                max = range.second;
            }
            if (step == 0) {
                step = range.third;
            }
        }
        // The message names the step, the minimum and the maximum; an empty list reports all three
        // as 0.
        String errorMsg = IntFormatter2.joinInts(1005, 40, 95) +
                step + IntFormatter2.joinInts(1045, 14, 90) + min +
                IntFormatter2.joinInts(1059, 5, 72) + max + ".";
        throw new CryptoException(errorMsg);
    }

    /**
     * Looks for a prime p in [min, max] with p ≡ a (mod b), returning null when none is found.
     */
    public static BigInteger findPrime(BigInteger min, BigInteger max,
                                BigInteger a, BigInteger b) throws CryptoException {
        BigInteger gcd = a.gcd(b);
        BigInteger two = BigInteger.valueOf(2);
        // When gcd(a, b) = g > 1, every value ≡ a (mod b) is a multiple of g, so only g itself can
        // qualify. It is returned if in range, without a primality test.
        if (!gcd.equals(BigInteger.ONE)) {
            if (min.compareTo(gcd) <= 0 && gcd.compareTo(max) <= 0) {
                return gcd;
            } else {
                return null;
            }
        } else if (b.testBit(0)) {
            // b is odd

            BigInteger tempA = BigInteger.ONE.subtract(a).multiply(b).mod(two);
            // An odd b is doubled and a is moved onto the odd residue. a=1, b=q gives tempA 0, so
            // the search is 1 mod 2q; a=0, b=1 gives tempA 1, so it becomes 1 mod 2.
            BigInteger aa = a.add(tempA);
            BigInteger bb = b.multiply(two);
            return findPrime(min, max, aa, bb);
        } else {
            // With b even, aa is the smallest value at or above min that is congruent to a mod b.
            // For min 10, a 1 and b 4 that is 13.
            BigInteger aa = a.subtract(min).mod(b).add(min);
            if (aa.compareTo(max) == 1) {
                return null;
            }
            // The sieve yields aa, aa+b, ... up to max; the first candidate passing
            // isProbablePrime(20), wrong with chance at most 2^-20, is returned.
            PrimeSieveGenerator sieve = new PrimeSieveGenerator(aa, max, b);
            BigInteger p = sieve.nextCandidate();
            while (p != null) {
                if (p.isProbablePrime(20)) {
                    return p;
                }
                p = sieve.nextCandidate();
            }
            return null;
        }
    }

    /**
     * Draws a random start in [min, max] and searches a window of b * max.bitLength() above it,
     * repeating until a prime is found. With b = 2 and a 160-bit max, each window spans 320. The
     * 16th attempt first searches the whole range once.
     */
    public static BigInteger randomPrime(BigInteger min, BigInteger max,
                                  BigInteger a, BigInteger b, Random rand) throws CryptoException {
        int failureCount = 0;
        int maxFailure = 16;
        // searches a short window after a random start point; on the 16th attempt
        // the whole range is searched once first

        while (true) {
            BigInteger p = null;
            // An empty full range means no prime exists, so null is returned at once instead of
            // looping forever.
            if (++failureCount == maxFailure) {
                p = findPrime(min, max, a, b);
                if (p == null) {
                    return null;
                }
                // If the first prime found is the only one, meaning no prime exists at or above
                // it, that prime is returned. Otherwise the random window search continues.
                BigInteger alternative = findPrime(p, max, a, b);
                if (alternative == null) {
                    return p;
                }
            }
            BigInteger randNum = null;
            BigInteger quotient = max.subtract(min);
            // Rejection sampling gives a uniform offset in [0, max-min] by drawing values of the
            // same bit length and discarding any above the range.
            while (true) {
                randNum = new BigInteger(quotient.bitLength(), rand);
                if (randNum.compareTo(quotient) <= 0)
                    break;
            }
            BigInteger seekStart = randNum.add(min);
            BigInteger seekEnd = seekStart.add(b.multiply(BigInteger.valueOf(max.bitLength())));
            if (seekEnd.compareTo(max) > 0) {
                seekEnd = max;
            }
            // A null here only means this window was empty; the loop goes on with a new start
            // point.
            p = findPrime(seekStart, seekEnd, a, b);
            if (p != null) {
                return p;
            }

        }
    }

    //Parses a DER message of the form (INTEGER,INTEGER)
    public static boolean parseSequence(byte[] d, KeyIvPair params4) {
        // A null input is treated as length 0 and fails the size check below; a valid (INTEGER,
        // INTEGER) needs at least 6 bytes.
        int dataLen = 0;
        if (d == null) {
        } else {
            dataLen = d.length;
        }

        //first byte should start with header and length
        if (dataLen < 6) {
            return false;
        }
        if (d[0] != 0x30)//check opening sequence
        {
            return false;
        }
        //detect how many bytes the length occupies (DER specs)
        int extLength = (d[1] & 0xff);
        int lengthLen = 1;
        // Long form: the low 7 bits count the length bytes, at most 4. lengthLen ends as the index
        // of the first content byte, 2 for short form and 2 + count for long form.
        if ((extLength & 0x80) > 0) {
            int numBytesLen = extLength & 0x7f;
            if (numBytesLen > 4)
                return false;//TOO bIG
            extLength = 0;
            //read numBytesLen bytes to get the encoded length
            for (int index = 0; index < numBytesLen; index++) {
                if (++lengthLen >= dataLen) {
                    return false;//beyond array boundary
                }
                extLength = (extLength << 8) | (d[lengthLen] & 0xff);
            }
            lengthLen++;
        } else lengthLen++;
        // The declared content length plus header must fit in the array; trailing bytes after it
        // are allowed.
        if (extLength + lengthLen > dataLen) {
            return false;//too long to go beyond array
        }
        int offset = lengthLen;
        if (offset + 1 >= dataLen) {
            return false;
        }
        if (d[offset] != 0x2) {
            return false;//not followed by another INTEGER
        }
        //get length of first DER INTEGER

        offset++;
        // Integer lengths are read as a single byte. For 30 06 02 01 05 02 01 07, offset reaches
        // 3, intLen1 is 1 and offset moves to 5. The key gets 05 and the iv gets 07.
        int intLen1 = (d[offset] & 0xff);
        offset += intLen1 + 1;
        if (offset > dataLen)
            return false;
        //sanity check
        params4.key = new byte[intLen1];
        // lengthLen + 2 skips the INTEGER tag and its length byte, the same position offset
        // pointed at before moving past the value.
        System.arraycopy(d, lengthLen + 2, params4.key, 0, intLen1);
        //possible second int
        if (offset + 1 >= dataLen)
            return false;
        if (d[offset++] != 0x2) {
            return false;//not a DER INTEGER
        }
        // The second value is copied only when intLen2 bytes remain; returning true means both key
        // and iv were set on params4.
        int intLen2 = (d[offset++] & 0xff);
        //sanity check again
        if (offset + intLen2 > dataLen) {
            return false;
        }
        params4.iv = new byte[intLen2];
        System.arraycopy(d, offset, params4.iv, 0, intLen2);
        return true;
    }

    public static byte[] trimSignedInteger(byte[] i) {
        //ASN1 INTEGER values need a leading 0x00 byte when the high bit is set,
        //so that the number is not interpreted as a negative value
        byte[] out = i;
        int optionalPadLength = out.length;
        int firstIndex = 0;
        // The pad is added only for arrays of at least two bytes with a high first byte: {0x80,
        // 0x01} becomes {0x00, 0x80, 0x01}. The zero removal below needs at least three bytes, so
        // {0x00, 0x12, 0x34} becomes {0x12, 0x34}.
        if ((optionalPadLength > (firstIndex + 1)) &&
                ((out[firstIndex + 0] & 0xff) >= 0x80)) {
            //pad value that was falsely interpreted as -ve sign value
            byte[] out2 = new byte[out.length + 1]; //add dummy byte to the msb
            System.arraycopy(out, firstIndex, out2, firstIndex + 1, optionalPadLength);
            out = out2;
        } else if ((optionalPadLength > (firstIndex + 2))
                && ((out[firstIndex + 0] == 0) && ((out[firstIndex + 1] & 0xff)) < 0x80)) {
            //redundant 0x0 at the msb, remove it and shorten the array by one
            optionalPadLength--;
            byte[] out2 = new byte[optionalPadLength];
            System.arraycopy(out, firstIndex + 1, out2, 0, optionalPadLength);

            out = out2;

        }
        return out;
    }

    //create DER encoded sequence from specified values, normalizing the leading sign padding
    public static byte[] encodeSequence(byte[] seq1, byte[] seq2) {
        // Both values get their sign padding normalized before lengths are counted, so the length
        // bytes below match the copied contents.
        byte[] i1 = trimSignedInteger(seq1);
        byte[] i2 = trimSignedInteger(seq2);
        // The content length adds two tag-and-length pairs. Two 20-byte values give 44, so the
        // output is 30 2C 02 14 r 02 14 s, 46 bytes.
        int len = i1.length + i2.length + 4;//values + headers

        int index = 0;
        byte[] out = null;
        // A content length with bit 7 set needs the 0x81 form. Two 65-byte values give 134, so 30
        // 81 86 starts a 137-byte output.
        if ((len & 0x80) > 0) {
            out = new byte[len + 3];
            out[index++] = (byte) 0x30;
            out[index++] = (byte) 0x81;
        } else {
            out = new byte[len + 2];
            out[index++] = (byte) 0x30;
        }
        // Only the low byte of len is written, in either form.
        out[index++] = (byte) (len & 0xff);
        out[index++] = 0x02;
        out[index++] = (byte) (i1.length & 0xff);
        System.arraycopy(i1, 0, out, index, i1.length);
        index += i1.length;
        out[index++] = 0x02;
        out[index++] = (byte) (i2.length & 0xff);

        System.arraycopy(i2, 0, out, index, i2.length);
        return out;
    }


    /**
     * Every named engine lookup goes through here. Callers cast the BaseBlock to the class they
     * expect, so a factory returning another class makes that cast throw ClassCastException.
     */
    public static BaseBlock getCipherByName(String transformationName) throws CryptoException {
        return CodecFactory.instance.createDigest(transformationName);
    }

    /**
     * RuntimeConfig.mode 2 picks one named generator from the factory, and every other mode picks
     * a different name. The result is used as a byte filler by fillBytes.
     */
    public static ByteConsumer getRandomSource() throws CryptoException {
        ByteConsumer rand = null;
        CodecFactory factory = CodecFactory.instance;
        if (RuntimeConfig.mode == 2) {
            rand = factory.createMac(IntFormatter2.joinInts(434, 9, 21));
        } else rand = factory.createMac(IntFormatter2.joinInts(443, 3, 82));

        return rand;
    }


}
