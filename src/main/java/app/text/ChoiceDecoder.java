/*
 * Decodes a value that may be either of two encodings, choosing the branch from its first byte:
 * 0xA0 selects a tagged codec, 0x30 a sequence codec, and any other byte fails. Decoding can
 * resume across calls. Each call forwards to the chosen branch, copies its header length, content
 * length and completion flag, and records every consumed byte in pendingBuffer. Once complete,
 * encodeBytes returns the recorded bytes as they are instead of re-encoding them, and writeTo
 * delegates to whichever branch holds the value.
 */
package app.text;

public class ChoiceDecoder extends TlvDecoder {
    public SimpleCodec sequenceBranch = null;
    public TaggedBranchCodec taggedBranch = null;
    public ByteBuilder pendingBuffer = new ByteBuilder(0);
    public boolean branchChosen = false;

    @Override
    public byte[] encodeBytes() {
        if (this.complete && this.pendingBuffer.length > 0) {
            return this.pendingBuffer.toByteArray();
        }
        return super.encodeBytes();
    }

    @Override
    public void writeTo(DerNode w) throws CodecException {
        // Writing before a branch is set, by decode or directly, is an error. If both branches are
        // set, the sequence branch is written.
        if (this.sequenceBranch == null && this.taggedBranch == null) {
            throw new CodecException(226, AlgoNames.formatIntTriple15(416, 71, 52));
        } else if (this.sequenceBranch != null) {
            this.sequenceBranch.writeTo(w);
        } else if (this.taggedBranch != null) {
            this.taggedBranch.writeTo(w);
        }
    }

    @Override
    public int decode(byte[] data, int offset) {
        // Once decoding is complete, later calls consume nothing and return the offset unchanged.
        if (this.complete) {
            return offset;
        }
        if (this.sequenceBranch != null && this.sequenceBranch.complete) {
            this.sequenceBranch = null;
        }
        if (this.taggedBranch != null && this.taggedBranch.complete) {
            this.taggedBranch = null;
        }
        if (!this.branchChosen) {
            // With no byte left to inspect, the choice waits for a later call that brings more
            // data.
            if (offset >= data.length) {
                this.pendingBuffer.appendBytes(data, offset, offset);
                return offset;
            } else if ((data[offset] & 255) == 160) {
                this.taggedBranch = new TaggedBranchCodec();
                this.branchChosen = true;
            } else if ((data[offset] & 255) == 48) {
                this.sequenceBranch = new SimpleCodec();
                this.branchChosen = true;
            } else {
                throw new CodecException(222, AlgoNames.formatIntTriple15(487, 64, 107));
            }
        }
        int offset2 = offset;
        if (this.taggedBranch != null) {
            offset2 = this.taggedBranch.decode(data, offset);
            this.headerLength = this.taggedBranch.headerLength;
            this.contentLength = this.taggedBranch.contentLength;
            this.complete = this.taggedBranch.complete;
        } else if (this.sequenceBranch != null) {
            offset2 = this.sequenceBranch.decode(data, offset);
            this.headerLength = this.sequenceBranch.headerLength;
            this.contentLength = this.sequenceBranch.contentLength;
            this.complete = this.sequenceBranch.complete;
        }
        // Only the span the branch consumed, from offset to offset2, is recorded, so bytes after
        // the value are never kept.
        this.pendingBuffer.appendBytes(data, offset, offset2);
        return offset2;
    }
}
