/*
 * Holds one archive entry's metadata, payload and lists of attributes and nested entries. The
 * constructor gives extra and centralExtra the same LineEndings.EMPTY array, sets an empty comment
 * and creates new lists, so those fields start non-null.
 */
package app.text;

import java.util.Vector;

public class ArchiveEntry extends Base {
    public String comment;
    public byte[] centralExtra;
    public byte[] data;
    public boolean encrypted;
    public byte[] extra;
    public Vector attributes;
    public Vector nestedEntries;
    public String name = "";
    public int method = 0;
    public int flags;
    public long crc;
    public long compressedSize;
    public long size;
    public long time;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public ArchiveEntry() {
        byte[] bArr = LineEndings.EMPTY;
        this.extra = bArr;
        this.attributes = new Vector<>();
        this.nestedEntries = new Vector<>();
        this.centralExtra = bArr;
        this.comment = "";
    }
}
