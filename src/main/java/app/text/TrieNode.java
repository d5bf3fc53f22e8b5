package app.text;

/**
 * A node of the code trie that TrieBuilder grows from BitCodec's bit codes: a 0 bit goes left, a 1
 * bit right, and the node where a code ends holds its symbol.
 */
public class TrieNode {
    public TrieNode parent;
    public TrieNode left;
    public TrieNode right;
    public char symbol;

    public TrieNode(TrieNode parent, TrieNode left, TrieNode right) {
        this.parent = parent;
        this.left = left;
        this.right = right;
    }
}
