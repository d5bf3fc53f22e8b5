package app.text;

public class BlockCipherMode3 extends BlockCipherMode {
    public int[] keyWords;
    public byte[] keyBytes;
    public int rounds;

    public BlockCipherMode3(byte[] iv, byte[] args, int mode, int keyLen, int vectorLen) {
        super(args, 8, 8, mode, keyLen, vectorLen);
        keyWords = new int[16];
        keyBytes = new byte[16];
        rounds = 16;
        // The round count returned by expandKey replaces the 16 set above, and finished is
        // forced true whatever mode says.
        rounds = CipherCore2.expandKey(iv, keyWords, keyBytes);
        super.finished = true;
    }

    @Override
    public void processBlock() throws Exception {
        CipherCore2.transformBlock(super.blockBuffer, keyWords, keyBytes, rounds);
    }
}
