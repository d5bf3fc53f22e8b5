/*
 * Presents a base list of NameValuePair settings as SettingsHolder objects through
 * ConvertingList's convertToInner and convertToOuter hooks. Bulk inserts store clones of the
 * incoming holders when cloning succeeds. clone builds a new list over cloned settings that keeps
 * the same read-only flag.
 */
package app.text;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public final class ExtensionList extends ConvertingList implements Cloneable {
  public ExtensionList(List base, boolean locked) {
    super(base, locked);
  }

  @Override
  public boolean addAll(int index, Collection source) {
    // A read-only list rejects bulk inserts before touching any element.
    if (readOnly) {
      throw new UnsupportedOperationException(
          IntFormatter.xorDecodeSubstring("", 0, 40, 64));
    }
    boolean changed = false;
    Iterator it = source.iterator();
    // The result is true exactly when the source has at least one element, whatever happens during
    // insertion.
    if (it.hasNext()) {
      changed = true;
    }
    int i = index;
    while (it.hasNext()) {
      SettingsHolder entry = (SettingsHolder) it.next();
      try {
        add(i, (SettingsHolder) entry.clone());
      } catch (CloneNotSupportedException ex) {
        add(i, entry);
      }
      // Advancing the index keeps the source order: three holders added at index 2 land at
      // positions 2, 3 and 4.
      i++;
    }
    return changed;
  }

  @Override
  public boolean addAll(Collection source) {
    // Appends at the end by delegating to the indexed overload with the current size.
    return addAll(super.size(), source);
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    Vector copy = new Vector();
    for (int i = 0; i < super.size(); i++) {
      SettingsHolder ext = (SettingsHolder) this.get(i);
      copy.add(ext.settings.clone());
    }
    return new ExtensionList(copy, readOnly);
  }

  @Override
  public int size() {
    return super.size();
  }

  @Override
  public Object convertToInner(Object outer) {
    return ((SettingsHolder) outer).settings;
  }

  @Override
  public Object convertToOuter(Object inner) {
    return new SettingsHolder((NameValuePair) inner);
  }
}
