package app.text;

/**
 * A list of protocol messages.
 */

public class ItemSequence extends ElementList
{


    public ItemSequence()
    {
        super();
        expectedTag = 49;
    }

    /**
     * Factory for generating prototype protocol messages
     * @return an empty prototype protocol message
     */
    @Override
    public TlvDecoder createChild()
    {
        // Every parsed child is a ProtocolMessage, which keeps the type check in writeTo satisfied
        // for decoded content.
        return new ProtocolMessage();
    }

    /**
     * Write the protocol messages into the DER structure
     * @param root the DER tree to write into
     * @throws CodecException
     */
    @Override
    public void writeTo(DerNode root) throws CodecException
    {
        DerNode derForEach = new DerNode();
        // Children are encoded in list order. A child of any other type aborts with 0xDE before
        // anything reaches root.
        for (int i=0; i < children.size(); i++)
        {
            if (children.get(i) instanceof ProtocolMessage)
                ((ProtocolMessage)children.get(i)).writeTo(derForEach);
            else
                throw new CodecException(0xDE, AlgoNames.formatIntTriple15(692,37,45));
        }

        // The tag is applied after all children are written, and the whole encoding is then
        // appended to root at once.
        derForEach.tag = expectedTag;
        root.appendEncoding(derForEach.encode());
    }



}
