package app.text;

/**
 * The object identifier (tag 6) that names what follows it: StreamDecoder's content type and
 * ChainCodec's first element.
 */
public class SimpleModel extends ObjectIdentifierCodec {
}
