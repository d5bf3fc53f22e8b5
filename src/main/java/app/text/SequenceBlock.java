/*
 * A packet whose payload carries an encoded header block for an Http2Session. fromBytes parses the
 * packet, keeps the rest of the payload as encoded and decodes its entries using the owning
 * session. toBytes sets type 9 and rebuilds the payload from encoded.
 */
package app.text;

import java.util.Vector;

public class SequenceBlock extends PacketHeader {

    public Http2Session owner = null;
    public byte [] encoded = null;
    public Vector entries = new Vector ();

    public SequenceBlock (Http2Session own) {
        owner = own;
    } // SequenceBlock ()

    @Override
    public byte [] toBytes () {
        DerReader rdr = new DerReader ();
        rdr.append (encoded);
        type = 9;
        payload = rdr.toByteArray ();
        return super.toBytes ();
    } // toBytes ()

    @Override
    public void fromBytes (byte [] packet) {
        super.fromBytes (packet);
        DerReader rdr = new DerReader (payload);
        encoded = rdr.readRest ();
        entries = HeaderBlock.decodeHeaders (encoded, 0, dataLength, owner);
    } // fromBytes ()

} // class SequenceBlock
