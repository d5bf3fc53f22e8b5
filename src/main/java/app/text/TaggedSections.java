/*
 * Reads and writes a tagged structure with outer tag 48 (0x30) holding up to four context-tagged
 * parts, 0xA0 to 0xA3, each parsed into its own section object. The constructor sets the defaults:
 * the cipher oid to KeyTypeNames.constant47, nonce 20 and counter 1. readContent fills sections
 * from whichever parts are present. writeTo skips the cipher and mac parts while they keep the
 * default oid, but always writes nonce and counter.
 */
package app.text;

public class TaggedSections extends TlvDecoder {
    public AlgorithmSection cipherSection = new AlgorithmSection();
    public Config macSection = new Config();
    public IntegerValue nonceSection = new IntegerValue();
    public IntegerValue counterSection = new IntegerValue();
    
    public TaggedSections() {
        this.cipherSection.headerDecoder.oid = KeyTypeNames.constant47;
        this.cipherSection.bodyDecoder.lengthKnown = false;
        this.nonceSection.value = 20;
        this.counterSection.value = 1;
        this.expectedTag = 48;
    }
    
    @Override
    public int readContent(byte[] data, int offset) {
        // Parts are taken only in order, each read when the next byte carries its tag. If 0xA1
        // comes before 0xA0, only 0xA1 is read and the offset stops before 0xA0. Missing parts
        // keep the constructor defaults.
        if (offset < data.length && readByte(data, offset) == 0xA0) {
            TlvDecoder c = new TlvDecoder();
            c.expectedTag = 0xA0;
            offset = c.decode(data, offset);
            this.cipherSection.parse(c.payload);
        }
        
        if (offset < data.length && readByte(data, offset) == 0xA1) {
            TlvDecoder c = new TlvDecoder();
            c.expectedTag = 0xA1;
            offset = c.decode(data, offset);
            this.macSection.parse(c.payload);
        }
        
        if (offset < data.length && readByte(data, offset) == 0xA2) {
            TlvDecoder c = new TlvDecoder();
            c.expectedTag = 0xA2;
            offset = c.decode(data, offset);
            this.nonceSection.parse(c.payload);
        }
        
        if (offset < data.length && readByte(data, offset) == 0xA3) {
            TlvDecoder c = new TlvDecoder();
            c.expectedTag = 0xA3;
            offset = c.decode(data, offset);
            this.counterSection.parse(c.payload);
        }
        // Marked complete even when no part matched; the returned offset points just past the last
        // part read.
        this.complete = true;
        return offset;
    }
    
    @Override
    public void writeTo(DerNode output) throws CodecException {
        DerNode combined = new DerNode();
        if (this.cipherSection != null &&
                !this.cipherSection.headerDecoder.oid.equals(KeyTypeNames.constant47)) {
            DerNode s = new DerNode();
            this.cipherSection.writeTo(s);
            s.tag = 0xA0;
            combined.appendEncoding(s.encode());
        }
        
        if (this.macSection != null && this.macSection.settings != null &&
                !this.macSection.settings.headerDecoder.oid.equals(KeyTypeNames.constant47)) {
            DerNode s = new DerNode();
            this.macSection.writeTo(s);
            s.tag = 0xA1;
            combined.appendEncoding(s.encode());
        }
        
        // Nonce and counter are written even when they still hold their default values of 20 and
        // 1.
        DerNode a = new DerNode();
        a.writeIntegerWithTag(this.nonceSection.value, this.nonceSection.expectedTag);
        a.tag = 0xA2;
        combined.appendEncoding(a.encode());
        
        DerNode b = new DerNode();
        b.writeIntegerWithTag(this.counterSection.value, this.counterSection.expectedTag);
        b.tag = 0xA3;
        combined.appendEncoding(b.encode());
        
        combined.tag = this.expectedTag;
        output.appendEncoding(combined.encode());
    }
}
