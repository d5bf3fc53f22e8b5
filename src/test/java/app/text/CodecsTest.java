package app.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;
import org.junit.Test;

/** The hex and base64 codecs (Base64Codec through HexUtil and IntFormatter). */
public class CodecsTest {

    static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }

    static String run(int mode, int operation, byte[] input, boolean urlSafe, boolean wrapLines) {
        Base64Codec codec = new Base64Codec(null, new Object());
        codec.mode = mode;
        codec.urlSafe = urlSafe;
        codec.wrapLines = wrapLines;
        codec.write(input, 0, input.length);
        codec.process(operation);
        return new String(codec.resultBytes, StandardCharsets.ISO_8859_1);
    }

    static void assertRefused(int mode, String text) {
        try {
            run(mode, 1, ascii(text), false, false);
            fail("decoded " + text);
        } catch (CodecException e) {
            assertEquals(502, e.code);
        }
    }

    @Test
    public void hexEncodesInEitherCaseAndDecodesBoth() {
        byte[] data = {0, 0x7f, (byte) 0x80, (byte) 0xfe};
        assertEquals("007f80fe", new String(HexUtil.processRangeFlag(8, data, 0, 4, false), StandardCharsets.ISO_8859_1));
        assertEquals("7F80", new String(HexUtil.processRangeFlag(8, data, 1, 2, true), StandardCharsets.ISO_8859_1));
        assertArrayEquals(data, HexUtil.processWithMode(8, ascii("007F80fE")));
        assertRefused(8, "abc");
        assertRefused(8, "0g");
    }

    @Test
    public void base64PadsAndWrapsWhileBase64urlDoesNot() {
        assertEquals("+/8=", run(1, 2, new byte[] {(byte) 0xfb, (byte) 0xff}, false, false));
        assertEquals("-_8=", run(1, 2, new byte[] {(byte) 0xfb, (byte) 0xff}, true, false));
        assertEquals("-_8", run(14, 2, new byte[] {(byte) 0xfb, (byte) 0xff}, false, false));
        assertEquals("TWFu", run(14, 2, ascii("Man"), false, false));

        String wrapped = run(1, 2, new byte[60], false, true);
        assertEquals(76, wrapped.indexOf("\r\n"));
        assertEquals(82, wrapped.length());
        assertEquals(new String(new byte[60], StandardCharsets.ISO_8859_1), run(1, 1, ascii(wrapped), false, false));
    }

    @Test
    public void base64DecodingStopsAtPaddingAndRefusesStrayCharacters() {
        assertEquals("Ma", run(1, 1, ascii("TWE=\r\nignored"), false, false));
        assertEquals("Ma", run(14, 1, ascii("TWE"), false, false));
        assertRefused(1, "TWE-");
        assertRefused(14, "TWE+");
        assertRefused(1, "TWFuT");
    }

    @Test
    public void codecRefusesUnknownModesAndOperations() {
        for (int[] modeAndOperation : new int[][] {{3, 1}, {8, 3}}) {
            try {
                run(modeAndOperation[0], modeAndOperation[1], ascii("00"), false, false);
                fail();
            } catch (CodecException e) {
                assertEquals(500, e.code);
            }
        }
    }

    @Test
    public void base64urlRoundTripsThroughTheSdkHelpers() {
        byte[] data = BuffersTest.allByteValues();
        ByteSink text = new ByteSink();
        IntFormatter.decodeBytes(data, 0, data.length, text);
        assertTrue(IntFormatter.isUrlSafe(text.getText()));
        assertFalse(text.getText().contains("="));

        ByteSink back = new ByteSink();
        IntFormatter.validateAndProcess(text.getText(), back);
        assertArrayEquals(data, back.toByteArray());
        back.reset();
        IntFormatter.writeStringBytes(text.getText(), back);
        assertArrayEquals(data, back.toByteArray());
    }

    @Test
    public void keyTextIsReadRawBase64OrHex() {
        byte[] key = {1, 2, (byte) 0xfa};
        for (Object[] encodingAndText : new Object[][] {{0, "\u0001\u0002\u00fa"}, {1, "AQL6"}, {2, "0102fa"}}) {
            ByteStringBuilder source = new ByteStringBuilder();
            source.append(ascii((String) encodingAndText[1]));
            ByteStringBuilder target = new ByteStringBuilder();
            IntFormatter.transformData(source, (Integer) encodingAndText[0], target);
            assertArrayEquals(key, target.toByteArray());
        }
    }

    @Test
    public void hexTextHelpersOfIntFormatter() {
        ByteSink sink = new ByteSink();
        IntFormatter.writeDecoded(new byte[] {(byte) 0xca, (byte) 0xfe, 1}, 2, sink);
        assertEquals("CAFE", sink.getText());
        sink.reset();
        IntFormatter.hexDecodeTo("cafe0", sink);
        assertEquals(0, sink.length());
        IntFormatter.hexDecodeTo("CAfe", sink);
        assertArrayEquals(new byte[] {(byte) 0xca, (byte) 0xfe}, sink.toByteArray());

        byte[] out = new byte[3];
        StringUtil.decodeHex(ascii("%41%e9"), 4, out, 1, 2);
        assertArrayEquals(new byte[] {0, (byte) 0xe9, 0}, out);
    }
}
