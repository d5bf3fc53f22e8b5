package app.text;

import java.util.Vector;

/**
 * An ordered list of strings.
 */
public class StringList {
    public Vector items = new Vector();

    public void add(String item) {
        items.addElement(item);
    }

    public void clear() {
        items.removeAllElements();
    }

    public int size() {
        return items.size();
    }

    public String getItem(int index) {
        return (String) items.elementAt(index);
    }
}
