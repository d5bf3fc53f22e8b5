package app.text;

public class CipherEngine extends BaseCipher {

    /** XORs the buffer in place with the next bytes of the keystream. */
    public static void xorKeystream(byte[] buffer,Rc4Cipher cip) {
    		byte[] scratch2 = new byte[buffer.length];
    		cip.nextBytes(scratch2);
    		for (int ix = 0; ix < buffer.length; ix++) 
    			buffer[ix] = (byte) (buffer[ix] ^ scratch2[ix]);
    }

	@Override
	public void generateKey() throws CryptoException {
		setKey(DigestRegistry.newRandomBytes(this.defaultKeyBits / 8));
	}

	@Override
	public void generateIv() {
		setIv(DigestRegistry.newRandomBytes(this.defaultIvBits / 8));
	}

	public CipherEngine() {
		this.keySizes = new Triplet[] { new Triplet(RuntimeConfig.checkEnabled ? 8 : 14*8, 2048, 8 ) };
		this.ivSizes = new Triplet[] { new Triplet(8, 2048, 8) };
        this.defaultIvBits = 64;
		this.blockBits = this.defaultIvBits;
		this.defaultKeyBits = 16*8;
		this.streamCount = 1;
	}

	@Override
	public StreamTransform createEncryptor(byte[] iv, byte[] key) throws CryptoException {
	    if ( !RuntimeConfig.verifyEnabled ) 
	        throw new CryptoException(AlgoNames.decodeString(18, 18, 108));
	    return new CfbStreamCipher(iv, key, this.segmentBits, this.streamCount);
	}

	@Override
	public StreamTransform createDecryptor(byte[] iv, byte[] key) throws CryptoException {
       if ( !RuntimeConfig.verifyEnabled ) throw new CryptoException(AlgoNames.decodeString(0, 18, 63));
       return new OfbStreamCipher(iv, key, this.segmentBits, this.streamCount);
	}
	
}
