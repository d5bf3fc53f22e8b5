package app.text;

/**
 * keySize 0x100 gives a 32-byte generated key, and blockBits 0x80 gives a 16-byte IV.
 */
public class Aes256Settings extends BaseCipher {
  public Aes256Settings() {
    keySizes = new Triplet[1];
    keySizes[0] = new Triplet(0x80, 0x100, 0x40);
    ivSizes = new Triplet[1];
    ivSizes[0] = new Triplet(0x80, 0x100, 0x40);
    blockBits = 0x80;
    macBits = 0x80;
    keySize = 0x100;
    mode = 1;
    variant = 1;
  }

  public void generateKey() throws CryptoException {
    byte key[] = DigestRegistry.newRandomBytes(keySize / 8);
    setKey(key);
  }

  public StreamTransform createEncryptor(byte[] key, byte[] iv) throws CryptoException {
    return new BlockCipherEngine(key, iv, mode, variant, blockBits / 8, macBits);
  }


  public void generateIv() throws CryptoException {
    byte iv[] = DigestRegistry.newRandomBytes(blockBits / 8);
    setIv(iv);
  }

  /**
   * Decryption uses a different engine class from encryption, built with identical parameters.
   */
  public StreamTransform createDecryptor(byte[] key, byte[] iv) throws CryptoException {
    return new HuffmanBlock(key, iv, mode, variant, blockBits / 8, macBits);
  }
}
