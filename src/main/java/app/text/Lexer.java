package app.text;

import java.util.IdentityHashMap;
import java.util.StringTokenizer;

/**
 * JsonStreamer's reader of JSON text (RFC 8259). Text comes whole (parseText) or in pieces
 * (feed); each piece parses the document again from its start, and a document that ends early
 * waits for the next piece (validateEnd declares the input ended).
 * <p>
 * With buildTree set (the callers set it before each parse) the reader builds the document
 * as PathNodes: the root is the top-level value, an object's members are children named by their
 * names, an array's items unnamed children, each at its 1-based position. A node's text is its
 * value: a string unescaped, a number or literal as written, an object or array as its JSON text;
 * its type is the one JsonStreamer.writeValue takes (0 object, 1 array, 2 string, 3 number,
 * 4 true or false, 5 null). Without it only nesting follows the parse: the names and positions of
 * the members that enclose the point the text has reached.
 * <p>
 * A path selects a node as PathNode.select reads it: "/root/name/[i]" from the root (its first
 * step names the root), a relative path from the current node (".." is its parent), "$" the root.
 * In strict mode nothing but white space may follow the top-level value; otherwise the rest is
 * ignored and reported to the owner. Syntax errors are CodecException 101.
 */
public class Lexer {
    /** Thrown inside the parser when the text ends before the document does. */
    private static final RuntimeException INCOMPLETE = new RuntimeException();

    public ReportListener owner;
    public Object lock;

    /** Build the tree (see above). */
    public boolean buildTree = false;
    public boolean strict = false;
    public NestingStack nesting = new NestingStack();
    public PathNode root = null;
    public PathNode currentNode = null;
    /** The path of the current node, which setToken takes back. */
    public String tokenText = "";
    /** The text getCurrentName gives instead of the node's name when useLineText is set. */
    public String lineText = "";
    public boolean useLineText = false;

    /** Settings JsonStreamer keeps here; the reading above does not depend on them. */
    public int mode = 0;
    public int parseFlag = 0;
    public int lineFlag = 0;
    public boolean pendingDone = false;
    public boolean noteText = false;
    public boolean prefixText = false;
    public boolean tagName = false;
    public boolean headerText = false;
    public boolean bodyText = false;
    public String prefix = "";
    public String suffix = "";

    /** The document so far, whether a whole top-level value was read, and the value types. */
    public StringBuilder text = new StringBuilder();
    public boolean done = false;
    public IdentityHashMap<PathNode, Integer> types = new IdentityHashMap<PathNode, Integer>();
    private int at;
    private boolean ended;

    public Lexer(ReportListener owner, Object lock) {
        this.owner = owner;
        this.lock = lock;
    }

    /** Drops the document, its tree and the selection; the settings stay. */
    public void clear() {
        text.setLength(0);
        done = false;
        root = null;
        currentNode = null;
        tokenText = "";
        types.clear();
        nesting.depth = 0;
    }

