package app.text;

/**
 * ChaCha20 as a stream over the whole input (direct mode): CipherSpec's encrypt() transform.
 */
public class CounterCipherEngine extends PaddedCipherMode {
    public ChaCha20Engine engine = new ChaCha20Engine();

    public CounterCipherEngine(byte[] key, byte[] iv, int mode, int padding, long counter) {
        super(iv, 64, 64, mode, padding, 64);
        engine.setKeyAndNonce(key, iv, counter);
        directMode = true;
        finished = true;
    }

    @Override
    public void cipherBlock() throws Exception {
        engine.encrypt(blockBuffer);
    }
}
