/*
 * Presents a backing collection of IN_T values as a Collection of OUT_T. Each element passes
 * through a subclass's convertToInner or convertToOuter on the way in or out. size and isEmpty
 * read the backing collection directly, so every backing element counts as exactly one outer
 * element. The readOnly flag blocks add, clear, remove, removeAll and retainAll, and is handed on
 * to the iterator. toInner and toOuter pass null through unchanged, so converters never receive
 * null.
 */
package app.text;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public abstract class ConvertingCollection<OUT_T,IN_T> implements Collection<OUT_T> {

  /**
   * The backing collection is held, not copied, so changes made through it show up here at once.
   */
  public ConvertingCollection(Collection backing, boolean readOnly) {
    this.backing = backing;
    this.readOnly = readOnly;
  }

  public Collection backing;
  public boolean readOnly;

  public abstract IN_T convertToInner(OUT_T from);

  public abstract OUT_T convertToOuter(IN_T innerT);

  public boolean add(OUT_T object) {
    if (readOnly) {
      throw new UnsupportedOperationException(IntFormatter3.formatIntsA(0, 40, 59));
    }
    return backing.add(toInner(object));
  }

  /**
   * addAll throws unconditionally, even when readOnly is false, so elements can only be added one
   * at a time through add.
   */
  public boolean addAll(Collection<? extends OUT_T> collection) {
    throw new RuntimeException(IntFormatter3.formatIntsA(40, 30, 102));
  }

  public void clear() {
    if (readOnly) {
      throw new UnsupportedOperationException(IntFormatter3.formatIntsA(70, 40, 97));
    }
    backing.clear();
  }

  public boolean contains(Object object) {
    // The element is converted to its inner form, so a match depends on the inner type's equals,
    // not on the outer objects.
    return backing.contains(toInner((OUT_T) object));
  }

  public boolean containsAll(Collection collection) {
    for (Object object : collection) {
      if (!contains(object)) {
        return false;
      }
    }
    return true;
  }

  public boolean isEmpty() {
    return backing.isEmpty();
  }

  public Iterator<OUT_T> iterator() {
    return new TransformingIterator<OUT_T, IN_T>(backing.iterator(), readOnly) {
      public OUT_T transform(IN_T inT) {
        return convertToOuter(inT);
      }
    };
  }

  public boolean remove(Object object) {
    if (readOnly) {
      throw new UnsupportedOperationException(IntFormatter3.formatIntsA(110, 40, 4));
    }
    return backing.remove(toInner((OUT_T) object));
  }

  public boolean removeAll(Collection collection) {
    if (readOnly) {
      throw new UnsupportedOperationException(IntFormatter3.formatIntsA(150, 40, 115));
    }
    boolean changed = false;
    for (Object object : collection) {
      // Each removal goes through remove, which converts the element and removes at most one
      // matching backing entry, as Collection.remove does.
      if (remove(object)) {
        changed = true;
      }
    }
    return changed;
  }

  public boolean retainAll(Collection collection) {
    if (readOnly) {
      throw new UnsupportedOperationException(IntFormatter3.formatIntsA(190, 40, 44));
    }
    boolean changed = false;
    // The loop runs over a snapshot copy, so removing from the backing collection does not disturb
    // the loop; the copy itself is built through toArray and the converting iterator.
    for (OUT_T object : new ArrayList<OUT_T>(this)) {
      if (!collection.contains(object) && remove(object)) {
        changed = true;
      }
    }
    return changed;
  }

  public int size() {
    return backing.size();
  }

  public Object[] toArray() {
    return toArray(new Object[size()]);
  }

  /**
   * A too-short array is replaced by a new array of the same component type. A longer one gets null right after the
   * last element, as the Collection contract asks.
   */
  public <T> T[] toArray(T[] inOutArray) {
    if (inOutArray.length < size()) {
      inOutArray = (T[]) Array.newInstance(inOutArray.getClass().getComponentType(), size());
    }
    Iterator<OUT_T> it = iterator();
    for (int i = 0; it.hasNext(); i++) {
      inOutArray[i] = (T) it.next();
    }
    if (inOutArray.length > size()) {
      inOutArray[size()] = null;
    }
    return inOutArray;
  }

  /**
   * A null inner value maps to null without calling convertToOuter.
   */
  public final OUT_T toOuter(IN_T inner) {
    return inner == null ? null : convertToOuter(inner);
  }

  public final IN_T toInner(OUT_T outer) {
    return outer == null ? null : convertToInner(outer);
  }
}