    /** Drops a document that is not finished, so that the next text starts a new one. */
    public void finish() {
        if (!done) {
            clear();
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setParseFlag(int flag) {
        this.parseFlag = flag;
    }

    public void parseText(String source) {
        clear();
        text.append(source);
        run(true);
    }

    public void feed(char[] buf, int offset, int length) {
        int before = text.length();
        text.append(buf, offset, length);
        if (!done) {
            run(false);
        } else {
            at = before;
            trailing();
        }
    }

    /** The input has ended: the document must be whole. */
    public void validateEnd() {
        if (!done) {
            run(true);
        }
    }

    private void run(boolean end) {
        ended = end;
        at = 0;
        nesting.depth = 0;
        types.clear();
        PathNode top = buildTree ? new PathNode(null, StringTable.formatIntTripleAlt(0, 4, 15), 0) : null;
        try {
            skipSpace();
            if (at == text.length() && !end) {
                return;
            }
            value(top);
            done = true;
        } catch (RuntimeException e) {
            if (e != INCOMPLETE) {
                throw e;
            }
            if (end) {
                throw error("the text ends inside the document");
            }
            return;
        }
        root = top;
        currentNode = top;
        tokenText = top == null ? "" : top.describePath();
        trailing();
    }

    private void trailing() {
        skipSpace();
        if (at < text.length()) {
            if (strict) {
                throw error("text after the value");
            }
            if (owner != null) {
                owner.setError(101, "Text after the JSON value is ignored");
            }
            at = text.length();
        }
    }

    private CodecException error(String what) {
        return new CodecException(101, "JSON: " + what + " at offset " + at);
    }

    private char next() {
        if (at >= text.length()) {
            throw INCOMPLETE;
        }
        return text.charAt(at++);
    }

    private void skipSpace() {
        while (at < text.length()) {
            char c = text.charAt(at);
            if (c != ' ' && c != '\t' && c != '\n' && c != '\r') {
                return;
            }
            at++;
        }
    }

    private void expect(char wanted) {
        skipSpace();
        char c = next();
        if (c != wanted) {
            at--;
            throw error("'" + wanted + "' expected");
        }
    }

    /** Reads one value into node (null: no tree) and returns its type. */
    private int value(PathNode node) {
        skipSpace();
        int start = at;
        char c = next();
        int type;
        if (c == '{' || c == '[') {
            type = c == '{' ? 0 : 1;
            char close = c == '{' ? '}' : ']';
            skipSpace();
            if (next() != close) {
                at--;
                for (int index = 1; ; index++) {
                    String name = "";
                    if (type == 0) {
                        expect('"');
                        name = string();
                        expect(':');
                    }
                    PathNode child = null;
                    if (node != null) {
                        child = new PathNode(node, name, index);
                        child.position = index;
                        node.appendChild(child);
                    }
                    push(name, index);
                    value(child);
                    nesting.pop();
                    skipSpace();
                    char separator = next();
                    if (separator == close) {
                        break;
                    }
                    if (separator != ',') {
                        at--;
                        throw error("',' or '" + close + "' expected");
                    }
                }
            }
            set(node, text.substring(start, at), type);
        } else if (c == '"') {
            type = 2;
            set(node, string(), type);
        } else if (c == '-' || (c >= '0' && c <= '9')) {
            at--;
            number();
            type = 3;
            set(node, text.substring(start, at), type);
        } else {
            at--;
            type = literal("true", 4);
            if (type < 0) {
                type = literal("false", 4);
            }
            if (type < 0) {
                type = literal("null", 5);
            }
            if (type < 0) {
                throw error("a value expected");
            }
            set(node, text.substring(start, at), type);
        }
        return type;
    }

    private void set(PathNode node, String value, int type) {
        if (node != null) {
            node.text.setLength(0);
            node.text.append(value);
            types.put(node, type);
        }
    }

    private int literal(String word, int type) {
        for (int i = 0; i < word.length(); i++) {
            if (at + i == text.length()) {
                if (word.startsWith(text.substring(at))) {
                    throw INCOMPLETE;
                }
                return -1;
            }
            if (text.charAt(at + i) != word.charAt(i)) {
                return -1;
            }
        }
        at += word.length();
        return type;
    }

    /** The rest of a string whose opening quote was read, unescaped. */
    private String string() {
        StringBuilder out = new StringBuilder();
        while (true) {
            char c = next();
            if (c == '"') {
                return out.toString();
            }
            if (c < 0x20) {
                at--;
                throw error("a control character in a string");
            }
            if (c != '\\') {
                out.append(c);
                continue;
            }
            char e = next();
            switch (e) {
                case '"':
                case '\\':
                case '/':
                    out.append(e);
                    break;
                case 'b':
                    out.append('\b');
                    break;
                case 'f':
                    out.append('\f');
                    break;
                case 'n':
                    out.append('\n');
                    break;
                case 'r':
                    out.append('\r');
                    break;
                case 't':
                    out.append('\t');
                    break;
                case 'u':
                    int code = 0;
                    for (int i = 0; i < 4; i++) {
                        int digit = Character.digit(next(), 16);
                        if (digit < 0) {
                            at--;
                            throw error("a bad \\u escape");
                        }
                        code = code * 16 + digit;
                    }
                    out.append((char) code);
                    break;
                default:
                    at--;
                    throw error("a bad escape");
            }
        }
    }

    /** -?(0|[1-9][0-9]*)(.[0-9]+)?([eE][+-]?[0-9]+)? ; a number that reaches the end of text may go on. */
    private void number() {
        if (peek() == '-') {
            at++;
        }
        if (peek() == '0') {
            at++;
        } else {
            digits();
        }
        if (peek() == '.') {
            at++;
            digits();
        }
        if (peek() == 'e' || peek() == 'E') {
            at++;
            if (peek() == '+' || peek() == '-') {
                at++;
            }
            digits();
        }
        if (at == text.length() && !ended) {
            throw INCOMPLETE;
        }
    }

    private char peek() {
        if (at >= text.length()) {
            if (!ended) {
                throw INCOMPLETE;
            }
            return 0;
        }
        return text.charAt(at);
    }

    private void digits() {
        char c = peek();
        if (c < '0' || c > '9') {
            throw error("a digit expected");
        }
        while (at < text.length() && text.charAt(at) >= '0' && text.charAt(at) <= '9') {
            at++;
        }
    }

    private void push(String name, int position) {
        NestingStack n = nesting;
        if (n.depth == n.capacity) {
            n.capacity *= 2;
            n.names = java.util.Arrays.copyOf(n.names, n.capacity);
            n.positions = java.util.Arrays.copyOf(n.positions, n.capacity);
            n.counts = java.util.Arrays.copyOf(n.counts, n.capacity);
        }
        n.names[n.depth] = name;
        n.positions[n.depth] = position;
        n.counts[n.depth] = 0;
        n.depth++;
        n.peakDepth = Math.max(n.peakDepth, n.depth);
    }

    /** The node path names, or null: "$..." from the root, "/..." absolute, else from the current node. */
    private PathNode resolve(String path) {
        if (root == null) {
            return null;
        }
        if (path.startsWith("$")) {
            return select(root, path.substring(1), false);
        }
        if (path.startsWith("/")) {
            return select(root, path, true);
        }
        return currentNode == null ? null : select(currentNode, path, false);
    }

    private static PathNode select(PathNode from, String path, boolean fromRoot) {
        StringTokenizer steps = new StringTokenizer(path, "/");
        return steps.hasMoreTokens() ? from.select(steps, fromRoot, false) : from;
    }

    /** Selects the node path names and tells whether there is one; without one nothing changes. */
    public boolean matchesName(String path) {
        PathNode node = resolve(path);
        if (node != null) {
            currentNode = node;
            tokenText = node.describePath();
        }
        return node != null;
    }

    public boolean isErrorToken(String path) {
        return resolve(path) != null;
    }

    /** Selects the node path names; CodecException 101 when there is none. */
    public void setToken(String path) {
        if (!matchesName(path)) {
            throw new CodecException(101, "JSON: no element at " + path);
        }
    }

    /** Moves from the current node by the path ("$": to the root). */
    public void append(String path) {
        setToken(path);
    }

    /** The current node's value text. */
    public String getErrorMessage() {
        return currentNode == null ? "" : currentNode.getText();
    }

    /** The current node's value type, -1 without one. */
    public int getPosition() {
        Integer type = currentNode == null ? null : types.get(currentNode);
        return type == null ? -1 : type;
    }

    /**
     * The text in double quotes (without them): quote, backslash and control characters escaped,
     * characters past 0x7E as \\u escapes with escapeNonAscii, '/' as \/ with escapeSolidus.
     */
    public static String escape(String text, boolean escapeNonAscii, boolean escapeSolidus) {
        StringBuilder out = new StringBuilder(text.length() + 8);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c == '/') {
                out.append(escapeSolidus ? "\\/" : "/");
            } else if (c == '\b') {
                out.append("\\b");
            } else if (c == '\f') {
                out.append("\\f");
            } else if (c == '\n') {
                out.append("\\n");
            } else if (c == '\r') {
                out.append("\\r");
            } else if (c == '\t') {
                out.append("\\t");
            } else if (c < 0x20 || (escapeNonAscii && c > 0x7e)) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    /** A number value as the writer emits it: the text itself, which must be a JSON number. */
    public static String quoteRaw(String number) {
        if (!number.matches("-?(0|[1-9][0-9]*)(\\.[0-9]+)?([eE][+-]?[0-9]+)?")) {
            throw new CodecException(10232, "Not a JSON number: " + number);
        }
        return number;
    }
}
