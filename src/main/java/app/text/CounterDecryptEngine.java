package app.text;

/**
 * ChaCha20 as a stream over the whole input (direct mode): CipherSpec's decrypt() transform, from
 * the key, the nonce (8 or 12 bytes) and the first block counter. CounterCipherEngine is the same
 * stream on the other side.
 */
public class CounterDecryptEngine extends BlockCipherMode {
    public ChaCha20Engine engine = new ChaCha20Engine();

    public CounterDecryptEngine(byte[] key, byte[] iv, int mode, int padding, long counter) {
        super(iv, 64, 64, mode, padding, 64);
        engine.setKeyAndNonce(key, iv, counter);
        directMode = true;
        finished = true;
    }

    @Override
    public void processBlock() throws Exception {
        engine.encrypt(blockBuffer);
    }
}
