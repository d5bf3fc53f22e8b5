package app.text;

public class SequenceNode extends ElementList
{
    /**
     * Provides a space for info about a sequence.
     */
    public SequenceNode()
    {
        // DER SEQUENCE tag (0x30)
        expectedTag = 48;
    }

    @Override
    public TlvDecoder createChild()
    {
        return new TlvNode();
    }

    /**
     * Writes this object and all of its children into the specified DerNode.
     *
     * @param node The DerNode to write into. Cannot be null.
     * @throws CodecException if any child is not a TlvNode.
     */
    @Override
    public void writeTo(DerNode node)
    throws CodecException
    {
        // First create a new DerNode in which to keep the
        // encoding for the contents of this node separate from the
        // encoding for the tag and content lengths:
        DerNode tempNode = new DerNode();

        for (int i = 0; i < children.size(); i++)
        {
            if(!(children.get(i) instanceof TlvNode))
            {
                throw new CodecException(222, MessageStore.getMessage(38, 38, 0));
            }
            TlvNode child = (TlvNode)(children.get(i));

            // Write one child into tempNode:
            child.writeTo(tempNode);
        }

        // Complete the encoding of this object:
        tempNode.tag = expectedTag;
        byte[] bytes = tempNode.getEncoded();

        // And write the full bytes of this object into node:
        node.writeRaw(bytes);
    }

} // end class SequenceNode
