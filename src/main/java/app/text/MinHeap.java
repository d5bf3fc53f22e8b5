package app.text;

/**
 * The priority queue HuffmanTable builds its code tree from: one leaf per symbol whose frequency is
 * not zero, lightest first. HuffmanTable adds the merged nodes itself (sift-up into nodes, size + 1).
 * Code 132 means fewer than two symbols to build a tree from, or a poll from an empty heap.
 */
public class MinHeap {
    public HuffmanNode[] nodes;
    public int size;

    public MinHeap(short[] frequencies, int count) {
        this.nodes = new HuffmanNode[count];
        for (int i = 0; i < count; i++) {
            if (frequencies[i] != 0) {
                this.nodes[this.size++] = new HuffmanNode(frequencies[i] & 0xFFFF, i);
            }
        }
        if (this.size < 2) {
            throw new CodecException(132, "Fewer than two symbols to build a code from");
        }
        for (int i = this.size / 2 - 1; i >= 0; i--) {
            siftDown(i);
        }
    }

    public HuffmanNode poll() {
        if (this.size == 0) {
            throw new CodecException(132, "No node left");
        }
        HuffmanNode first = this.nodes[0];
        this.nodes[0] = this.nodes[--this.size];
        this.nodes[this.size] = null;
        siftDown(0);
        return first;
    }

    public final void siftDown(int index) {
        HuffmanNode node = this.nodes[index];
        if (node == null) {
            return;
        }
        int child;
        while ((child = 2 * index + 1) < this.size) {
            if (child + 1 < this.size && this.nodes[child + 1].weight < this.nodes[child].weight) {
                child++;
            }
            if (this.nodes[child].weight >= node.weight) {
                break;
            }
            this.nodes[index] = this.nodes[child];
            index = child;
        }
        this.nodes[index] = node;
    }
}
