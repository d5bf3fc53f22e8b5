package app.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.zip.Adler32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;
import org.junit.Test;

/**
 * The compression formats against java.util.zip, both ways: the deflate, zlib and gzip writers
 * (DeflateOutputStream, ZlibOutputStream, GzipStreamWriter), the pure-Java inflater behind
 * DecodingInputStream, ChecksumInputStream and GzipCodec, the checksums, and HPACK's BitCodec.
 */
public class CompressionTest {

    /** Text with repeats near and far, random bytes and long runs: over 64 KiB, many blocks. */
    static byte[] sample(int size) {
        Random random = new Random(size);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] phrase = "The quick brown fox jumps over the lazy dog. ".getBytes(StandardCharsets.US_ASCII);
        while (out.size() < size) {
            switch (random.nextInt(4)) {
                case 0: out.write(phrase, 0, 5 + random.nextInt(phrase.length - 5)); break;
                case 1: for (int i = random.nextInt(300); i > 0; i--) out.write(random.nextInt(256)); break;
                case 2: for (int i = random.nextInt(600); i > 0; i--) out.write('a'); break;
                default: out.write(random.nextInt(10) + '0');
            }
        }
        return java.util.Arrays.copyOf(out.toByteArray(), size);
    }

    static byte[] write(OutputStream stream, ByteArrayOutputStream sink, byte[] data) throws IOException {
        // uneven pieces, as a caller streams them
        for (int pos = 0, step = 1; pos < data.length; pos += step, step = step * 3 % 7919 + 1) {
            stream.write(data, pos, Math.min(step, data.length - pos));
        }
        stream.close();
        return sink.toByteArray();
    }

    static byte[] javaInflate(byte[] data, boolean raw) throws Exception {
        Inflater inflater = new Inflater(raw);
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        while (!inflater.finished()) {
            int n = inflater.inflate(chunk);
            if (n == 0 && !inflater.finished() && inflater.needsInput()) {
                throw new IOException("deflate data ends early");
            }
            out.write(chunk, 0, n);
        }
        assertEquals("bytes after the deflate data", 0, inflater.getRemaining());
        return out.toByteArray();
    }

    static byte[] javaDeflate(byte[] data, int level, int strategy) {
        Deflater deflater = new Deflater(level, true);
        deflater.setStrategy(strategy);
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        while (!deflater.finished()) {
            out.write(chunk, 0, deflater.deflate(chunk));
        }
        return out.toByteArray();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[1000];
        for (int n; (n = in.read(chunk, 0, chunk.length)) > 0; ) {
            out.write(chunk, 0, n);
        }
        return out.toByteArray();
    }

    /** Hands out at most chunk bytes a read, so the decoder has to wait for input in every state. */
    static InputStream trickle(byte[] data, int chunk) {
        return new ByteArrayInputStream(data) {
            @Override
            public synchronized int read(byte[] b, int off, int len) {
                return super.read(b, off, Math.min(len, chunk));
            }
        };
    }

    // --- writers -> java.util.zip

    @Test
    public void deflateWriterOutputInflatesWithJavaZip() throws Exception {
        for (byte[] data : new byte[][] {new byte[0], "a".getBytes(), sample(5000), sample(200000)}) {
            ByteArrayOutputStream sink = new ByteArrayOutputStream();
            byte[] deflated = write(new DeflateOutputStream(sink), sink, data);
            assertArrayEquals(data, javaInflate(deflated, true));
        }
        byte[] runs = sample(200000);
        ByteArrayOutputStream sink = new ByteArrayOutputStream();
        assertTrue("repeats are compressed", write(new DeflateOutputStream(sink), sink, runs).length < runs.length / 2);
    }

    @Test
    public void flushMakesEverythingWrittenSoFarInflatable() throws Exception {
        byte[] data = sample(30000);
        ByteArrayOutputStream sink = new ByteArrayOutputStream();
        DeflateOutputStream stream = new DeflateOutputStream(sink);
        stream.write(data, 0, 10000);
        stream.flush();
        Inflater inflater = new Inflater(true);
        inflater.setInput(sink.toByteArray());
        byte[] part = new byte[20000];
        assertEquals(10000, inflater.inflate(part));
        assertArrayEquals(java.util.Arrays.copyOf(data, 10000), java.util.Arrays.copyOf(part, 10000));

        stream.write(data, 10000, 20000);
        stream.close();
        assertArrayEquals(data, javaInflate(sink.toByteArray(), true));
    }

    @Test
    public void zlibWriterOutputInflatesWithJavaZipAndItsAdlerChecks() throws Exception {
        byte[] data = sample(100000);
        ByteArrayOutputStream sink = new ByteArrayOutputStream();
        byte[] zlib = write(new ZlibOutputStream(sink), sink, data);
        assertEquals(0x78, zlib[0] & 255);
        assertArrayEquals(data, readAll(new InflaterInputStream(new ByteArrayInputStream(zlib))));
        zlib[zlib.length - 1] ^= 1;
        assertThrows(java.util.zip.DataFormatException.class, () -> javaInflate(zlib, false));
    }

    @Test
    public void gzipWriterOutputReadsWithJavaZipNameCommentAndCrcIncluded() throws Exception {
        byte[] data = sample(70000);
        ByteArrayOutputStream sink = new ByteArrayOutputStream();
        GzipStreamWriter writer = new GzipStreamWriter(sink);
        writer.fileName = "data.txt";
        writer.comment = "a comment";
        writer.modTime = 1234567890L;
        byte[] gzip = write(writer, sink, data);
        assertEquals(0x18, gzip[3]);
        assertEquals(1234567890, (gzip[4] & 255) | (gzip[5] & 255) << 8 | (gzip[6] & 255) << 16 | (gzip[7] & 255) << 24);
        assertArrayEquals(data, readAll(new GZIPInputStream(new ByteArrayInputStream(gzip))));

        gzip[gzip.length - 8] ^= 1;
        assertThrows(IOException.class, () -> readAll(new GZIPInputStream(new ByteArrayInputStream(gzip))));
    }

    // --- checksums (the CRC-32 is checked by the gzip round trips)

    @Test
    public void adlerMatchesJavaZip() {
        byte[] data = sample(70000);
        RollingAdler adler = new RollingAdler();
        Adler32 javaAdler = new Adler32();
        adler.update(data, 0, 100);
        adler.update(data, 100, data.length - 100);
        javaAdler.update(data);
        assertEquals(javaAdler.getValue(), adler.getValue());
        long value = javaAdler.getValue();
        assertArrayEquals(new byte[] {(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value},
                adler.toBytes());
        assertEquals(1, new RollingAdler().getValue());
    }

    // --- java.util.zip -> the pure inflater

    @Test
    public void decodingStreamInflatesJavaZipDeflateOfEveryKind() throws Exception {
        byte[] data = sample(150000);
        int[][] kinds = {{Deflater.NO_COMPRESSION, Deflater.DEFAULT_STRATEGY}, {1, Deflater.DEFAULT_STRATEGY},
            {9, Deflater.DEFAULT_STRATEGY}, {6, Deflater.HUFFMAN_ONLY}, {6, Deflater.FILTERED}};
        for (int[] kind : kinds) {
            byte[] deflated = javaDeflate(data, kind[0], kind[1]);
            assertArrayEquals(data, readAll(new DecodingInputStream(new ByteArrayInputStream(deflated))));
        }
        // a short input gets fixed codes; one byte at a time exercises every wait for input
        byte[] small = "hello hello hello, fixed codes".getBytes(StandardCharsets.US_ASCII);
        assertArrayEquals(small, readAll(new DecodingInputStream(trickle(javaDeflate(small, 9, 0), 1))));
        byte[] mid = sample(20000);
        assertArrayEquals(mid, readAll(new DecodingInputStream(trickle(javaDeflate(mid, 9, 0), 1))));
        // many stored blocks (a sync flush after each piece), their headers split across reads
        Deflater stored = new Deflater(Deflater.NO_COMPRESSION, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[70000];
        for (int pos = 0, step = 1; pos < mid.length; pos += step, step = step % 97 + 13) {
            stored.setInput(mid, pos, Math.min(step, mid.length - pos));
            out.write(chunk, 0, stored.deflate(chunk, 0, chunk.length, Deflater.SYNC_FLUSH));
        }
        stored.finish();
        out.write(chunk, 0, stored.deflate(chunk));
        for (int size = 1; size <= 7; size++) {
            assertArrayEquals(mid, readAll(new DecodingInputStream(trickle(out.toByteArray(), size))));
        }
    }

    @Test
    public void pureInflaterReadsBackTheDeflateWriter() throws Exception {
        byte[] data = sample(120000);
        ByteArrayOutputStream sink = new ByteArrayOutputStream();
        byte[] deflated = write(new DeflateOutputStream(sink), sink, data);
        DecodingInputStream in = new DecodingInputStream(new ByteArrayInputStream(deflated));
        assertArrayEquals(data, readAll(in));
        assertEquals(-1, in.read());
        in.close();
    }

    /**
     * What StreamCodec.processInput hands its checksum stream: the gzip header goes through
     * HandshakeReader in pieces of step bytes, and what follows it is passed on.
     */
    static byte[] afterHeader(byte[] gzip, int step) {
        HandshakeReader header = new HandshakeReader();
        ByteArrayOutputStream rest = new ByteArrayOutputStream();
        for (int pos = 0; pos < gzip.length; pos += step) {
            int length = Math.min(step, gzip.length - pos);
            int used = header.pending == 0 ? 0 : header.process(gzip, pos, length);
            if (header.pending == 0) {
                rest.write(gzip, pos + used, length - used);
            }
        }
        return rest.toByteArray();
    }

    @Test
    public void streamCodecGzipPathReadsWhatFollowsTheHeader() throws Exception {
        byte[] data = sample(50000);
        ByteArrayOutputStream sink = new ByteArrayOutputStream();
        GZIPOutputStream javaGzip = new GZIPOutputStream(sink);
        javaGzip.write(data);
        javaGzip.close();
        byte[] gzip = sink.toByteArray();
        ChecksumInputStream in = new ChecksumInputStream(trickle(afterHeader(gzip, 1), 1));
        assertArrayEquals(data, readAll(in));
        in.close();

        // a header with a file name and a comment, read in pieces that end inside them
        ByteArrayOutputStream own = new ByteArrayOutputStream();
        GzipStreamWriter writer = new GzipStreamWriter(own);
        writer.fileName = "name";
        writer.comment = "comment";
        byte[] ownGzip = write(writer, own, data);
        in = new ChecksumInputStream(new ByteArrayInputStream(afterHeader(ownGzip, 7)));
        assertArrayEquals(data, readAll(in));
        in.close();
    }

    // --- error paths

    @Test
    public void truncatedOrForeignInputIsRefused() throws Exception {
        byte[] deflated = javaDeflate(sample(40000), 6, 0);
        byte[] cut = java.util.Arrays.copyOf(deflated, deflated.length / 2);
        CodecException early = assertThrows(CodecException.class,
                () -> readAll(new DecodingInputStream(new ByteArrayInputStream(cut))));
        assertEquals(127, early.code);

        ByteArrayOutputStream sink = new ByteArrayOutputStream();
        GZIPOutputStream javaGzip = new GZIPOutputStream(sink);
        javaGzip.write(sample(1000));
        javaGzip.close();
        byte[] gzip = sink.toByteArray();
        byte[] deflatedAndTrailer = afterHeader(gzip, gzip.length);
        assertEquals(127, assertThrows(CodecException.class, () -> readAll(new ChecksumInputStream(
                new ByteArrayInputStream(java.util.Arrays.copyOf(deflatedAndTrailer, 10))))).code);
    }

    @Test
    public void corruptDeflateBlocksAreRefused() {
        // block type 3 does not exist
        assertEquals(101, assertThrows(CodecException.class,
                () -> readAll(new DecodingInputStream(new ByteArrayInputStream(new byte[] {7, 0})))).code);
        // a stored block whose length and complement disagree
        assertEquals(101, assertThrows(CodecException.class, () -> readAll(new DecodingInputStream(
                new ByteArrayInputStream(new byte[] {1, 5, 0, 0, 0, 1, 2, 3, 4, 5})))).code);
        // the same block type through GzipCodec's zlib inflater
        assertEquals(101, assertThrows(CodecException.class,
                () -> codec(false, true).inflate(new byte[] {7, 0, 0, 0}, 0, 4)).code);
    }

    @Test
    public void aMissingFirstNumberedFileIsRefused() throws Exception {
        java.io.File dir = java.nio.file.Files.createTempDirectory("parts").toFile();
        assertThrows(RuntimeException.class, () -> new RotatingFileInputStream(dir + "/part??.bin"));
        dir.delete();
    }

    // --- GzipCodec (its setMode reads hidden strings, so the fields are set as setMode sets them)

    static GzipCodec codec(boolean gzip, boolean useZlib) {
        GzipCodec codec = new GzipCodec();
        codec.useZlib = useZlib;
        codec.gzipHeaderBuffer = gzip ? new ByteBuilder() : null;
        codec.trailerBuffer = gzip ? null : new ByteBuilder();
        codec.chunk = new byte[64 * 1024];
        codec.outputBuffer = new ByteBuilder(64 * 1024);
        if (useZlib) {
            codec.zlibInflater = new InflaterWrapper();
        } else {
            codec.pureInflater = new PureInflater();
        }
        return codec;
    }

    @Test
    public void gzipCodecInflatesItsOwnCompressOutputBothWays() throws Exception {
        byte[] data = sample(200000);
        byte[] gzip = readAll(new GzipCodec().compress(data, new ByteArrayInputStream(data)));
        byte[] twice = new byte[data.length * 2];
        System.arraycopy(data, 0, twice, 0, data.length);
        System.arraycopy(data, 0, twice, data.length, data.length);
        for (boolean useZlib : new boolean[] {false, true}) {
            GzipCodec codec = codec(true, useZlib);
            byte[] framed = new byte[gzip.length + 3];
            System.arraycopy(gzip, 0, framed, 3, gzip.length);
            assertFalse("header not whole yet", codec.inflate(framed, 3, 5));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            assertTrue(codec.inflate(framed, 8, gzip.length - 5));
            out.write(codec.outputBuffer.toByteArray());
            assertArrayEquals(twice, out.toByteArray());
        }
    }

    @Test
    public void gzipCodecSkipsAZlibHeaderAndReadsGzipWithNameAndComment() throws Exception {
        byte[] data = sample(30000);
        ByteArrayOutputStream sink = new ByteArrayOutputStream();
        DeflaterOutputStream javaZlib = new DeflaterOutputStream(sink);
        javaZlib.write(data);
        javaZlib.close();
        GzipCodec codec = codec(false, false);
        assertTrue(codec.inflate(sink.toByteArray(), 0, sink.size()));
        assertArrayEquals(data, codec.outputBuffer.toByteArray());

        ByteArrayOutputStream own = new ByteArrayOutputStream();
        GzipStreamWriter writer = new GzipStreamWriter(own);
        writer.fileName = "name";
        writer.comment = "comment";
        byte[] gzip = write(writer, own, data);
        GzipCodec named = codec(true, false);
        assertTrue(named.inflate(gzip, 0, gzip.length));
        assertArrayEquals(data, named.outputBuffer.toByteArray());
    }

    // --- Huffman code lengths

    @Test
    public void codeLengthsAreCappedAndStillFormAPrefixCode() throws Exception {
        // Fibonacci counts make a tree 25 levels deep; deflate allows 15
        HuffmanTable table = new HuffmanTable(286, 15);
        DeflateTrees trees = new DeflateTrees();
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        for (int symbol = 0, a = 1, b = 1; symbol < 25; symbol++, b = a + (a = b)) {
            table.frequencies[symbol] = (short) Math.min(a, 10000);
            for (int i = 0; i < Math.min(a, 600); i++) {
                trees.addLiteral(symbol);
                expected.write(symbol);
            }
        }
        table.buildTable();
        int kraft = 0;
        for (int symbol = 0; symbol < 25; symbol++) {
            assertTrue(table.lengths[symbol] >= 1 && table.lengths[symbol] <= 15);
            kraft += 1 << (15 - table.lengths[symbol]);
        }
        assertEquals(1 << 15, kraft);

        BitBuffer bits = new BitBuffer();
        trees.writeBlock(bits, true);
        bits.flushBits();
        byte[] block = new byte[bits.writePos];
        bits.readBytes(block, 0, block.length);
        assertArrayEquals(expected.toByteArray(), javaInflate(block, true));
    }

    // --- HPACK strings

    static String hex(byte[] data) {
        return new String(HexUtil.processRangeFlag(8, data, 0, data.length, false), StandardCharsets.US_ASCII);
    }

    @Test
    public void bitCodecEncodesHpackHuffmanAndDecodesIt() {
        // RFC 7541 C.4.1 and C.4.2
        assertEquals("f1e3c2e5f23a6ba0ab90f4ff", hex(BitCodec.encode("www.example.com")));
        assertEquals("a8eb10649cbf", hex(BitCodec.encode("no-cache")));
        String printable = " !\"#$%&'()*+,-./0123456789:;<=>?@ABCXYZ[\\]^_`abcxyz{|}~";
        assertEquals(printable, BitCodec.decode(BitCodec.encode(printable)));
    }
}
