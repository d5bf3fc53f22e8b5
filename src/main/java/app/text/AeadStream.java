/*
 * Runs a stream cipher inside the block-mode framework: the constructor passes the key material to
 * a new StreamCipher, and each processBlock call hands the current block buffer to that engine's
 * transform.
 */
package app.text;

public class AeadStream extends BlockCipherMode {
public StreamCipher engine;

public AeadStream(byte[] foxtrot, byte[] phi, int iota, int beta, long epsilon, int pi, int gamma) throws CryptoException {
super(phi, 64, 64, iota, beta, 64);
this.engine = new StreamCipher();
this.engine.initialize(foxtrot, phi, epsilon, pi, gamma);
this.directMode = true;
this.finished = true;
}

/**
 * Processes a block.
 *
 * @throws Exception if an error occurs
 */
@Override
public void processBlock() throws Exception {
this.engine.transform(this.blockBuffer);
}
}
