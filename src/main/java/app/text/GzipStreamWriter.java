/*
 * Writes gzip output. writeHeader emits the fixed header with an optional name and comment, write
 * compresses data through the parent while tracking a CRC and the input byte count, and
 * finishEncoding appends those two values as the trailer. comment, fileName, modTime and encoding
 * must be set before the header is written, because the flags byte and the optional fields depend
 * on them.
 */
package app.text;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

public class GzipStreamWriter extends DeflateOutputStream {
	public long modTime = 0L;
	public String comment = "";
	public String fileName = "";
	public static byte[] GZIP_MAGIC = { 31, -117 };
	public String encoding = "";
	public Crc32 crc = new Crc32();
	public long totalIn;

	public GzipStreamWriter(OutputStream out) {
		this.out = new BufferedStreamWriter(out);
		this.encoder = new CompressionStream(this.out);
		this.headerWritten = false;
		this.totalIn = 0L;
		this.encoding = "";
	}

	@Override
	public void write(byte[] data, int offset, int len) throws IOException {
		super.write(data, offset, len);
		// The CRC and the count cover the uncompressed input, after the parent has taken it.
		this.crc.update(data, offset, len);
		this.totalIn += len;
	}

	@Override
	public void finishEncoding() throws IOException {
		writeInt((int) (this.crc.getValue() & 0xFFFFFFFFFFFFFFFFL));
		writeInt((int) (this.totalIn & 0xFFFFFFFFFFFFFFFFL));
	}

	@Override
	public void writeHeader() throws IOException {
		this.out.writeBlock(GZIP_MAGIC, 0, 2);

		this.out.write(8);

		int flags = 0;
		if (this.comment.length() > 0) {
			flags |= 0x10;
		}
		if (this.fileName.length() > 0) {
			flags |= 0x8;
		}
		this.out.write(flags);

		// A modTime of 0 is replaced by the current time in seconds.
		if (this.modTime == 0L) {
			this.modTime = new Date().getTime() / 1000L;
		}
		writeInt((int) (this.modTime & 0xFFFFFFFFFFFFFFFFL));

		this.out.write(0);
		this.out.write(255);

		if (this.fileName.length() > 0) {
			byte[] nameData;
			// A blank encoding falls back to the platform default charset; the name and the
			// comment are each ended by a zero byte.
			if (HexUtil.isBlank(this.encoding))
				nameData = this.fileName.getBytes();
			else {
				nameData = HexUtil.getBytesCharset(this.fileName, this.encoding);
			}
			this.out.writeBlock(nameData, 0, nameData.length);
			this.out.write(0);
		}

		if (this.comment.length() > 0) {
			byte[] commentBytes;
			if (HexUtil.isBlank(this.encoding))
				commentBytes = this.comment.getBytes();
			else {
				commentBytes = HexUtil.getBytesCharset(this.comment, this.encoding);
			}
			this.out.writeBlock(commentBytes, 0, commentBytes.length);
			this.out.write(0);
		}
	}
}
