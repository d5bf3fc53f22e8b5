package app.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.ListIterator;
import java.util.Vector;
import org.junit.Test;

/** The collections and tokenizers: the converting lists, StateStack, patterns, wildcards. */
public class CollectionsTest {

    @Test
    public void extensionListIsAViewOfTheNameValuePairs() {
        Vector pairs = new Vector();
        NameValuePair first = new NameValuePair("k1", "v1");
        pairs.add(first);
        ExtensionList list = new ExtensionList(pairs, false);

        assertSame(first, ((SettingsHolder) list.get(0)).settings);
        list.add(new SettingsHolder(new NameValuePair("k2", "v2")));
        assertEquals(2, pairs.size());

        ListIterator it = list.listIterator();
        assertSame(first, ((SettingsHolder) it.next()).settings);
        NameValuePair replacement = new NameValuePair("k0", "v0");
        it.set(new SettingsHolder(replacement));
        it.add(new SettingsHolder(new NameValuePair("k1b", "v1b")));
        assertSame(replacement, pairs.get(0));
        assertEquals("k1b", ((NameValuePair) pairs.get(1)).key.getText());

        NameLists lists = new NameLists(list);
        assertArrayEquals(new String[] {"k0", "k1b", "k2"}, lists.names);
        assertArrayEquals(new String[] {"v0", "v1b", "v2"}, lists.values);
    }

    @Test
    public void extensionListAddsCopies() {
        Vector pairs = new Vector();
        ExtensionList list = new ExtensionList(pairs, false);
        SettingsHolder holder = new SettingsHolder(new NameValuePair("k", "v"));
        assertTrue(list.addAll(Arrays.asList(holder)));
        assertEquals(1, pairs.size());
        assertFalse(pairs.get(0) == holder.settings);
        assertEquals("k", ((NameValuePair) pairs.get(0)).key.getText());

        // a holder that can't be copied goes in as it is, and the next one is still copied
        SettingsHolder uncopied = new SettingsHolder(new NameValuePair("u", "1")) {
            @Override
            public Object clone() throws CloneNotSupportedException {
                throw new CloneNotSupportedException();
            }
        };
        list.addAll(Arrays.asList(uncopied, holder));
        assertEquals(3, pairs.size());
        assertSame(uncopied.settings, pairs.get(1));
        assertFalse(pairs.get(2) == holder.settings);
    }

    @Test
    public void aReadOnlyExtensionListRefusesAddsThroughItsIterator() {
        Vector pairs = new Vector();
        ListIterator it = new ExtensionList(pairs, true).listIterator();
        assertThrows(RuntimeException.class, () -> it.add(new SettingsHolder(new NameValuePair("k", "v"))));
        assertEquals(0, pairs.size());
    }

    @Test
    public void extensionListRetainsAndCopiesOutItsOwnType() {
        Vector pairs = new Vector();
        pairs.add(new NameValuePair("k", "v"));
        pairs.add(new NameValuePair("x", "y"));
        ExtensionList list = new ExtensionList(pairs, false);
        SettingsHolder[] holders = (SettingsHolder[]) list.toArray(new SettingsHolder[0]);
        assertEquals("x", holders[1].settings.key.getText());

        assertTrue(list.retainAll(Arrays.asList()));
        assertEquals(0, pairs.size());
    }

    @Test
    public void stateStackTracksJsonScopes() {
        StateStack stack = new StateStack();
        assertEquals(0, stack.getState());
        stack.push(0);
        stack.setState(1);
        stack.incrementCount();
        stack.push(1);
        assertEquals(3, stack.getState());
        assertEquals(0, stack.current.primary);
        stack.push(7);
        assertEquals(2, stack.stack.size());
        stack.pop();
        assertEquals(1, stack.getState());
        assertEquals(1, stack.current.primary);
        stack.pop();
        assertFalse(stack.hasCurrent());
        assertEquals(4, stack.getState());
    }

    @Test
    public void patternsMatchTheWholeInput() {
        PatternMatcher keySpec = new PatternMatcher("([a-z]+)-(\\d+)", 4);
        RegexScanner match = keySpec.matcher("AES-128");
        assertTrue(match.hasMatch);
        assertEquals("AES", match.group(1));
        assertFalse(keySpec.matcher("aes-128x").hasMatch);
        assertTrue(new PatternMatcher("a.b", 1).matcher("a\nb").hasMatch);
        assertFalse(new PatternMatcher("a.b", 2).matcher("a\nb").hasMatch);
    }

    static boolean wildcard(String data, String pattern, boolean ignoreCase) {
        return IntFormatter.matchWildcard(data.toCharArray(), 0, pattern.toCharArray(), 0, ignoreCase);
    }

    @Test
    public void wildcardsMatch() {
        assertTrue(wildcard("report.txt", "*.txt", false));
        assertTrue(wildcard("a", "a*", false));
        assertFalse(wildcard("report.txt", "*.doc", false));
        assertTrue(wildcard("cat", "c?t", false));
        assertFalse(wildcard("ct", "c?t", false));
        assertTrue(wildcard("b7", "[a-c][0-9]", false));
        assertFalse(wildcard("d7", "[a-c][0-9]", false));
        assertTrue(wildcard("a*b", "a\\*b", false));
        assertFalse(wildcard("axb", "a\\*b", false));
        assertTrue(wildcard("README", "read*", true));
        assertFalse(wildcard("README", "read*", false));
    }

    @Test
    public void schemeIsTheTextBeforeTheFirstColon() {
        assertEquals("https", ChallengeHelper.getScheme("https://a:b"));
        assertEquals("plain", ChallengeHelper.getScheme("plain"));
        assertEquals("", ChallengeHelper.getScheme(" https://a"));
        assertTrue(ChallengeHelper.isHexString("0aFf"));
        assertFalse(ChallengeHelper.isHexString("0aF"));
    }
}
