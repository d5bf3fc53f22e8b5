package app.text;

import com.nsoftware.ipworks3ds.sdk.exception.InvalidInputException;

/**
  * This class generates keystreams: a pseudo-random string of bytes that is
  * the same each time it is generated from the same key.
  * <p>
  * Each block of the keystream is a digest of the key followed by a block counter.
  */
public class KeystreamCipher
{
    public String cipherName = MessageStore.formatIntTriple05(0, 4, 30);

    /**
     * Sets the name of the algorithm to be used for key generation.
     */
    public void setCipherName(String theCipherName)
    throws Exception
    {
        if(theCipherName == null)
        {
            throw new InvalidInputException(MessageStore.formatIntTriple05(4, 5, 50));
        }
        cipherName = theCipherName;
    }


    /**
     * Generates a keystream from a byte array that is the "key".
     * <p>
     * @param key     The byte array to be used for key generation.
     * @param nbBytes The number of bytes to generate.
     */
    public byte[] generateKeystream(byte[] key, int nbBytes)
    throws CryptoException
    {
        if(key == null)
        {
            throw new InvalidInputException(MessageStore.formatIntTriple05(9, 7, 48));
        }
        if(nbBytes < 0)
        {
            throw new IndexOutOfBoundsException(MessageStore.formatIntTriple05(16, 39, 63));
        }
        byte[] stream = new byte[nbBytes];

        BlockCipher   digest   = DigestRegistry.getSpecByName(cipherName);
        byte[] counterBytes    = new byte[4];
        int            counterValue  = 0;
        int            keystreamPos  = 0;
        int            d             = 0;
        int            s             = digest.offset / 8;
        for(keystreamPos = 0; keystreamPos < nbBytes; keystreamPos += s)
        {
            counterBytes[0] = (byte)(counterValue >> 24);
            counterBytes[1] = (byte)(counterValue >> 16);
            counterBytes[2] = (byte)(counterValue >>  8);
            counterBytes[3] = (byte)counterValue;
            byte[] copyOfKey = new byte[key.length];
            digest.update(key, 0, key.length);
            for(d = 0; d < key.length; d++) copyOfKey[d] = key[d];
            digest.transform(counterBytes, 0, counterBytes.length);
            byte[] daBytes = digest.buffer;
            if(s <= nbBytes - keystreamPos)
            {
                for(d = 0; d < s; d++) stream[keystreamPos + d] = daBytes[d];
            }
            else //there's a little bit less left to do:
            {
                for(d = 0; d < nbBytes - keystreamPos; d++) stream[keystreamPos + d] = daBytes[d];
            }
            digest.reset();
            counterValue++;
        }
        return stream;
    }
} // end class KeystreamCipher
