/*
 * Represents a named attribute with a namespace URI, prefix and value. It compares equal to
 * another attribute with the same URI and name, and to a String holding either the bare name or
 * prefix:name. It prints itself as name="value", with the prefix in front when one is set.
 */
package app.text;

public class QualifiedAttribute extends Base {
    public String name;
    public String uri;
    public String prefix;
    public String value;

    public QualifiedAttribute(String name, String uri, String prefix, String value) {
        this.name = name;
        this.uri = uri;
        this.prefix = prefix;
        this.value = value;
    }

    @Override
    public Object clone() throws CloneNotSupportedException { return super.clone(); }
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof String) {
            String stringObj = (String)obj;
            return stringObj.indexOf(":") > 0 ? stringObj.equals(this.prefix+":"+this.name) : stringObj.equals(this.name);
        } else if (!(obj instanceof QualifiedAttribute)) {
            return super.equals(obj);
        } else {
            QualifiedAttribute qaObj = (QualifiedAttribute)obj;
            return this.uri.equals(qaObj.uri) && this.name.equals(qaObj.name);
        }
    }
    @Override
    public int hashCode() { return java.util.Objects.hashCode(this.name); }

    public QualifiedAttribute() {
        // Empty strings rather than nulls, so toString and equals can call methods on every field.
        this("", "", "", "");
    }

    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        if (this.prefix.length() > 0) {
            stringBuffer.append(this.prefix+":");
        }
        // Values containing a double quote are wrapped in single quotes.
        char quoteChar = this.value.indexOf("\"") >= 0 ? '\'' : '\"';
        // Example: prefix x, name id and value a"b print as x:id='a"b'.
        return stringBuffer.append(this.name+"="+quoteChar+this.value +quoteChar).toString();
    }
}
