/*
 * Plain holder pairing a name and value with an owning TaggedNode and a parent DefaultBuffer; it
 * has no behaviour.
 */
package app.text;

public class ResourceRef {
    public TaggedNode owner = null;
    public String name = "";
    public String value = "";
    public DefaultBuffer parent = null;
}
