/*
 * Stacks nested entries in parallel name, count and position arrays of 16 slots, indexed by depth.
 * The top entry sits at depth - 1, so currentName and increment need depth of at least 1.
 */
package app.text;

public class NestingStack {
    public int[] counts;
    public int capacity;
    public int depth;
    public int[] positions;
    public String[] names;
    public int peakDepth;

    public NestingStack() {
        this.names = new String[16];
        this.counts = new int[16];
        this.positions = new int[16];
        this.capacity = 16;
        this.depth = 0;
        this.peakDepth = 0;
    }

    public String currentName() {
        return this.names[this.depth - 1];
    }

    public void pop() {
        // Clears the position slot just above the new top, and skips it when depth has reached
        // capacity.
        if (this.depth < this.capacity) {
            this.positions[this.depth] = 0;
        }
        this.depth--;
    }

    public void increment() {
        int[] values = this.counts;
        int d = this.depth - 1;
        values[d] = values[d] + 1;
    }
}
