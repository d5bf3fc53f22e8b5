/*
 * Decodes a SEQUENCE (tag 48) holding an integer, a headerCoder element and an optional trailing
 * element, and writes it back out. readContent returns whenever a part is incomplete and continues
 * from the decoders' stored state on the next call.
 */
package app.text;

public class HeaderFilter extends TlvDecoder {
	public IntegerField lengthState = new IntegerField();
	public StreamDecoder headerCoder = new StreamDecoder();
	public LayeredFrameDecoder filterState = new LayeredFrameDecoder();
	public boolean started = false;

	public HeaderFilter() {
		this.expectedTag = 48;
	}

	@Override
	public int readContent(byte[] bytes, int offset) {
		offset = this.lengthState.decode(bytes, offset);
		if (!this.lengthState.complete) {
			return offset;
		} else {
			offset = this.headerCoder.decode(bytes, offset);
			if (!this.headerCoder.complete) {
				return offset;
			} else {
				// The presence of the trailing element is decided only once, and only when a byte
				// is available; a buffer ending right after headerCoder defers the decision to the
				// next call.
				if (!this.started) {
					if (offset >= bytes.length) {
						return offset;
					}

					// The optional trailing element is present when it starts with a SEQUENCE tag.
					if ((bytes[offset] & 255) == 48) {
						this.filterState.lengthKnown = true;
					}

					this.started = true;
				}

				if (this.filterState.lengthKnown) {
					offset = this.filterState.decode(bytes, offset);
					if (!this.filterState.complete) {
						return offset;
					}
				}

				return this.skipEndOfContents(bytes, offset);
			}
		}
	}

	@Override
	public void writeTo(DerNode out) throws CodecException {
		DerNode node = new DerNode();
		node.writeIntegerWithTag(this.lengthState.value, this.lengthState.expectedTag);
		this.headerCoder.writeTo(node);
		if (this.filterState.lengthKnown) {
			this.filterState.writeTo(node);
		}

		// The outer tag is set after the children are written into node, then the whole encoding
		// is appended.
		node.tag = this.expectedTag;
		out.appendEncoding(node.encode());
	}
}
