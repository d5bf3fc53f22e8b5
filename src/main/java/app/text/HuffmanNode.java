package app.text;

/**
 * A Huffman tree node: leaves carry a symbol index, and internal nodes sum their children's
 * weights and mark symbolIndex -1. writeCodeLengths records each leaf's depth as its code length.
 */
public class HuffmanNode {
    public int weight;
    public int symbolIndex;
    public HuffmanNode left;
    public HuffmanNode right;

    public HuffmanNode(int weight, int symbolIndex) {
        this.weight = weight;
        this.symbolIndex = symbolIndex;
        this.left = null;
        this.right = null;
    }

    public HuffmanNode(HuffmanNode left, HuffmanNode right) {
        this.left = left;
        this.right = right;
        this.weight = left.weight + right.weight;
        this.symbolIndex = -1;
    }

    public void writeCodeLengths(byte[] lengths, int depth) {
        // A node without a left child counts as a leaf; a root joining two leaves writes length 1
        // for both.
        if (this.left == null) {
            lengths[this.symbolIndex] = (byte)depth;
        } else {
            ++depth;
            this.left.writeCodeLengths(lengths, depth);
            this.right.writeCodeLengths(lengths, depth);
        }

    }
}
