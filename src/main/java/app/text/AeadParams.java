package app.text;

public class AeadParams extends AbstractCipherEngine {
    public long initialCounter = 0;
    public Boolean reverse = false;

    public AeadParams() throws CryptoException {
        this.ivSizes = new Triplet[]{new Triplet(128, 128, 0)};
        this.keySizes = new Triplet[]{new Triplet(256, 256, 0)};
        this.validSizes = new Triplet[]{new Triplet(128, 128, 64)};
        this.keyBits = 256;
        this.blockBits = 128;
        this.feedbackBits = 128;
        reverse = false;
        this.setTagLength(128);
    }

    @Override
    public void generateKey() throws CryptoException {
        this.setKeyBytes(CryptoHelper.newRandomBytes(keyBits / 8));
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
    public void generateIv() throws CryptoException {
        this.setSecret(CryptoHelper.newRandomBytes(12));
    }

    @Override
    public ByteBlock createEngineWithIv(byte[] key, byte[] iv, byte[] ad, byte[] tag) throws CryptoException {
        return new AeadEncryptor(key, iv, ad, tag, initialCounter, reverse);
    }


    public class AeadEncryptor extends PaddedCipherMode implements ByteBlock {

        public AeadEncryptor(byte[] key, byte[] iv, byte[] ad, byte[] tag, long initialCounter, boolean reverse)
                throws CryptoException {
            super(iv, 16, 16, 1, 1, 16);
            this.inPlace = true;
            this.directMode = true;
            state.setup(key, iv, ad, tag, 16, initialCounter, false);
            state.streamMode = reverse;
        }

        @Override
        public void setParameters(byte[] key, byte[] iv, byte[] data, int tagLength)
                throws CryptoException {
            this.state.initState(key, iv, data, tagLength);
        }

        public AeadState state = new AeadState();

        @Override
        public void cipherBlock() throws Exception {
            byte[] temp = this.state.processBytes(this.block, false);
            state.verifyTag = false;
            this.block = temp;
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

    public class AeadDecryptor extends BlockCipherMode implements ByteBlock {

        public AeadDecryptor(byte[] key, byte[] iv, byte[] ad, int tagLength, long initialCounter, boolean reverse)
                throws CryptoException {
            super(iv, 16, 16, 1, 1, 16);
            this.inPlace = true;
            this.directMode = true;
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
            byte[] temp = state.processBytes(this.block, true);
            state.verifyTag = true;
            this.block = temp;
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
            throw new CodecException(IntFormatter.xorDecodeSubstring("", 0, 23, 44));
        }
    }
}
