/*
 * Wraps the JCE Cipher and KeyGenerator classes as a block cipher. The constructor fixes the name,
 * key and block sizes, mode and padding. prepareKey and prepareData supply a random key and a
 * random data block. encryptBlock and decryptBlock return stream transforms whose JCE
 * transformation string is built as name/mode/padding from getModeName and describePadding. Each
 * transform creates and initializes its javax Cipher only on first use, so a bad provider,
 * transformation or key shows up on the first transformInto or transform call, not when the
 * transform is built. A null provider selects the platform's default lookup everywhere.
 */
package app.text;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Symmetric cipher backed by the JCE {@link Cipher} and {@link KeyGenerator} classes,
 * optionally using a named provider.
 */
public class CipherAlgorithm extends AbstractBitCipher
{

    // -- Fields ----------------------------------------------------------------------------------

    public String algorithmName;
    /**
     * Built on the first prepareKey call and then kept, so it is initialized with the keyLength in
     * force at that moment; changing keyLength later does not change the size of keys generated
     * afterwards.
     */
    public KeyGenerator keyGenerator = null;

    public String provider;                                                          // JCE provider name, or null for the default

    // -- Construction ----------------------------------------------------------------------------

    public CipherAlgorithm(String algorithmName, String provider)
    {
        // The comparisons below see only the uppercased name, and this same form is later handed
        // to KeyGenerator and Cipher.
        this.algorithmName = algorithmName.toUpperCase();

        this.provider = provider;
        // Only two name groups get settings here; any other name keeps the inherited key, block,
        // mode and padding values unchanged.
        if (this.algorithmName.equals(IntFormatter3.formatIntsK(188, 3, 87)))
        {
            this.keyRanges = new Triplet[]
                { new Triplet(128, 256, 64) };
            this.blockRanges = new Triplet[]
                { new Triplet(128, 128, 0) };
            this.blockLength = 128;
            this.bitLength = 128;
            // This group defaults to a 256-bit key and 128-bit blocks, with mode 1 and padding 1,
            // which getModeName and describePadding turn into the transformation parts.
            this.keyLength = 256;
            this.mode = 1;
            this.padding = 1;
        }
        else if ((this.algorithmName.equals(IntFormatter3.formatIntsK(191, 4, 22))) ||
            (this.algorithmName.equals(IntFormatter3.formatIntsK(195, 9, 71))))
        {
            // Both accepted names are replaced by one name, which is then used for key generation
            // and in the transformation string; mode and padding are not assigned in this branch.
            this.algorithmName = IntFormatter3.formatIntsK(204, 6, 83);
            this.keyRanges = new Triplet[]
                { new Triplet(128, 192, 64) };
            this.keyLength = 128;
            this.blockLength = 64;
            this.bitLength = 64;
        }
    }

    /**
     * Generates a random key of keyLength bits
     * @throws CryptoException if no key generator is available
     */
    @Override
    public void prepareKey() throws CryptoException
    {
        // lazily create the key generator
        if (keyGenerator == null)
        {
            // Either lookup can fail on an unknown algorithm or provider; any exception becomes a
            // CryptoException that carries only its message.
            try
            {
                if (provider != null)
                    { keyGenerator = KeyGenerator.getInstance(algorithmName, provider); }
                else
                    { keyGenerator = KeyGenerator.getInstance(algorithmName); }
            }
            catch (Exception e)
                { throw new CryptoException(e.getMessage()); }
            // init runs only inside the null check, so once per instance.
            keyGenerator.init(keyLength);
        }

        // generate random data
        byte[] keyBytes = keyGenerator.generateKey().getEncoded();
        // setKey receives the encoded bytes of the generated key; for a raw 256-bit key that is 32
        // bytes.
        setKey(keyBytes);
    }

    /**
     * Sets random data of blockLength bits
     * @throws CryptoException
     */
    @Override
    public void prepareData() throws CryptoException
    {
        // blockLength is in bits, so dividing by 8 gives bytes: 128 bits yields 16 random bytes,
        // 64 bits yields 8.
        setData(DigestRegistry.newRandomBytes(blockLength/8));
    }

    // -- Operations on encrypted data ------------------------------------------------------------

    /**
     * Creates the encrypting transform
     */
    @Override
    public StreamTransform encryptBlock(byte[] key, byte[] iv) throws CryptoException
    {
        // Building the transform already throws CryptoException when padding is 3, because
        // describePadding is called for the transformation string; the JCE cipher itself is
        // created only on first use.
        return new EncryptingCipher(key, iv, mode, padding, bitLength, algorithmName, provider);
    }

    /**
     * Creates the decrypting transform
     */
    @Override
    public StreamTransform decryptBlock(byte[] key, byte[] iv) throws CryptoException
    {
        // Uses the same transformation and provider as encryptBlock, so output of one can be
        // reversed by the other only when key, IV, mode and padding all match.
        return new DecryptingCipher(key, iv, mode, padding, bitLength, algorithmName, provider);
    }

    // -- Helpers ---------------------------------------------------------------------------------

    public static String describePadding(int padding, String provider) throws CryptoException
    {
        // Maps the padding code to the padding part of the transformation. Code 3 throws, and any
        // code outside 1 to 5 returns an empty string, which leaves the transformation ending in a
        // slash.
        switch (padding)
        {
        case 1:
            return IntFormatter3.formatIntsK(228, 9, 67);
        case 2:
            // For code 2 the padding name chosen depends on whether an explicit provider is given.
            if (provider == null)
                { return IntFormatter3.formatIntsK(237, 12, 60); }
            else
                { return IntFormatter3.formatIntsK(249, 12, 110); }
        case 3:
            throw new CryptoException(IntFormatter3.formatIntsK(290, 21, 13));
        case 4:
            return IntFormatter3.formatIntsK(278, 12, 89);
        case 5:
            return IntFormatter3.formatIntsK(261, 17, 18);
        default:
            return "";
        }
    }

