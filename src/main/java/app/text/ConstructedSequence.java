package app.text;

/**
 * A constructed sequence (tag 48) whose children are ChainedCodec elements.
 */
public class ConstructedSequence extends ElementList
{
	public ConstructedSequence()
	{
		expectedTag = 48;
	}

	/**
	 * Creates a new child element.
	 * @return the child
	 */
	@Override
	public TlvDecoder createChild()
	{
		return new ChainedCodec();
	}

	/**
	 * Encodes all children into one constructed node and writes it to the output.
	 * @param out the output node
	 */
	@Override
	public void writeTo(DerNode out) throws CodecException
	{
		DerNode derNode = new DerNode();
		int i;

		for (i = 0; i < children.size(); i++)
		{
			// Every child must be a ChainedCodec; otherwise CodecException 222 is thrown before
			// anything reaches out.
			if (!(children.get(i) instanceof ChainedCodec))
			{
				throw new CodecException(222, AlgoNames.formatIntTriple15(729, 36, 102));
			}

			((ChainedCodec)children.get(i)).writeTo(derNode);
		}

		// All children go into one temporary node, written once under this tag.
		derNode.tag = expectedTag;
		out.appendEncoding(derNode.encode());
	}
}
