/*
 * Holds an int array of 16 slots, a capacity matching that length, and a size of zero used
 * entries.
 */
package app.text;

public class IntBuffer {
public int[] data = new int[16];
public int capacity = 16;
public int size = 0;
}
