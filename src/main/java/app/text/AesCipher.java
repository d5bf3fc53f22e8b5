/*
 * Builds authenticated encrypt and decrypt engines over a JCA Cipher. The mode string picks the
 * transformation and the parameter-spec class, and the tag length, IV and associated data are
 * applied when the Cipher is first used. Both inner engines share the outer instance's iv field
 * and tag length: Encryptor leaves the tag there after finishing, and Decryptor expects the tag
 * there before finishing. Callers stream chunks through transformInto and end with transform,
 * which calls doFinal and drops the Cipher so the next call rebuilds it. The outer class also
 * produces random 12-byte data and random keys, and refuses runtimes at Java 6 or older.
 */
package app.text;

import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher extends AbstractCipherEngine {

    /**
     * Encrypting engine: chunks go to the lazily created Cipher, and transform finishes the
     * operation, returning the output and leaving the tag in the outer iv field.
     */
    public class Encryptor extends BlockCipherMode implements ByteBlock {

        /**
         * IV handed to the parameter spec, kept apart from the outer iv field, which transform
         * overwrites with the tag.
         */
        public byte iv2[] = null;
        public byte associatedData[] = null;
        public SecretKey key = null;
        /**
         * Created by updateCipher and cleared by transform; null means the next call starts a
         * fresh operation.
         */
        public Cipher cipher;
        public String providerName;

        /**
         * Feeds one chunk into the running encryption and returns how many bytes were written to
         * out, creating and initialising the Cipher on first use.
         */
        public int updateCipher(byte[] data, int pStart, int pCount, byte[] out, int outOffset)
                throws Exception {

            if (cipher == null) {
                // The mode string selects one of two transformation names here and the matching
                // spec class name in the next statement; a non-null providerName is passed on to
                // getInstance.
                String cipherName = AesCipher.this.mode.equals(StringTable.formatTripleCopy(344, 7, 65)) ? StringTable.formatTripleCopy(351, 17, 119)
                        : StringTable.formatTripleCopy(402, 17, 112);
                String specifyName = AesCipher.this.mode.equals(StringTable.formatTripleCopy(344, 7, 65)) ? StringTable.formatTripleCopy(368, 34, 15)
                        : StringTable.formatTripleCopy(419, 34, 116);

                if (providerName == null)
                    cipher = Cipher.getInstance(cipherName);
                else
                    cipher = Cipher.getInstance(cipherName, providerName);

                // Parameter spec and associated data are applied reflectively
                Class<?> specClass = Class.forName(specifyName);
                // The spec class must offer a constructor taking an int and a byte array, given
                // the tag length in bits and the IV; a missing class or constructor surfaces as a
                // reflective exception from this method.
                Object paramSpec = specClass.getConstructor(int.class, byte[].class)
                        .newInstance(AesCipher.this.tagLength, iv2);

                // Associated data is handed over right after init and before the first update call
                // below, through a Cipher method looked up by name.
                cipher.init(Cipher.ENCRYPT_MODE, key, (AlgorithmParameterSpec) paramSpec);
                Cipher.class.getMethod(StringTable.formatTripleCopy(453, 9, 80), new Class[]{byte[].class})
                        .invoke(cipher, new Object[]{associatedData});
            }

            return cipher.update(data, pStart, pCount, out, outOffset);
        }

        /**
         * Returns the tag left by the last transform, or whatever the outer iv held before any
         * transform ran.
         */
        @Override
        public byte[] getBytes() {
            return AesCipher.this.iv;
        }

        @Override
        public void setBytes(byte[] b) {
        }

        /**
         * Replaces IV, associated data and tag length for later operations; a Cipher that is
         * already running keeps its old settings until transform clears it.
         */
        @Override
        public void init(byte[] iv, byte[] associatedData, int tagLength)
                throws CryptoException {
            this.iv2 = iv;
            this.associatedData = associatedData;
            AesCipher.this.setTagLength(tagLength);
        }

        @Override
        public void processBlock() throws Exception {
            // Single-block processing is not supported; data must go through transformInto and
            // transform.
            throw new CryptoException(StringTable.formatTripleCopy(315, 29, 110));
        }

        @Override
        public byte[] transform(byte[] b_in, int offset, int count)
                throws Exception {
            // Rejects a range that runs past the end of b_in before any data reaches the Cipher.
            if (offset + count > b_in.length)
                throw new Exception(StringTable.formatTripleCopy(462, 58, 92));

            int blockOffset = 0;
            byte[] buff1 = new byte[count];

            // r is the output that update produced for this last chunk; the rest of the output,
            // followed by the tag, comes from doFinal.
            int r = updateCipher(b_in, offset, count, buff1, blockOffset);
            // doFinal yields the remaining output followed by the tag
            AesCipher.this.iv = cipher.doFinal();
            // Clearing the Cipher makes the next updateCipher call run getInstance and init again.
            cipher = null;

            // Example with tagLength 96 and count 20: if update returned r = 16, doFinal must
            // return 4 + 12 = 16 bytes, and 16 - 96/8 equals 20 - 16, so the check passes.
            int outLength = count - r;
            if (AesCipher.this.iv.length
                    - AesCipher.this.tagLength / 8 != outLength) {
                throw new Exception(StringTable.formatTripleCopy(520, 17, 93));
            }

            // The leading outLength bytes of doFinal's output complete buff1 from index r, and
            // only the trailing tag bytes stay in iv; in the example iv keeps its last 12 bytes.
            // When r equals count, the whole doFinal output is the tag.
            if (r < count) {
                System.arraycopy(AesCipher.this.iv, 0, buff1, r, outLength);
                AesCipher.this.iv = HexUtil.subArray(AesCipher.this.iv, outLength, AesCipher.this.iv.length
                        - outLength);
            }

            return buff1;
        }


        /**
         * Only records settings; no Cipher exists until data first arrives.
         */
        public Encryptor(SecretKey algorithm, byte[] iv,
                  byte[] associatedData, int tagLength, int sampleSize,
                  String providerName) throws CryptoException {
            super(iv, 16, 16, 1, 1, sampleSize);

            directMode = true;
            finished = true;
            key = algorithm;
            this.iv2 = iv;
            this.associatedData = associatedData;
            this.providerName = providerName;
            // The tag length is stored on the outer instance, so it is shared with every engine
            // built from that instance.
            AesCipher.this.setTagLength(tagLength);
            this.cipher = null;
        }

        /**
         * Streams a middle chunk without finishing; the Cipher started here stays open, so a later
         * transform continues the same operation.
         */
        @Override
        public int transformInto(byte[] destBuffer, int target, int pCount,
                                 byte[] workBuffer, int workOffset) throws Exception {
            return updateCipher(destBuffer, target, pCount, workBuffer, workOffset);
        }
    }

    /**
     * Decrypting engine: the expected tag sits in the outer iv field, set from the constructor's
     * nonce argument, by setParameters or by setBytes, and is passed to doFinal for checking.
     */
    public class Decryptor extends PaddedCipherMode implements ByteBlock {

        /**
         * IV for the parameter spec; the tag to verify lives in the outer iv field instead.
         */
        public byte[] iv3 = null;
        public byte[] associatedData = null;
        public SecretKey key = null;
        public Cipher cipher;
        public String providerName;

        public Decryptor(SecretKey algorithm, byte[] iv, byte[] associatedData,
                  byte[] nonce, int tagLength, int sampleSize,
                  String providerName) throws CryptoException {
            super(iv, 16, 16, 1, 1, sampleSize);
            directMode = true;
            finished = true;
            key = algorithm;
            this.iv3 = iv;
            this.associatedData = associatedData;
            AesCipher.this.iv = nonce;
            AesCipher.this.setTagLength(tagLength);
            cipher = null;
            this.providerName = providerName;
        }


        @Override
        public byte[] getBytes() {
            return AesCipher.this.iv;
        }

        @Override
        public void setBytes(byte[] b) {
            AesCipher.this.iv = b;
        }

        /**
         * As with the constructor, these values take effect only when the Cipher is next created.
         */
        @Override
        public void setParameters(byte[] iv, byte[] associatedData,
                                  byte[] nonce, int tagLength) throws CryptoException {
            this.iv3 = iv;
            this.associatedData = associatedData;
            AesCipher.this.iv = nonce;
            AesCipher.this.setTagLength(tagLength);
        }

        @Override
        public void cipherBlock() throws Exception {
            // Block-by-block decryption is not supported either.
            throw new CryptoException(StringTable.formatTripleCopy(537, 29, 121));
        }

        /**
         * Same lazy start as Encryptor.updateCipher, but in decrypt mode and with iv3 as the IV.
         */
        public int updateCipher(byte[] data, int pStart, int pEnd, byte[] out, int outOffset)
                throws Exception {

            if (cipher == null) {
                String cipherName = AesCipher.this.mode.equals(StringTable.formatTripleCopy(566, 7, 41)) ? StringTable.formatTripleCopy(573, 17, 126)
                        : StringTable.formatTripleCopy(624, 17, 114);
                String specifyName = AesCipher.this.mode.equals(StringTable.formatTripleCopy(566, 7, 41)) ? StringTable.formatTripleCopy(590, 34, 52)
                        : StringTable.formatTripleCopy(641, 34, 59);
                if (providerName == null)
                    cipher = Cipher.getInstance(cipherName);
                else
                    cipher = Cipher.getInstance(cipherName, providerName);


                // Parameter spec and associated data are applied reflectively
                Class<?> specClass = Class.forName(specifyName);
                Object paramSpec = specClass.getConstructor(int.class, byte[].class)
                        .newInstance(AesCipher.this.tagLength, iv3);

                cipher.init(Cipher.DECRYPT_MODE, key, (AlgorithmParameterSpec) paramSpec);
                Cipher.class.getMethod(StringTable.formatTripleCopy(675, 9, 115), new Class[]{byte[].class})
                        .invoke(cipher, new Object[]{associatedData});
            }

            return cipher.update(data, pStart, pEnd, out, outOffset);
        }

        @Override
        public byte[] transform(byte[] b_in, int offset, int count)
                throws Exception {
            if (offset + count > b_in.length)
                throw new Exception(StringTable.formatTripleCopy(684, 58, 39));

            // With a non-zero tag length, an empty tag is refused first, and then the tag must be
            // exactly tagLength/8 bytes: 96 bits needs 12 bytes and 128 bits needs 16. A zero tag
            // length passes only with an empty tag.
            if (AesCipher.this.iv.length <= 0 && AesCipher.this.tagLength != 0)
                throw new CodecException(StringTable.formatTripleCopy(742, 22, 98));

            String message = StringTable.formatTripleCopy(764, 38, 14);
            if (AesCipher.this.tagLength / 8 != AesCipher.this.iv.length)
                throw new CodecException(2001, message);

            byte[] buff1 = new byte[count];

            // Output from update and output from doFinal are joined in that order.
            int r = updateCipher(b_in, offset, count, buff1, 0);
            // the stored tag is fed to doFinal for verification
            byte[] buff2 = cipher.doFinal(AesCipher.this.iv);
            cipher = null;

            // When update produced nothing, doFinal's output is returned as it is; otherwise the
            // first r bytes of buff1 go in front, so r = 16 plus 4 bytes from doFinal gives 20
            // bytes.
            if (r != 0) {
                byte[] buff3 = new byte[buff2.length + r];
                System.arraycopy(buff1, 0, buff3, 0, r);
                System.arraycopy(buff2, 0, buff3, r, buff2.length);
                buff2 = buff3;
            }

            return buff2;
        }

        /**
         * Streams a middle chunk into the decryption without finishing it.
         */
        @Override
        public int transformInto(byte[] fHilo, int b_in, int offset,
                                 byte[] count, int sun) throws Exception {
            return updateCipher(fHilo, b_in, offset, count, sun);
        }
    }

    /**
     * Compared against fixed names to choose the transformation, the spec class and the key
     * algorithm.
     */
    public String mode;
    public String provider;
    public int unitBits;

    /**
     * Defaults are a 256-bit key, a 128-bit block and a 96-bit tag.
     */
    public AesCipher(String mode, String provider) throws CryptoException {
        blockRanges = new Triplet[]{new Triplet(128, 128, 0)};
        keyRanges = new Triplet[]{new Triplet(128, 256, 8)};
        tagRanges = new Triplet[]{new Triplet(96, 128, 8)};
        keyLength = 256;
        blockLength = 128;
        unitBits = 128;

        this.mode = mode;
        this.provider = provider;
        setTagLength(96);
    }

    @Override
    public ByteBlock createEngine(byte[] key, byte[] associatedData, byte[] nonce)
            throws CryptoException {
        SecretKeySpec algorithm;


        // The runtime check runs before each engine is built, so an old runtime fails here and not
        // later inside Cipher.
        checkJavaVersion();
        // Three mode names get one key algorithm name and every other mode gets the other; the key
        // bytes are used as given.
        if (mode.equals(StringTable.formatTripleCopy(204, 6, 17)) || mode.equals(StringTable.formatTripleCopy(210, 7, 126)) || mode.equals(StringTable.formatTripleCopy(217, 7, 56))) {
            algorithm = new SecretKeySpec(key, StringTable.formatTripleCopy(224, 3, 55));
        } else {
            algorithm = new SecretKeySpec(key, StringTable.formatTripleCopy(227, 6, 99));
        }

        return new Encryptor(algorithm, associatedData,
                nonce, tagLength, unitBits, provider);
    }

    @Override
    public ByteBlock createEngineWithIv(byte[] key, byte[] associatedData,
                                        byte[] nonce, byte[] tag) throws CryptoException {
        SecretKeySpec algorithm;

        checkJavaVersion();
        if (mode.equals(StringTable.formatTripleCopy(233, 6, 24)) || mode.equals(StringTable.formatTripleCopy(239, 7, 5)) || mode.equals(StringTable.formatTripleCopy(246, 7, 50))) {
            algorithm = new SecretKeySpec(key, StringTable.formatTripleCopy(253, 3, 101));
        } else {
            algorithm = new SecretKeySpec(key, StringTable.formatTripleCopy(256, 6, 19));
        }

        return new Decryptor(algorithm, associatedData, nonce, tag,
                tagLength, unitBits, provider);
    }

    @Override
    public void prepareData() throws CryptoException {
        // Twelve fresh random bytes on each call.
        setData(DigestRegistry.newRandomBytes(12));
    }

    @Override
    public void prepareKey() throws CryptoException {
        // The key size follows keyLength: 256 bits gives 32 bytes.
        byte[] buff2 = new byte[keyLength / 8];
        // The generator is created once and kept in a static field that every caller shares.
        if (SecureRandomSource.secondaryRandom == null)
            SecureRandomSource.secondaryRandom = DigestRegistry.newSecureRandom(IntFormatter3.formatIntsG(10, 7, 14));
        SecureRandomSource.secondaryRandom.nextBytes(buff2);
        setKey(buff2);
    }

    // Rejects runtimes whose major version is 6 or lower
    public static void checkJavaVersion() throws CryptoException {

        String javaVer = System.getProperty(StringTable.formatTripleCopy(262, 12, 126));

        // A value starting with "1." is passed through HexUtil.substringFrom from index 2, so the
        // number after "1." is read as the major version.
        if (javaVer.startsWith("1."))
            javaVer = HexUtil.substringFrom(javaVer, 2);
        // The major version ends at the first '.', otherwise at the first '-', otherwise at the
        // end of the string: "17-ea" gives 17, "11.0.2" gives 11 and "21" gives 21.
        int findIndex = javaVer.indexOf('.');
        int dashIndex = javaVer.indexOf('-');

        if (findIndex > -1)
            dashIndex = findIndex;
        else if (dashIndex == -1)
            dashIndex = javaVer.length();
        // A non-numeric prefix makes parseInt throw NumberFormatException.
        int major = Integer.parseInt(javaVer.substring(0, dashIndex));

        if (major <= 6)
            throw new CryptoException(StringTable.formatTripleCopy(274, 41, 45));
    }

}
