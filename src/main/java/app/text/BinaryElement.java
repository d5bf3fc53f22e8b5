/*
 * Element fixed to tag 3 that holds a byte payload, which the second constructor sets directly,
 * and encodes that payload through DerNode.writeBitString.
 */
package app.text;

public class BinaryElement extends TlvDecoder {
	
	public BinaryElement() {
		super();
		this.expectedTag = 3;
	}

	@Override
	public void writeTo(DerNode encoding) throws CodecException
	{
		encoding.writeBitString(payload,expectedTag);
	}

	public BinaryElement(byte[] val) {
	    super();
	    expectedTag = 3;
	    payload=val;
	}
	
}
