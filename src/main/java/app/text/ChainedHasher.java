/*
 * Decodes and encodes a DER SEQUENCE (tag 48) made of two parts in order: a first stage written as
 * integer bytes, then a second TlvDecoder whose tag check is disabled. readContent decodes the
 * second part only after the first completes, and skips end-of-contents only after both complete.
 * writeTo nests both encodings inside one SEQUENCE.
 */
package app.text;

public class ChainedHasher extends TlvDecoder {

    public ChainStageOne firstStage = new ChainStageOne();

    public TlvDecoder secondStage = new TlvDecoder();

    public ChainedHasher() {
        expectedTag = 48;
        secondStage.checkTag = false;
    }

    @Override
    public int readContent(final byte[] input, final int offset) {

        int retval = offset;

        retval = firstStage.decode(input, retval);

        if (firstStage.complete) {

            retval = secondStage.decode(input, retval);

            if (secondStage.complete) {

                secondStage.saveTag();

                retval = skipEndOfContents(input, retval);
            }
        }

        return retval;
    }

    @Override
    public void writeTo(final DerNode der) throws CodecException {

        // The first stage, then the second, inside one SEQUENCE
        DerNode composite = new DerNode();

        composite.writeIntegerBytesWithTag(firstStage.value, firstStage.expectedTag);

        secondStage.writeTo(composite);

        composite.setSequenceTag();

        der.appendEncoding(composite.encode());
    }
}
