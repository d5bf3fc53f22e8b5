/*
 * Plain holder for a start, end and step plus an int array, all set by the constructor and
 * publicly mutable.
 */
package app.text;

public class IndexedRange
{
  public int start;
  public int end;
  public int step;
  public int[] values;

  public IndexedRange(int aStart, int anEnd, int aStep, int[] sliceValues)
  {
    this.start = aStart;
    this.end = anEnd;
    this.step = aStep;
    this.values = sliceValues;
  }
}
