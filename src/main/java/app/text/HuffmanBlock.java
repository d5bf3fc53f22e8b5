package app.text;

public class HuffmanBlock extends BlockCipherMode {
    public int[] codeLengths;
    public int tableSize;
    public int position;

    /**
     * mode is passed to the superclass twice and also kept as position. prepare fills the 120 code
     * lengths and its result replaces the initial tableSize of 10. finished is set only afterwards.
     */
    public HuffmanBlock(byte[] data, byte[] key, int offset, int length, int mode, int algorithm) {
        super(key, mode, mode, offset, length, algorithm);
        this.codeLengths = new int[120];
        this.tableSize = 10;
        this.position = mode;
        this.tableSize = CipherCore.prepare(data, mode, this.codeLengths, new int[120]);
        this.finished = true;
    }

    @Override
    public void processBlock() throws Exception {
        CipherCore.process(this.blockBuffer, this.codeLengths, this.tableSize, this.position);
    }
}
