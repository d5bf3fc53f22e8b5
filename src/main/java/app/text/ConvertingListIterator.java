/*
 * Presents a ListIterator over one element type as a ListIterator over another, mapping elements
 * out with transform and back in with untransform. Moves and index queries go to the wrapped
 * iterator unchanged, and nulls pass through in both directions without conversion.
 */
package app.text;

import java.util.ListIterator;

public abstract class ConvertingListIterator <OUT_T, IN_T> extends TransformingIterator<OUT_T, IN_T> implements ListIterator<OUT_T> {
  public ListIterator<IN_T> iterator;

  public ConvertingListIterator ( ListIterator<IN_T> iterator, boolean readOnly ) {
    super ( iterator, readOnly );
    this.iterator = iterator;
  }

  // converts a value back into the element type of the wrapped iterator
  protected abstract IN_T untransform ( OUT_T t );

  @Override
  public void add ( OUT_T t ) {
    // When readOnly is set, the write is rejected before the wrapped iterator is touched, so its
    // position and contents stay as they were.
    if ( readOnly ) throw new UnsupportedOperationException (u280.ᢠ(150, 46, 59));
    iterator.add ( t == null ? null : untransform( t ) );
  }

  @Override
  public boolean hasPrevious () {
    return iterator.hasPrevious ();
  }

  @Override
  public int nextIndex () {
    return iterator.nextIndex ();
  }

  @Override
  public OUT_T previous () {
    IN_T previous = iterator.previous ();
    return previous == null ? null : transform( previous );
  }

  @Override
  public int previousIndex () {
    return iterator.previousIndex ();
  }

  @Override
  public void set ( OUT_T t ) {
    if ( readOnly ) throw new UnsupportedOperationException (u280.ᢠ(150, 46, 59));
    iterator.set ( t == null ? null : untransform ( t ) );
  }
}
