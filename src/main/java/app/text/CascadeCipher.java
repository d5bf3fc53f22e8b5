/*
 * Runs two block ciphers in sequence over the same input and joins their final outputs into one
 * buffer. reset always makes the first stage a JpegHeaderCodec. It picks the second stage by
 * matching an upper-cased name against fixed strings, and throws CryptoException when the name is
 * blank or matches nothing. update feeds the same bytes to both stages in turn. doFinal finishes
 * each stage with an empty input and then concatenates their results.
 */
package app.text;

import com.nsoftware.ipworks3ds.sdk.exception.InvalidInputException;

public class CascadeCipher extends BlockCipher {

    public BlockCipher firstCipher, secondCipher;

    public CascadeCipher() throws CryptoException {

        // Total output size in bits, set before reset so that doFinal can size its buffer; 288
        // bits gives 36 bytes.
        offset = 288;

        reset();
    }

    @Override
    public void reset() throws CryptoException {

        firstCipher = new JpegHeaderCodec();

        final String seg2Alg = IntFormatter.xorDecodeSubstring("", 4, 4, 61);

        // Only a non-blank name reaches the matching chain, and it is compared as an upper-cased
        // copy, so the match ignores case.
        if (HexUtil.isBlank(seg2Alg) == false) {
            String alg2Name = seg2Alg.toUpperCase();

            if (alg2Name.equals(IntFormatter2.formatTripleAlt(35, 4, 38))) {
                this.secondCipher = new Sha1Digest();
            } else if (alg2Name.equals(IntFormatter2.formatTripleAlt(39, 3, 49))) {
                this.secondCipher = new JpegHeaderCodec();
            } else if (alg2Name.equals(IntFormatter2.formatTripleAlt(42, 7, 
              11))
             || alg2Name.equals(IntFormatter2.formatTripleAlt(49, 6, 21))) {
                this.secondCipher = new Sha256Digest();
            } else if (alg2Name.equals(IntFormatter2.formatTripleAlt(55, 7, 
              5))
             || alg2Name.equals(BlockCipher.NAME)) {
                this.secondCipher = new HashState384();
            } else if (alg2Name.equals(IntFormatter2.formatTripleAlt(62, 7, 
              90))
             || alg2Name.equals(BlockCipher.TAG)) {
                this.secondCipher = new AacHeaderCodec();
            } else {
                throw new CryptoException(IntFormatter2
                 .formatTripleAlt(69, 15, 8)

                + alg2Name + IntFormatter2.formatTripleAlt(84, 18, 23));
            }
        } else {
            // The blank case and the unmatched case build the same message, differing only in the
            // name placed between the two fixed parts.
            throw new CryptoException(IntFormatter2
             .formatTripleAlt(69, 15, 8)

            + seg2Alg + IntFormatter2.formatTripleAlt(84, 18, 23));
        }
    }

    @Override
    public void update(final byte[] input, int offset, final int length)
      throws CryptoException {

        // Perform firstCipher + pass buffer into the secondCipher and copy out result
        if (input == null) {
            throw new InvalidInputException(IntFormatter.xorDecodeSubstring("", 0, 4, 
              70));
        }

        // The first stage sees the bytes before the second does, and both receive the identical
        // range.
        firstCipher.update(input, offset, length);

        // Output to input
        System.arraycopy(input, offset, input, offset, length);

        secondCipher.update(input, offset, length);

        // Copy back
        System.arraycopy(input, offset, input, offset, length);
    }

    @Override
    public byte[] doFinal() throws CryptoException {

        byte[] inp = new byte[0];

        // Each stage is finalised with a zero-length input, so no extra bytes enter either result.
        firstCipher.transform(inp, 0, 0);

        secondCipher.transform(inp, 0, 0);

        final byte[] firstOut = DigestRegistry.getSpecBytes(firstCipher);

        final byte[] secondOut = secondCipher.buffer;

        // Aggregate all output digests
        buffer = new byte[offset / 8];

        // The first output fills the buffer from index 0 and the second follows at index
        // firstOut.length; with offset 288 the buffer holds 36 bytes, so the two outputs together
        // must fit in that or arraycopy throws.
        System.arraycopy(firstOut, 0, buffer, 0, firstOut.length);

        System.arraycopy(secondOut, 0, buffer, firstOut.length, 
          secondOut.length);

        return buffer;
    }
}
