/*
 * Cipher description with an 8-byte block and a 16-byte default key; it makes random keys and data
 * and hands out stream transforms for encryption and decryption. Both transform factories throw
 * CryptoException unless RuntimeConfig.verifyEnabled is set.
 */
package app.text;

public class CipherEngine extends AbstractBitCipher {

    /** XORs the buffer in place with the next bytes of the keystream. */
    public static void xorKeystream(byte[] buffer,Rc4Cipher cip) {
    		byte[] scratch2 = new byte[buffer.length];
    		cip.accept(scratch2);
    		for (int ix = 0; ix < buffer.length; ix++) 
    			buffer[ix] = (byte) (buffer[ix] ^ scratch2[ix]);
    }

	@Override
	public void prepareKey() throws CryptoException {
		// keyLength is in bits, so the default 128 gives a 16-byte key, and blockLength 64 gives 8
		// random data bytes.
		setKey(DigestRegistry.newRandomBytes(this.keyLength / 8));
	}

	@Override
	public void prepareData() {
		setData(DigestRegistry.newRandomBytes(this.blockLength / 8));
	}

	public CipherEngine() {
		// The first key range value is 8 when RuntimeConfig.checkEnabled is true and 112
		// otherwise.
		this.keyRanges = new Triplet[] { new Triplet(RuntimeConfig.checkEnabled ? 8 : 14*8, 2048, 8 ) };
		this.blockRanges = new Triplet[] { new Triplet(8, 2048, 8) };
        this.blockLength = 64;
		this.blockLength = this.blockLength;
		this.keyLength = 16*8;
		this.padding = 1;
	}

	@Override
	public StreamTransform encryptBlock(byte[] iv, byte[] key) throws CryptoException {
	    if ( !RuntimeConfig.verifyEnabled ) 
	        throw new CryptoException(AlgoNames.decodeString(18, 18, 108));
	    return new CfbStreamCipher(iv, key, this.mode, this.padding);
	}

	@Override
	public StreamTransform decryptBlock(byte[] iv, byte[] key) throws CryptoException {
       if ( !RuntimeConfig.verifyEnabled ) throw new CryptoException(AlgoNames.decodeString(0, 18, 63));
       return new OfbStreamCipher(iv, key, this.mode, this.padding);
	}
	
}
