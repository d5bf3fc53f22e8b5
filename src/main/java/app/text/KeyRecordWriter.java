package app.text;

public class KeyRecordWriter extends TlvDecoder {

    public String name;
    public byte [] publicKey;

    public KeyRecordWriter () {

        expectedTag = 48;

    } // KeyRecordWriter ()

    /**
     * Writes SEQUENCE { SEQUENCE { OID from name }, BIT STRING of publicKey }. It is built in a
     * separate node first and then appended raw to d.
     */
    @Override
    public void writeTo (DerNode d) throws CodecException {
        DerNode node = new DerNode ();
        node.startSequence ();
        node.startSequence ();
        node.writeOid (name);
        node.endSequence ();
        node.writeBytesAsBitString (publicKey, 3);
        node.endSequence ();
        d.appendEncoding (node.encode ());
    } // writeTo ()

} // class KeyRecordWriter
