package app.text;

/**
 * HMAC over a digest chosen by name. The key is padded to the digest block size and
 * combined with the inner (0x36) and outer (0x5C) pads, which feed two separate digests.
 */
public abstract class AbstractHmac extends Mac2 {

    // -- Fields ----------------------------------------------------------------------------------

    public boolean started = false;
    public BlockCipher innerDigest = null;
    public BlockCipher outerDigest = null;
    public byte[] buffer = null;
    public int bufferPos = 0;
    public int blockSize = 64;
    public byte[] ipad;
    public byte[] opad;
    public String algorithm;

    // -- Construction ----------------------------------------------------------------------------

    /**
     * Picks the block size for the algorithm, builds the inner and outer digests with
     * {@link #newDigest} and sets the key.
     * @throws CryptoException if the algorithm is not supported
     */
    public AbstractHmac(String algorithm, byte[] key) throws CryptoException {
        if (HexUtil.equalsIgnoreCase(algorithm, IntFormatter2.formatTripleB(111, 4, 26))) {
            blockSize = 64;
        } else if (algorithm.equalsIgnoreCase(IntFormatter2.formatTripleB(115, 6, 49))) {
            blockSize = 64;
        } else if (algorithm.equalsIgnoreCase(IntFormatter2.formatTripleB(121, 6, 41))) {
            blockSize = 64;
        } else if (algorithm.equalsIgnoreCase(IntFormatter2.formatTripleB(127, 6, 119))) {
            blockSize = 128;
        } else if (algorithm.equalsIgnoreCase(IntFormatter2.formatTripleB(133, 6, 99))) {
            blockSize = 128;
        } else if (algorithm.equalsIgnoreCase(IntFormatter2.formatTripleB(139, 3, 15))) {
            blockSize = 64;
        } else if (algorithm.equalsIgnoreCase(IntFormatter2.formatTripleB(142, 9, 126))) {
            blockSize = 64;
        } else {
            throw new CryptoException(IntFormatter2.formatTripleB(151, 21, 86) + algorithm + IntFormatter2.formatTripleB(172, 18, 81));
        }
        // Both pads are sized to the block size chosen above and must exist before setKey runs,
        // which writes into them.
        ipad = new byte[blockSize];
        opad = new byte[blockSize];

        this.algorithm = algorithm;
        // Inner and outer hashes get separate instances, so the outer one can be reset and fed in
        // doFinal without touching the inner state.
        innerDigest = newDigest(algorithm);
        outerDigest = newDigest(this.algorithm);
        started = false;
        // The output array holds whole bytes of the digest length, e.g. 256 bits gives a 32-byte
        // array.
        offset = DigestRegistry.getSpecLength(outerDigest);
        digest = new byte[offset / 8];

        // setKey runs last because it needs blockSize, both pad arrays and innerDigest to hash an
        // over-long key.
        setKey(key);
    }

    /**
     * Resets both digests so a new message can be processed with the same key
     */
    @Override
    public void reset() throws CryptoException {
        started = false;
        bufferPos = 0;
        innerDigest.reset();
        outerDigest.reset();
    }

    // -- Digest handling -------------------------------------------------------------------------

    /**
     * Build a new digest specification used by HMAC routines
     * @param algorithm a specification name for instantiate new digest
     * @return a new digest specification
     */
    public BlockCipher newDigest(String algorithm) throws CryptoException {
        return DigestRegistry.getSpecByName(algorithm);
    }

    /**
     * Builds the inner and outer pads from the key.
     * <p>
     * Keys longer than the block size are hashed first; a null key is treated as empty.
     * @param keyBytes the key for HMAC
     * @throws CryptoException if an update session has already started
     */
    @Override
    public void setKey(byte[] keyBytes) throws CryptoException {
        // The inner pad has already been fed to the inner digest once started, so a new key cannot
        // take effect mid-message.
        if (started) {
            throw new CryptoException(IntFormatter2.formatTripleB(190, 38, 87));
        }

        if (keyBytes == null) {
            this.keyBytes = new byte[0];
        } else {
            // A key longer than one block is replaced by its digest, e.g. a 100-byte key with a
            // 64-byte block becomes the digest output.
            if (keyBytes.length > blockSize) {
                this.keyBytes = innerDigest.processAll(keyBytes);
            } else {
                this.keyBytes = keyBytes.clone();
            }
        }
        int i;
        // Both pads are zeroed first so bytes past the key end are zero before the XOR, even when
        // a shorter key replaces a longer one.
        for (i = 0; i < blockSize; i++) {
            ipad[i] = opad[i] = 0;
        }
        // ipad = keyBytes..0x00#
        System.arraycopy(this.keyBytes, 0, ipad, 0, this.keyBytes.length);
        // opad = keyBytes..0x00#
        System.arraycopy(this.keyBytes, 0, opad, 0, this.keyBytes.length);
        // ipad = (keyBytes..0x00) XOR 0x36#
        for (i = 0; i < blockSize; i++) {
            // 54 is 0x36 and 92 is 0x5C; a zero key byte becomes 0x36 in ipad and 0x5C in opad.
            ipad[i] ^= (byte) (54);
        }
        // opad = (keyBytes..0x00) XOR 0x5C#
        for (i = 0; i < blockSize; i++) {
            opad[i] ^= (byte) (92);
        }
    }

    /**
     * Feeds message data to the inner digest. On the first call the inner digest is
     * reset and fed the inner pad; data is then passed on in whole blocks.
     * @param buf input buffer
     * @param ofs input start offset
     * @param len input bytes length
     */
    @Override
    public void update(byte[] buf, int ofs, int len) throws CryptoException {
        // The inner pad is fed as a full first block only on the first call after construction or
        // reset().
        if (!started) {
            innerDigest.reset();
            innerDigest.transformInto(ipad, 0, blockSize, ipad, 0);
            buffer = new byte[blockSize];
            started = true;
        }
        int i = 0;
        while (i < len) {
            // Copies no more than the free room in the block, e.g. with a 64-byte block, bufferPos
            // 60 and 10 input bytes it copies 4, flushes, then copies 6.
            int size = Math.min(buffer.length - bufferPos, len - i);    // max pending block data
            System.arraycopy(buf, ofs + i, buffer, bufferPos, size);
            bufferPos += size;
            i += size;
            // a full block goes on to the inner digest
            if (bufferPos == buffer.length) {
                innerDigest.transformInto(buffer, 0, buffer.length, buffer, 0);
                bufferPos = 0;
            }
        }
    }

    /**
     * Finishes the inner digest, feeds the outer pad and the inner result to the outer
     * digest and returns the outer result.
     */
    @Override
    public byte[] doFinal() throws CryptoException {
        // update and get current inner digest
        innerDigest.transform(buffer, 0, bufferPos);
        // started stays true here, so reset() must be called before the next message for update to
        // feed the inner pad again.
        bufferPos = 0;
        byte[] temp = DigestRegistry.getSpecBytes(innerDigest);

        // re-initialize outer digest
        outerDigest.reset();

        // feed outer
        outerDigest.transformInto(opad, 0, blockSize, opad, 0);
        outerDigest.transform(temp, 0, temp.length);
        // The same digest array is returned every call and is overwritten by the next doFinal.
        System.arraycopy(outerDigest.buffer, 0, digest, 0, offset/8);

        return digest;
    }

}
