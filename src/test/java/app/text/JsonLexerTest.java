package app.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

/**
 * JSON reading (Lexer, RFC 8259) and the writer's value rules (Lexer.escape, quoteRaw). JsonStreamer,
 * which drives them, can't load here (ClientSession's hidden strings), nor can the tree and its
 * paths (the root's name is hidden), so these run the reader without the tree, as JsonStreamer
 * does with buildTree off.
 */
public class JsonLexerTest {

    static Lexer parsed(String text, boolean strict) {
        Lexer lexer = new Lexer(null, new Object());
        lexer.strict = strict;
        lexer.parseText(text);
        return lexer;
    }

    static void assertRefused(String text, int offset) {
        try {
            parsed(text, true);
            fail("parsed " + text);
        } catch (CodecException e) {
            assertEquals(text, 101, e.code);
            assertTrue(text + ": " + e.getMessage(), e.getMessage().endsWith(" at offset " + offset));
        }
    }

    @Test
    public void wholeDocumentsParseAndMalformedOnesFailWhereTheyGoWrong() {
        Lexer lexer = parsed(" {\"a\\u00e9\\\"\": [1, -0.5e+3, 0, true, false, null, {}, []], \"b\": \"\\/\\n\"}\r\n", true);
        assertTrue(lexer.done);
        assertEquals(0, lexer.nesting.depth);
        assertEquals(2, lexer.nesting.peakDepth);
        assertTrue(parsed("-12", true).done);

        assertRefused("{\"a\" 1}", 5);
        assertRefused("[1,]", 3);
        assertRefused("[1 2]", 3);
        assertRefused("{a:1}", 1);
        assertRefused("01", 1);
        assertRefused("1.", 2);
        assertRefused("-", 1);
        assertRefused("[tru]", 1);
        assertRefused("\"\\x\"", 2);
        assertRefused("\"\\u12g4\"", 5);
        assertRefused("\"a\tb\"", 2);
        assertRefused("{\"a\":[1,2", 9);
        assertRefused("", 0);
    }

    @Test
    public void strictModeRefusesTextAfterTheValueWhileLenientModeReportsAndIgnoresIt() {
        assertRefused("{} {}", 3);

        List<String> reported = new ArrayList<String>();
        Lexer lenient = new Lexer((code, message) -> reported.add(code + " " + message), new Object());
        lenient.parseText("[1] trailing");
        assertTrue(lenient.done);
        assertEquals(Arrays.asList("101 Text after the JSON value is ignored"), reported);
    }

    @Test
    public void piecesParseAcrossAnyBoundaryWithNestingFollowingTheOpenMembers() {
        String text = "{\"a\": [1, {\"b\": \"x\\u0041\"}], \"c\": 10}";
        Lexer lexer = new Lexer(null, new Object());
        for (int i = 0; i < text.length(); i++) {
            assertFalse(text.substring(0, i), lexer.done);
            lexer.feed(text.toCharArray(), i, 1);
            if (text.substring(0, i + 1).endsWith("\"b\": ")) {
                assertEquals(3, lexer.nesting.depth);
                assertArrayEquals(new String[] {"a", "", "b"}, Arrays.copyOf(lexer.nesting.names, 3));
                assertArrayEquals(new int[] {1, 2, 1}, Arrays.copyOf(lexer.nesting.positions, 3));
            }
        }
        assertTrue(lexer.done);
        assertEquals(0, lexer.nesting.depth);

        // A number at the end of the pieces may go on, so only the end of the input completes it.
        Lexer number = new Lexer(null, new Object());
        number.feed("42".toCharArray(), 0, 2);
        assertFalse(number.done);
        number.validateEnd();
        assertTrue(number.done);

        // An unfinished document fails at the end of the input; finish drops it for a new one.
        Lexer cut = new Lexer(null, new Object());
        cut.feed("[1, [".toCharArray(), 0, 5);
        try {
            cut.validateEnd();
            fail("an unfinished document ended");
        } catch (CodecException e) {
            assertEquals(101, e.code);
        }
        cut.finish();
        cut.feed("{}".toCharArray(), 0, 2);
        assertTrue(cut.done);
    }

    @Test
    public void theWriterEscapesStringsAsAskedAndEmitsOnlyJsonNumbers() {
        String text = "q\"b\\s/n\nt\tc\u0001\u00e9\u20ac";
        assertEquals("q\\\"b\\\\s\\/n\\nt\\tc\\u0001\\u00e9\\u20ac", Lexer.escape(text, true, true));
        assertEquals("q\\\"b\\\\s/n\\nt\\tc\\u0001\u00e9\u20ac", Lexer.escape(text, false, false));
        assertEquals("-1.5E+3", Lexer.quoteRaw("-1.5E+3"));
        for (String bad : new String[] {"01", "1.", ".5", "+1", "1e", "0x10", "NaN", ""}) {
            try {
                Lexer.quoteRaw(bad);
                fail(bad);
            } catch (CodecException e) {
                assertEquals(10232, e.code);
            }
        }
    }
}
