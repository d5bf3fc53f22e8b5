package app.text;

/**
 * HelloExtensionsBlock's child: ElementList decodes it with any tag and keeps the tag.
 */
public class ExtensionEntry extends TlvDecoder {
}
