/*
 * Decodes and re-encodes a SEQUENCE of two required elements and an optional trailing INTEGER.
 * Whenever an element is incomplete, readContent returns early at the current position and relies
 * on each decoder's complete flag. writeTo writes the same elements in the same order.
 */
package app.text;

public class LayeredFrameDecoder extends TlvDecoder {
	public CompositeCodec firstBlock = new CompositeCodec();
	public DataPacket secondBlock = new DataPacket();
	public IntegerValue innerDecoder = new IntegerValue();
	public boolean started = false;

	public LayeredFrameDecoder() {
		this.expectedTag = 48;
	}

	@Override
	public int readContent(byte[] buffer, int offset) {
		int cur = this.firstBlock.decode(buffer, offset);
		if (!this.firstBlock.complete) {
			return cur;
		}
		cur = this.secondBlock.decode(buffer, cur);
		if (!this.secondBlock.complete) {
			return cur;
		}

		// the optional trailing element is present only when it starts with an INTEGER tag
		if (!this.started) {
			// If the buffer ends here, started stays false, so a later call checks the tag byte
			// again.
			if (cur >= buffer.length) {
				return cur;
			}
			this.innerDecoder.lengthKnown = ((buffer[cur] & 0xFF) == 2);
			this.started = true;
		}

		if (this.innerDecoder.lengthKnown) {
			cur = this.innerDecoder.decode(buffer, cur);
			if (!this.innerDecoder.complete) {
				return cur;
			}
		}

		return skipEndOfContents(buffer, cur);
	}

	@Override
	public void writeTo(DerNode target) throws CodecException {
		DerNode content = new DerNode();
		this.firstBlock.writeTo(content);
		this.secondBlock.writeTo(content);
		// The INTEGER is written back only if it was present when decoding.
		if (this.innerDecoder.lengthKnown) {
			content.writeIntegerWithTag(this.innerDecoder.value, this.innerDecoder.expectedTag);
		}
		content.tag = this.expectedTag;
		target.appendEncoding(content.encode());
	}
}
