/*
 * Steps through an Iterator with advance(), exposing each element in current, which keeps the last
 * element once advance returns false.
 */
package app.text;

import java.util.Iterator;

public class IteratorCursor {
    public Object current = null;
    public Iterator iterator;

    public IteratorCursor(Iterator iter) {
        this.iterator = iter;
    }

    public boolean advance() {
        if (!this.iterator.hasNext()) {
            return false;
        }
        this.current = this.iterator.next();
        return true;
    }
}
