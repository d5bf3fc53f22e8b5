package app.text;

/**
 * Decoder that does not check the tag and keeps the tag when parsing its value.
 */

public class BooleanField extends TlvDecoder
{
    public BooleanField()
    {
        super();
        // Any tag is accepted; parseValue keeps it through saveTag.
        checkTag = false;
    }

    @Override
    public void parseValue()
    {
        saveTag();
    }


}
