/*
 * Block mode whose constructor loads the key into a four-word state and marks the mode finished;
 * each processBlock call passes the block buffer, that state, counter and block offset to a static
 * transform.
 */
package app.text;

public class ChaChaStream extends BlockCipherMode {
	public int[] state = new int[4];
	public int counter = 32;
	public int blockOffset = 0;

	public ChaChaStream(byte[] key, byte[] iv, int blockSize, int numRounds, int counter, int blockOffset, int mode) {
		super(iv, 8, 8, blockSize, numRounds, mode);
		Xtea.loadWords(key, state);
		this.counter = counter;
		this.blockOffset = blockOffset;
		this.finished = true;
	}

	public void processBlock() throws Exception {
		Xtea.transformBlock(blockBuffer, state, counter, blockOffset);
	}
}
