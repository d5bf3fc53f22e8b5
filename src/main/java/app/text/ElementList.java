/*
 * Decodes a constructed element whose content is a run of child elements, each made by the
 * subclass's createChild and kept in children in input order. readContent can be called again as
 * bytes arrive: it returns early when data runs out and resumes the last unfinished child on the
 * next call. The list ends when the summed child sizes reach contentLength, or, for indefinite
 * length, at the 00 00 end-of-contents octets.
 */
package app.text;

import java.util.Vector;

public abstract class ElementList extends TlvDecoder {
    /**
     * Sum of headerLength + contentLength of each finished child, compared with contentLength for
     * definite-length lists.
     */
    public int totalLength = 0;
    public Vector children = new Vector();

    /**
     * Called once for each new child; a resumed child is taken from children instead.
     */
    public abstract TlvDecoder createChild();

    public ElementList() {
        // 0x31, the DER SET tag; subclasses such as SequenceList replace it.
        this.expectedTag = 49;
    }

    @Override
    public int readContent(byte[] data, int offset) {
        while (!this.complete) {
            // Resume the last child if it is still incomplete, otherwise start a new one
            TlvDecoder child;
            if (this.children.size() <= 0 || childAt(this.children.size() - 1).complete) {
                // Indefinite length ends with the end-of-contents octets 00 00, which are not a child
                if (this.indefinite) {
                    // With fewer than two bytes left, end-of-contents cannot be told apart from a
                    // child yet, so wait for more data.
                    if (offset + 1 >= data.length) {
                        return offset;
                    }
                    if ((data[offset] & 255) == 0 && readByte(data, offset + 1) == 0) {
                        offset += 2;
                        this.complete = true;
                        break;
                    }
                }
                child = createChild();
                this.children.add(child);
            } else {
                child = childAt(this.children.size() - 1);
            }
            child.checkTag = false;
            offset = child.decode(data, offset);
            if (!child.complete) {
                return offset;
            }
            child.saveTag();
            // Example: with contentLength 10 and children of 2 header + 3 content bytes each, the
            // totals are 5 and then 10, so the list completes after the second child.
            this.totalLength += child.headerLength + child.contentLength;
            if (this.indefinite) {
                // Indefinite length ends with the end-of-contents octets 00 00
                if (data.length > offset + 1 && (data[offset] & 255) == 0 && readByte(data, offset + 1) == 0) {
                    offset += 2;
                    this.complete = true;
                }
            } else if (this.totalLength >= this.contentLength) {
                this.complete = true;
            }
        }
        return offset;
    }

    public TlvDecoder childAt(int index) {
        return (TlvDecoder) this.children.get(index);
    }

    public int childCount() {
        return this.children.size();
    }
}
