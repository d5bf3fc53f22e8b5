/*
 * Sequence (tag 0x30) whose children are decoded as sets. writeTo encodes each set in order into
 * one node, tags it 0x30 and writes the bytes raw.
 */
package app.text;

public class HeaderBlockEncoder extends ElementList {
	public HeaderBlockEncoder() {
		this.expectedTag = 0x30;
	}

	public TlvDecoder createChild() {
		return new AsnSet();
	}

	public void writeTo(DerNode out) throws CodecException {
		DerNode rdnSet = new DerNode();
		for (int i = 0; i < this.children.size(); i++) {
			// Any child that is not an AsnSet raises CodecException with code 0xDE before anything
			// is written.
			if (children.get(i) instanceof AsnSet == false) {
				throw new CodecException(0xDE, AlgoNames.formatIntTriple15(0x81, 0x25, 0x25));
			}
			AsnSet set = (AsnSet) children.get(i);
			set.writeTo(rdnSet);
		}
		rdnSet.tag = this.expectedTag;
		byte[] content = rdnSet.getEncoded();
		out.writeRaw(content);
	}
}
