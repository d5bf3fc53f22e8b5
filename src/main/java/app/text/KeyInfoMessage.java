/*
 * Serializes up to six integer fields into a message payload of type 4, and parses them back. Each
 * field is written as a short tag from 1 to 6 followed by an int. toBytes writes only the fields
 * not equal to -1 and then lets the base class frame the payload. fromBytes lets the base class
 * split out the payload first, then reads tag-value pairs until none remain.
 */
package app.text;

/*
 * Message carrying up to six optional integer fields, each written
 * as a tag followed by its value.
 */
public class KeyInfoMessage extends PacketHeader
{
	/**
	 * -1 marks a field as absent: it is skipped on write, and it is left unchanged on read when
	 * its tag is missing.
	 */
	public int keyVersion = -1;
	public int keyType = -1;
	public int keySize = -1;
	public int keyUsage = -1;
	public int keyFlags = -1;
	public int keyMode = -1;

	@Override
	public byte[] toBytes()
	{
		DerReader sub = new DerReader();
		
		if (keyVersion != -1) {
			sub.writeUShort(1);
			sub.writeInt(keyVersion);
		}
		
		if (keyType != -1) {
			sub.writeUShort(2);
			sub.writeInt(keyType);
		}
		
		if (keySize != -1) {
			sub.writeUShort(3);
			sub.writeInt(keySize);
		}
		
		if (keyUsage != -1) {
			sub.writeUShort(4);
			sub.writeInt(keyUsage);
		}
		
		if (keyFlags != -1) {
			sub.writeUShort(5);
			sub.writeInt(keyFlags);
		}
		
		if (keyMode != -1) {
			sub.writeUShort(6);
			sub.writeInt(keyMode);
		}
		
		// The type and payload must both be set before super.toBytes frames them.
		this.type = 4;
		this.payload = sub.toByteArray();

		return super.toBytes();
	}
	
    @Override
    public void fromBytes(byte[] msgBytes)
    {
    	// The base class fills payload here, and the loop below reads from it.
    	super.fromBytes(msgBytes);
    	
		DerReader sub = new DerReader(payload);
		while (sub.remaining() > 0)
		{
			int childType = sub.readShort();
			switch (childType)
			{
				case 0x01:
					this.keyVersion = sub.readInt();
					break;
				case 0x02:
					this.keyType = sub.readInt();
					break;
				case 0x03:
					this.keySize = sub.readInt();
					break;
				case 0x04:
					this.keyUsage = sub.readInt();
					break;
				case 0x05:
					this.keyFlags = sub.readInt();
					break;
				case 0x06:
					this.keyMode = sub.readInt();
					break;
				// Unknown tags still consume one int, so the next tag read stays aligned.
				default:
					// ignore unknown TLV's
					sub.readInt();
					break;
			}
		}
	}
}
