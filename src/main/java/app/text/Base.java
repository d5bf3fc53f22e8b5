package app.text;

/**
 * Common base of the value and holder classes: they override clone, equals, hashCode and
 * toString, and their holders copy them through clone().
 */
public abstract class Base implements Cloneable {

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
