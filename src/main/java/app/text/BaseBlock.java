/*
 * Abstract holder for a size value and an array of Triplet entries.
 */
package app.text;

public abstract class BaseBlock
{
    public int size;
    public Triplet[] entries;
}
