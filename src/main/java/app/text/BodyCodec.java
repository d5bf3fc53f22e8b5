package app.text;

/**
 * RecordPacket's named algorithm: SEQUENCE of an object identifier and its parameters, as
 * ChainDecoder.
 */
public class BodyCodec extends ChainDecoder {
}
