package app.text;

public class TeaCipher extends BlockCipherMode {
    public int[] key;
    public int[] table;

    public TeaCipher(byte[] key1, byte[] iv, int keySize, int ivSize, int rounds) {
        super(iv, 16, 16, keySize, ivSize, rounds);
        key = new int[40];
        table = new int[1024];
        XmlReader.initKey(key1, key, table);
        // Marked finished only after expandKey has filled the 40-word key and the 1024-entry table.
        finished = true;
    }

    @Override
    public void processBlock() throws Exception {
        XmlReader.runRounds(this.blockBuffer, key, table);
    }
}
