package app.text;

/**
 * A sequence (tag 0x30) of an integer, eight nested fields and an
 * optional trailing element, written with tag 0xa0.
 */
public class PackedFieldsCodec extends TlvDecoder {

    public IntegerField  first   = new IntegerField();

    public PairMessage   second  = new PairMessage();
    public PairMessage               third   = new PairMessage();
    public PairMessage               fourth      = new PairMessage();
    public PairMessage               fifth    = new PairMessage();
    public PairMessage               sixth      = new PairMessage();
    public PairMessage               seventh     = new PairMessage();
    public PairMessage               eighth   = new PairMessage();
    public PairMessage               ninth    = new PairMessage();
    public MessageBatch       tail    = new MessageBatch();
    public boolean       tailChecked = false;


    public PackedFieldsCodec() {
        super();
        expectedTag = 0x30;
    }

    @Override
    public int readContent( byte[] data2, int offset) {
        int len = first.decode( data2, offset );
        if (first.complete == false)
            return len;
        len = second.decode( data2, len );
        if (second.complete == false)
            return len;
        len = third.decode( data2, len );
        if (third.complete == false)
            return len;
        len = fourth.decode( data2, len );
        if (fourth.complete == false)
            return len;
        len = fifth.decode( data2, len );
        if (fifth.complete == false)
            return len;
        len = sixth.decode( data2, len );
        if (sixth.complete == false)
            return len;
        len = seventh.decode( data2, len );
        if (seventh.complete == false)
            return len;
        len = eighth.decode( data2, len );
        if (eighth.complete == false)
            return len;
        len = ninth.decode( data2, len );
        if (ninth.complete == false)
            return len;
        if (tailChecked == false) {
            if (len >= data2.length) {
                return skipEndOfContents( data2, len );
            }
            if ((data2[len] & 0xff) == 0x30) {
                tail.lengthKnown = true;    // trailing sequence present
            }
            tailChecked = true;
        }
        if (tail.lengthKnown) {
            len = tail.decode( data2, len );
            if (tail.complete == false)
                return len;
        }
        return skipEndOfContents( data2, len );
    }

    /**
     * Write back to TLV
     */
    @Override
    public void writeTo( DerNode node) throws CodecException {
        DerNode tmp = new DerNode();
        tmp.writeIntegerWithTag(first.value, first.expectedTag );
        second.writeTo( tmp);
        third.writeTo( tmp);
        fourth.writeTo( tmp);
        fifth.writeTo( tmp);
        sixth.writeTo( tmp);
        seventh.writeTo( tmp);
        eighth.writeTo( tmp);
        ninth.writeTo( tmp);
        if (tail.lengthKnown) {
            tail.expectedTag = 0xa0;
            tail.writeTo( tmp);
        }
        tmp.tag = expectedTag;
        node.appendEncoding( tmp.encode());
    }
}