    /**
     * Maps mode codes 1 to 6 to the mode part of the transformation, and any other code to an
     * empty string. Mode 2 is also the one for which the transforms pass no IV to Cipher.init.
     */
    public static String getModeName(int mode)
    {
        switch (mode)
        {
        case 1:
            return IntFormatter3.formatIntsK(210, 3, 54);
        case 2:
            return IntFormatter3.formatIntsK(213, 3, 41);
        case 3:
            return IntFormatter3.formatIntsK(216, 3, 97);
        case 4:
            return IntFormatter3.formatIntsK(219, 3, 57);
        case 5:
            return IntFormatter3.formatIntsK(222, 3, 64);
        case 6:
            return IntFormatter3.formatIntsK(225, 3, 62);
        default:
            return "";
        }
    }

    // -- Nested classes ---------------------------------------------------------------------------

    public class EncryptingCipher extends BlockCipherMode
    {
        /**
         * Stays null until initCipher runs; after that initCipher returns at once, so key and IV
         * are applied only once per instance.
         */
        public Cipher cipher = null;
        public String keyAlgorithm;
        public String transformation;                                // algorithm/mode/padding
        public byte[] keyBytes;
        public String providerName;

        public EncryptingCipher(byte[] key, byte[] iv, int mode, int padding, int bitLength, String algorithm, String providerName) throws CryptoException
        {
            super(iv, 16, 16, mode, padding, bitLength);
            this.keyAlgorithm = algorithm;
            // For example, algorithm A with mode 1 and padding 1 gives A, a slash, getModeName(1),
            // a slash, then describePadding(1, provider).
            this.transformation = algorithm + "/" + getModeName(mode) +
                "/" + describePadding(padding, providerName);
            this.keyBytes = key;
            this.providerName = providerName;
        }

        /**
         * Lazily creates and initializes the cipher
         */
        public final void initCipher() throws Exception
        {
            if (cipher != null)
                { return; }

            if (providerName != null)
                { cipher = Cipher.getInstance(transformation, providerName); }
            else
                { cipher = Cipher.getInstance(transformation); }
            // Mode 2 passes a null parameter spec, so no IV is used; every other mode wraps the
            // stored iv, which must have the length the algorithm expects or init throws.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, keyAlgorithm),
                (mode == 2) ? null : new IvParameterSpec(iv));
        }

        @Override
        public int transformInto(byte[] buf, int ofs, int len, byte[] firstOut, int idx) throws Exception
        {
            initCipher();
            // Under the JCE contract update may return null when the input does not complete a
            // block; zero is then reported and the bytes stay buffered in the Cipher until later
            // input or transform.
            byte[] temp = cipher.update(buf, ofs, len);
            if (temp == null)
                { return 0; }
            // firstOut must have room from idx for the returned bytes; the caller learns how many
            // from the return value.
            System.arraycopy(temp, 0, firstOut, idx, temp.length);
            return temp.length;
        }

        @Override
        public void processBlock() throws Exception
        {
            // Block-level processing is not used by this class; all data must go through
            // transformInto and transform, which delegate to the javax Cipher.
            throw new CodecException(IntFormatter3.formatIntsK(311, 29, 25));
        }

        @Override
        public byte[] transform(byte[] buf, int ofs, int len) throws Exception
        {
            initCipher();
            // doFinal flushes buffered input and applies padding; afterwards the Cipher returns to
            // its initialized state, so later calls reuse the same key and IV.
            return cipher.doFinal(buf, ofs, len);
        }
    }

    /**
     * Mirrors EncryptingCipher but initializes in DECRYPT_MODE; with padding enabled, a wrong key
     * or damaged input typically surfaces as an exception from doFinal in transform.
     */
    public class DecryptingCipher extends PaddedCipherMode
    {
        public Cipher cipher = null;
        public String keyAlgorithm;
        public String transformation;                                // algorithm/mode/padding
        public byte[] keyBytes;
        public String providerName;

        public DecryptingCipher(byte[] keyBytes, byte[] iv, int mode, int padding, int bitLength, String algorithmName, String providerName) throws CryptoException
        {
            super(iv, 16, 16, mode, padding, bitLength);
            this.keyAlgorithm = algorithmName;
            this.transformation = algorithmName + "/" + getModeName(mode) +
                "/" + describePadding(padding, providerName);
            this.keyBytes = keyBytes;
            this.providerName = providerName;
        }

        /**
         * Lazily creates and initializes the cipher
         */
        public final void initCipher() throws Exception
        {
            if (cipher != null)
                { return; }

            if (providerName != null)
                { cipher = Cipher.getInstance(transformation, providerName); }
            else
                { cipher = Cipher.getInstance(transformation); }
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, keyAlgorithm),
                (mode == 2) ? null : new IvParameterSpec(iv));
        }

        @Override
        public int transformInto(byte[] buf, int ofs, int len, byte[] firstOut, int idx) throws Exception
        {
            initCipher();
            byte[] temp = cipher.update(buf, ofs, len);
            if (temp == null)
                { return 0; }
            System.arraycopy(temp, 0, firstOut, idx, temp.length);
            return temp.length;
        }

        @Override
        public void cipherBlock() throws Exception
        {
            // As in the encrypting transform, block-level processing is not used; data flows only
            // through transformInto and transform.
            throw new CodecException(IntFormatter3.formatIntsK(340, 29, 94));
        }

        @Override
        public byte[] transform(byte[] buf, int ofs, int len) throws Exception
        {
            initCipher();
            return cipher.doFinal(buf, ofs, len);
        }
    }
}
