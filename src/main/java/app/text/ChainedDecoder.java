/*
 * Decodes and re-encodes a tagged structure whose content is three fields in fixed order: an
 * integer, a nested codec value and a boolean. readContent runs the three stage decoders in
 * sequence, each starting at the offset the previous one reached. writeTo writes the same three
 * fields in that order into a fresh node under this decoder's tag.
 */
package app.text;

public class ChainedDecoder extends TlvDecoder
{
	public IntegerField versionStage;
	public SimpleCodec lengthStage;
	public BooleanField checksumStage;

	public ChainedDecoder()
	{
		this.versionStage = new IntegerField();
		this.lengthStage = new SimpleCodec();
		this.checksumStage = new BooleanField();
		// writeTo stamps this tag on the wrapper node.
		this.expectedTag = 48;
	}

	@Override
	public int readContent(byte[] bytes, int offset)
	{
		int offset_;
		offset_ = this.versionStage.decode(bytes, offset);
		// An incomplete stage ends decoding here, returning its offset; later stages are not
		// attempted.
		if (!versionStage.complete)
		{
			return offset_;
		}
		offset = offset_;
		offset_ = this.lengthStage.decode(bytes, offset);
		if (!lengthStage.complete)
		{
			return offset_;
		}
		offset = offset_;
		offset_ = this.checksumStage.decode(bytes, offset);
		if (!checksumStage.complete)
		{
			return offset_;
		}
		offset = offset_;
		return skipEndOfContents(bytes, offset);
	}

	@Override
	public void writeTo(DerNode node)
		throws CodecException
	{
		// Fields go into a separate node so the content is wrapped under expectedTag before
		// joining the parent.
		DerNode node_ = new DerNode();
		node_.writeIntegerWithTag(this.versionStage.value, this.versionStage.expectedTag);
		this.lengthStage.writeTo(node_);
		node_.writeTagged(this.checksumStage.payload, this.checksumStage.expectedTag);
		node_.tag = this.expectedTag;
		node.appendEncoding(node_.encode());
	}
}
