package app.text;

/**
 * Base of TripleDesCipher: checkKey refuses a key with a weak DES key (FIPS 74) in any of its
 * 8-byte parts, parity bits aside.
 */
public abstract class ByteCheck extends AbstractBitCipher {
    /** Passed to the transforms as their feedback width (BlockCipherMode2.unitBits). */
    public int unitBits;

    public static final long[] WEAK_KEYS = {0x0000000000000000L, 0xFEFEFEFEFEFEFEFEL,
        0xE0E0E0E0F0F0F0F0L, 0x1E1E1E1E0E0E0E0EL};

    /** A random key of keyLength bits, as the other ciphers make theirs. */
    @Override
    public void prepareKey() throws CryptoException {
        setKey(DigestRegistry.newRandomBytes(keyLength / 8));
    }

    /** A random IV of blockLength bits. */
    @Override
    public void prepareData() throws CryptoException {
        setData(DigestRegistry.newRandomBytes(blockLength / 8));
    }

    public static void checkKey(byte[] key) throws CryptoException {
        for (int off = 0; off + 8 <= key.length; off += 8) {
            long part = 0;
            for (int i = 0; i < 8; i++) {
                part = (part << 8) | (key[off + i] & 0xFE);
            }
            for (long weak : WEAK_KEYS) {
                if (part == weak) {
                    throw new CryptoException("weak DES key");
                }
            }
        }
    }
}
