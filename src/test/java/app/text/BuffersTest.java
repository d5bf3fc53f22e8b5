package app.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The text and byte buffers: ByteSink, ByteBuilder, ByteStringBuilder. */
public class BuffersTest {

    static byte[] allByteValues() {
        byte[] data = new byte[256];
        for (int i = 0; i < 256; i++) {
            data[i] = (byte) i;
        }
        return data;
    }

    @Test
    public void byteSinkHoldsEveryByteValueAsOneChar() {
        ByteSink sink = new ByteSink();
        sink.setBytes(allByteValues());
        assertEquals(256, sink.length());
        assertEquals('\u00ff', sink.charAtOrZero(255));
        assertArrayEquals(allByteValues(), sink.toByteArray());
        assertTrue(sink.equalsBytes(allByteValues()));

        sink.appendBytesPrefix(new byte[] {1, 2, 3}, 2);
        sink.accept(0x141);
        assertEquals(259, sink.length());
        assertEquals("\u0001\u0002A", sink.stringFrom(256));
    }

    @Test
    public void byteSinkComparesBytesAndText() {
        ByteSink sink = new ByteSink();
        assertTrue(sink.equalsBytes(null));
        assertTrue(sink.equalsBytesPrefix(null, 0));
        sink.setText("AbC");
        assertTrue(sink.matches("abc"));
        assertFalse(sink.equalsText("abc"));
        assertTrue(sink.equalsBytesPrefix(new byte[] {'A', 'b', 'C', 'x'}, 3));
        assertFalse(sink.equalsBytesPrefix(new byte[] {'A', 'b'}, 3));
        assertTrue(sink.startsWithText(null));
    }

    @Test
    public void byteSinkEditsText() {
        ByteSink sink = new ByteSink();
        sink.setText("  a b\t ");
        sink.trim();
        assertEquals("a b\t", sink.getText());

        sink.resize(6);
        assertEquals("a b\t  ", sink.getText());
        sink.resize(1);
        assertEquals("a", sink.getText());

        sink.setText("aXa");
        sink.replace("a", "aa");
        assertEquals("aaXaa", sink.getText());

        sink.setPrefixBytes(new byte[] {'z'}, -1);
        assertEquals("aaXaa", sink.getText());
        sink.setByte(7, (byte) 'q');
        assertEquals("aaXaa  q", sink.getText());
        assertEquals('\u0000', sink.charAtOrZero(8));
        assertEquals("", sink.stringFrom(8));
    }

    @Test
    public void byteSinkAppendsFormattedTextAndOtherSinks() {
        ByteSink sink = new ByteSink();
        sink.setText("a");
        sink.appendFormatted("%d", 1);
        ByteSink other = new ByteSink();
        other.setText("b");
        sink.appendBuffer(other);
        assertEquals("a1b", sink.getText());
    }

    @Test
    public void byteSinkReadsLeadingNumbers() {
        ByteSink sink = new ByteSink();
        sink.setText("-12ab");
        assertEquals(-12, sink.toInt());
        sink.setText("9876543210x");
        assertEquals(9876543210L, sink.toLong());
        sink.reset();
        assertEquals(0, sink.toInt());
    }

    @Test
    public void byteSinkAppendsUpperCaseHex() {
        ByteSink sink = new ByteSink();
        sink.appendHex(new byte[] {0, (byte) 0xAB, 0x1F, 7}, 1, 2);
        assertEquals("AB1F", sink.getText());
    }

    @Test
    public void byteSinkFormatsLikePrintf() {
        assertEquals("[   42][42   ][00042][+42]", ByteSink.format("[%5d][%-5d][%05d][%+d]", 42, 42, 42, 42));
        assertEquals("ffffffff 0xff FF 17", ByteSink.format("%x %#x %X %o", -1, 255, 255, 15));
        assertEquals("3.14 2.50 x 100%", ByteSink.format("%.2f %.2f %c %d%%", 3.14159, 2.5, 'x', 100));
        assertEquals("ab|", ByteSink.format("%s%s|", "ab", ""));
        assertEquals("1.00 10.0", ByteSink.format("%.2f %.1f", 0.999, 9.96));
    }

    @Test
    public void byteBuilderGrowsAndEdits() {
        ByteBuilder builder = new ByteBuilder(2);
        builder.appendAll(new byte[] {1, 2, 3, 4, 5});
        builder.appendInt(0x0102);
        builder.appendInt(0);
        builder.appendInt(-1);
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5, 1, 2, 0, -1, -1, -1, -1}, builder.toByteArray());

        builder.removeRange(1, 4);
        assertArrayEquals(new byte[] {1, 5, 1, 2, 0, -1, -1, -1, -1}, builder.toByteArray());
        builder.removeRange(4, 3);
        assertEquals(9, builder.length);
        assertArrayEquals(new byte[] {1, 2}, builder.copyRange(2, 4));
        assertEquals(2, ByteBuilder.indexOfBytes(builder.buffer, new byte[] {1, 2}, 0, builder.length));
        assertEquals(-1, ByteBuilder.indexOfBytes(builder.buffer, new byte[] {2, 1}, 0, builder.length));
        assertFalse(ByteBuilder.contentEquals(null, null));

        ByteBuilder ranges = new ByteBuilder();
        ranges.writeRange(new byte[] {1, 2, 3, 4}, 0, 2);
        ranges.writeRange(new byte[] {1, 2, 3, 4}, 1, 2);
        assertArrayEquals(new byte[] {1, 2, 2, 3}, ranges.toByteArray());
    }

    @Test
    public void byteArrayReaderReadsBackWhatItWrites() {
        ByteArrayReader reader = new ByteArrayReader(new byte[2]);
        reader.writeShortAt(0, 0x0102);
        assertArrayEquals(new byte[] {2, 1}, reader.buffer);
        assertEquals(0x0102, reader.readShortAt(0));
    }

    @Test
    public void byteStringBuilderTruncatesAndSlices() {
        ByteStringBuilder builder = new ByteStringBuilder();
        builder.append(new byte[] {'a', 'b', 'c', (byte) 0xE9});
        assertEquals("abc\u00e9", builder.asString());
        builder.truncate(10);
        assertEquals(4, builder.length());
        builder.truncate(2);
        assertArrayEquals(new byte[] {'a', 'b'}, builder.toByteArray());
        assertNull(builder.tail(2));
        assertArrayEquals(new byte[] {'b'}, builder.tail(1));
        builder.set(new byte[] {'x'}, -1);
        assertEquals("ab", builder.asString());
        builder.append(new byte[] {'x', 'y'}, 0);
        assertEquals(2, builder.length());
    }
}
