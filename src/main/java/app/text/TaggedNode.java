package app.text;

public class TaggedNode extends TlvDecoder
{
    public TagHeader  tag;
    public DataPacket content;

    /**
     * Parses and maintains tag and content for a tagged node.
     */
    public TaggedNode()
    {
        tag         = new TagHeader();
        content     = new DataPacket();
        // DER SEQUENCE tag (0x30)
        expectedTag = 48;
    }

    /**
     * Reads the tag and content from the given byte array.
     *
     * @return The index of the next unread byte of "bytes".
     */
    @Override
    public int readContent(byte[] bytes, int pos)
    {
        // First read the tag and length information into this.tag.
        // If successful, then read the content of the node by delegating
        // to this.content that knows how to read the content according to
        // its type:

        pos = tag.decode(bytes, pos);
        if(tag.complete)
        {
            pos = content.decode(bytes, pos);
            if(content.complete)
            {
                // we've read the content and this one is complete too:
                pos = skipEndOfContents(bytes, pos);
            }
        }

        return pos;
    }

    /**
     * Writes this object and all of its children into the specified DerNode.
     *
     * @param node The DerNode to write into. Cannot be null.
     */
    @Override
    public void writeTo(DerNode node)
    {
        // Write this.tag to a temporary buffer of its own:
        DerNode tempNode = new DerNode();
        tag.writeTo(tempNode);

        // Then write the content into the same buffer.
        content.writeTo(tempNode);

        // And write the full bytes of this object into node:
        tempNode.tag = expectedTag;
        byte[] bytes = tempNode.getEncoded();
        node.writeRaw(bytes);
    }

} // end class TaggedNode
