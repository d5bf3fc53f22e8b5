/*
 * Configures a ChaCha20/Poly1305 authenticated cipher with a 256-bit key and 128-bit block, and
 * builds per-message engines that each own an AeadState. createEngine returns an AeadDecryptor,
 * which XORs then MACs and stores the resulting tag; createEngineWithIv returns an AeadEncryptor,
 * which MACs then XORs and checks a supplied tag. Both copy initialCounter and reverse into their
 * state when built, so these fields must be set first, and later changes do not reach engines that
 * already exist.
 */
package app.text;

public class AeadParams extends AbstractCipherEngine {
    /**
     * Starting block counter handed to AeadState.setup, and from there to
     * cipherCore.setKeyAndNonce on each packet.
     */
    public long initialCounter = 0;
    /**
     * Copied into AeadState.streamMode; when true, the zero padding and the length block are left
     * out of the MAC input.
     */
    public Boolean reverse = false;
    public int feedbackBits;

    public AeadParams() throws CryptoException {
        this.blockRanges = new Triplet[]{new Triplet(128, 128, 0)};
        this.keyRanges = new Triplet[]{new Triplet(256, 256, 0)};
        this.tagRanges = new Triplet[]{new Triplet(128, 128, 64)};
        this.keyLength = 256;
        this.blockLength = 128;
        this.feedbackBits = 128;
        reverse = false;
        this.setTagLength(128);
    }

    @Override
    public void prepareKey() throws CryptoException {
        // keyLength / 8 gives 256 / 8 = 32 random bytes.
        this.setKey(DigestRegistry.newRandomBytes(keyLength / 8));
    }

    @Override
    public boolean isValidKeySize(int size) {
        return size == 64 || size == 96;
    }


    @Override
    public ByteBlock createEngine(byte[] key, byte[] iv, byte[] ad) throws CryptoException {
        return new AeadDecryptor(key, iv, ad, this.tagLength, initialCounter, reverse);
    }

    @Override
    public void prepareData() throws CryptoException {
        // Always 12 bytes, whatever keyLength or blockLength hold.
        this.setData(DigestRegistry.newRandomBytes(12));
    }

    @Override
    public ByteBlock createEngineWithIv(byte[] key, byte[] iv, byte[] ad, byte[] tag) throws CryptoException {
        return new AeadEncryptor(key, iv, ad, tag, initialCounter, reverse);
    }


    /**
     * Built with verifyTag false, so processBytes MACs the input before XORing it, and
     * finishPacket compares the result with the tag given here, throwing on a mismatch or an empty
     * tag.
     */
    public class AeadEncryptor extends PaddedCipherMode implements ByteBlock {

        public AeadEncryptor(byte[] key, byte[] iv, byte[] ad, byte[] tag, long initialCounter, boolean reverse)
                throws CryptoException {
            super(iv, 16, 16, 1, 1, 16);
            this.finished = true;
            this.directMode = true;
            state.setup(key, iv, ad, tag, 16, initialCounter, false);
            // Set after setup because setup leaves streamMode untouched.
            state.streamMode = reverse;
        }

        @Override
        public void setParameters(byte[] key, byte[] iv, byte[] data, int tagLength)
                throws CryptoException {
            this.state.initState(key, iv, data, tagLength);
        }

        /**
         * Instance initializers run after super(...) and before the constructor body, so state
         * already exists when the constructor calls setup.
         */
        public AeadState state = new AeadState();

        @Override
        public void cipherBlock() throws Exception {
            byte[] temp = this.state.processBytes(this.blockBuffer, false);
            state.verifyTag = false;
            this.blockBuffer = temp;
        }

        @Override
        public byte[] transform(byte[] input, int ofs, int len) throws Exception {
            return state.finishPacket(input, ofs, len);
        }

        @Override
        public byte[] getBytes() {
            return state.tag;
        }

        @Override
        public void setBytes(byte[] b) {
            state.tag = b;
        }
    }

    /**
     * Built with verifyTag true, so processBytes XORs first and MACs the result, and finishPacket
     * writes the computed tag into state.tag for getBytes to return.
     */
    public class AeadDecryptor extends BlockCipherMode implements ByteBlock {

        public AeadDecryptor(byte[] key, byte[] iv, byte[] ad, int tagLength, long initialCounter, boolean reverse)
                throws CryptoException {
            super(iv, 16, 16, 1, 1, 16);
            this.finished = true;
            this.directMode = true;
            // The tag is passed as null; finishPacket allocates tagBits / 8 bytes for it when the
            // packet completes.
            state.setup(key, iv, ad, null, tagLength, initialCounter, true);
            state.streamMode = reverse;

        }

        @Override
        public void init(byte[] iv, byte[] ad, int tagLength)
                throws CryptoException {
            state.initState(iv, ad, null, tagLength);
        }

        public AeadState state = new AeadState();

        @Override
        public void processBlock() throws Exception {
            byte[] temp = state.processBytes(this.blockBuffer, true);
            state.verifyTag = true;
            this.blockBuffer = temp;
        }

        @Override
        public byte[] transform(byte[] input, int ofs, int len) throws Exception {
            return state.finishPacket(input, ofs, len);
        }

        @Override
        public byte[] getBytes() {
            return state.tag;
        }

        @Override
        public void setBytes(byte[] b) {
            // Always throws, so a tag can't be set on this engine.
            throw new CodecException(IntFormatter.xorDecodeSubstring("", 0, 23, 44));
        }
    }
}
