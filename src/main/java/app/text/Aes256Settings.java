/*
 * Configures a cipher with one key range and one block range, each a single Triplet(0x80, 0x100,
 * 0x40), plus 128-bit block and MAC sizes, a 256-bit key, and mode and padding 1. Lengths are kept
 * in bits and divided by 8 wherever bytes are needed. prepareKey and prepareData fill the key and
 * IV with random bytes. encryptBlock builds a BlockCipherEngine and decryptBlock builds a
 * HuffmanBlock, both from the same key, IV and settings.
 */
package app.text;

/**
 * keyLength 0x100 gives a 32-byte generated key, and blockLength 0x80 gives a 16-byte IV.
 */
public class Aes256Settings extends AbstractBitCipher {
  public int macBits;

  public Aes256Settings() {
    keyRanges = new Triplet[1];
    keyRanges[0] = new Triplet(0x80, 0x100, 0x40);
    blockRanges = new Triplet[1];
    blockRanges[0] = new Triplet(0x80, 0x100, 0x40);
    blockLength = 0x80;
    macBits = 0x80;
    keyLength = 0x100;
    mode = 1;
    padding = 1;
  }

  public void prepareKey() throws CryptoException {
    // keyLength must be a multiple of 8; 0x100 bits gives 32 random bytes.
    byte key[] = DigestRegistry.newRandomBytes(keyLength / 8);
    setKey(key);
  }

  public StreamTransform encryptBlock(byte[] key, byte[] iv) throws CryptoException {
    return new BlockCipherEngine(key, iv, mode, padding, blockLength / 8, macBits);
  }


  public void prepareData() throws CryptoException {
    byte iv[] = DigestRegistry.newRandomBytes(blockLength / 8);
    setData(iv);
  }

  public StreamTransform decryptBlock(byte[] key, byte[] iv) throws CryptoException {
    return new HuffmanBlock(key, iv, mode, padding, blockLength / 8, macBits);
  }
}
