/*
 * Groups three buffers with the counters pos, len and mark, which all start empty or at zero.
 */
package app.text;

public class ParseContext {

    public ByteSink prefix = new ByteSink ();
    public StringList suffix = new StringList ();
    public ByteStringBuilder body = new ByteStringBuilder ();
    public int pos = 0;
    public int len = 0;
    public int mark = 0;

    public ParseContext () {
    }
}
