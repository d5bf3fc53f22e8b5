package app.text;

/**
 * The registry of CodecFactory.create(2), which strong mode selects: the platform's providers as
 * ProtocolFactory makes them. Being one is what CodecFactory.isAlternate asks, and DigestRegistry
 * then signs, verifies, agrees keys and derives passwords through the platform too.
 */
public class AlternateCodecFactory extends ProtocolFactory {
}
