/*
 * Holds the key, IV, additional authenticated data and tag length for an authenticated cipher, and
 * turns encrypt and decrypt requests into calls to two abstract factories that subclasses
 * implement. Encryption goes through createEngineWithIv and decryption through createEngine. Both
 * read the stored fields at call time, so setKey, setData and setAad must run first. setKey,
 * setData and setAad store copies, so later changes to a caller's array do not reach the engine. A
 * nonzero tag length is accepted only if it falls inside one of the tagRanges that a subclass
 * supplies.
 */
package app.text;

public abstract class AbstractCipherEngine extends AbstractBitCipher {

    /**
     * Zero skips the range check in setTagLength, so it is always accepted.
     */
    public int tagLength;

    protected byte[] iv = new byte[0];

    protected byte[] aad = new byte[0];

    /**
     * Each Triplet is read as start, inclusive end and step. A subclass must set this before
     * setTagLength is called with a nonzero length, because that loop reads its length.
     */
    protected Triplet[] tagRanges = null;

    static {
        StringTable.formatTripleCopy(0, 7, 18);
        StringTable.formatTripleCopy(7, 17, 104);
        StringTable.formatTripleCopy(24, 7, 123);
    }

    @Override
    public void setKey(byte[] key) {
        // Size is checked in bits, so a 16-byte key is checked as 128. The base check accepts
        // every size, and the key is cloned; a size it refuses leaves the key as it was.
        if (!isValidKeySize(key.length * 8)) {
            return;
        }
        this.key = key.clone();
    }

    @Override
    public void setData(byte[] data) {
        // Cloning a null array throws a NullPointerException, and the previous IV stays in place.
        this.iv = data.clone();
    }

    public void setAad(byte[] aad) {
        this.aad = aad.clone();
    }

    @Override
    public StreamTransform decrypt() throws CryptoException {
        if (this.iv == null) {
            prepareData();
        }
        return createEngine(this.iv, this.key, this.aad);
    }

    @Override
    public StreamTransform encrypt() throws CryptoException {
        // The stored IV is passed twice, as the IV and as the initial value.
        return createEngineWithIv(this.iv, this.key, this.aad, this.iv);
    }

    public void setTagLength(int length) throws CryptoException {
        // Example: with one range (4, 16, 4), j takes the values 4, 8, 12 and 16, so 12 is
        // accepted and 10 reaches the end of the range and is rejected.
        if (length != 0) {
            boolean found = false;
            int i = 0;
            while (true) {
                if (i < this.tagRanges.length) {
                    Triplet triplet = this.tagRanges[i];
                    int j = triplet.first;
                    while (true) {
                        if (j > triplet.second) {
                            break;
                        }
                        if (j == length) {
                            found = true;
                            break;
                        }
                        j += triplet.third;
                    }
                    if (found) {
                        break;
                    } else {
                        i++;
                    }
                } else {
                    break;
                }
            }
            if (!found) {
                // The exception is thrown before the assignment, so a rejected length leaves
                // tagLength unchanged.
                throw new CryptoException(StringTable.formatTripleCopy(31, 24, 31));
            }
        }
        this.tagLength = length;
    }

    /**
     * This hook receives the key size in bits. A subclass can override it so that setKey ignores
     * keys of other sizes.
     */
    public boolean isValidKeySize(int inputSize) {
        return true;
    }

    @Override
    public StreamTransform encryptBlock(byte[] iv, byte[] key) throws CryptoException {
        // The caller's IV and key are used, but the stored IV is still passed as the initial
        // value.
        return createEngineWithIv(iv, key, this.aad, this.iv);
    }

    @Override
    public StreamTransform decryptBlock(byte[] iv, byte[] key) throws CryptoException {
        return createEngine(iv, key, this.aad);
    }

    public abstract ByteBlock createEngine(byte[] iv, byte[] key, byte[] aad) throws CryptoException;

    public abstract ByteBlock createEngineWithIv(byte[] iv, byte[] key, byte[] aad, byte[] initialValue) throws CryptoException;
}
