package app.text;

/**
 * SequenceNode's child: ElementList decodes it with any tag and keeps the tag.
 */
public class TlvNode extends TlvDecoder {
}
