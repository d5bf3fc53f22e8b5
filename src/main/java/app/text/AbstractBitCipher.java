/*
 * Holds the shared state of a bit-oriented cipher: key, data, bit length, and the chosen key and
 * block lengths. Subclasses supply key and data preparation and the per-block transforms. Lengths
 * are checked against the subclass's keyRanges and blockRanges, which must be set before
 * setKeyLength, setKey or setBlockLength runs. decrypt calls prepareKey and prepareData only when
 * key or data is still null, then hands both to decryptBlock; encrypt passes the current key and
 * data straight to encryptBlock.
 */
package app.text;

public abstract class AbstractBitCipher {
    public int padding;
    public int keyLength;
    public int bitLength;
    public byte[] data = null;
    public byte[] key = null;
    public int mode, blockLength;
    public Triplet[] blockRanges, keyRanges;

    public abstract void prepareKey() throws CryptoException;

    public abstract StreamTransform encryptBlock(byte[] key, byte[] data) throws CryptoException;

    public abstract void prepareData() throws CryptoException;

    public abstract StreamTransform decryptBlock(byte[] key, byte[] data) throws CryptoException;

    public void setData(byte[] bytes) {
        // bitLength is counted in bits, so a 16-byte array gives 128; setBitLength can override it
        // afterward.
        this.bitLength = bytes.length * 8;
        this.data = bytes.clone();
    }


    public void setKeyLength(int length) throws CryptoException {
        boolean found = false;

        // a range is walked from first in steps of third; reaching second means the length is not in it
        search:
        for(int i = 0; i < this.keyRanges.length; ++i) {
            Triplet range = this.keyRanges[i];

            for (int value = range.first; value != length; value += range.third) {
                if (value == range.second) {
                    continue search;
                }
            }
            found = true;
            break;
        }

        if (!found) {
            throw new CryptoException(IntFormatter3.formatIntsK(0, 41, 0));
        } else {
            this.keyLength = length;
        }
    }

    public void setBitLength(int length) {
        this.bitLength = length;
    }

    public void setKey(byte[] bytes) throws CryptoException {
        // The length is validated in bits before the copy, so a rejected key throws and leaves the
        // previous key in place.
        this.setKeyLength(bytes.length * 8);
        this.key = bytes.clone();
    }

    public StreamTransform encrypt() throws CryptoException {
        return this.encryptBlock(this.key, this.data);
    }

    public StreamTransform decrypt() throws CryptoException {
        if (this.key == null) {
            this.prepareKey();
        }
        if (this.data == null) {
            this.prepareData();
        }
        return this.decryptBlock(this.key, this.data);
    }

    public void setBlockLength(int length) throws CryptoException {
        boolean found = false;

        search:
        for(int i = 0; i < this.blockRanges.length; ++i) {
            Triplet range = this.blockRanges[i];
            // With a positive step, each value from first up to second inclusive is accepted; for
            // example, (64, 256, 64) admits 64, 128, 192 and 256. With a zero or negative step,
            // only the two endpoints match.
            if (range.third > 0) {
                int value = range.first;
                while (true) {
                    if (value <= range.second) {
                        if (value == length) {
                            found = true;
                            break search;
                        }
                        value += range.third;
                        continue;
                    }
                    break;
                }
            }
            else if (length == range.first || length == range.second) {
                found = true;
                break;
            }
        }
        if (!found) {
            throw new CryptoException(IntFormatter3.formatIntsK(41, 43, 38));
        }
        else {
            this.blockLength = length;
        }

    }
}
