/*
 * Attribute value with a prefix, which can be compared to a plain String and rendered as a
 * name="value" style fragment.
 */
package app.text;

public class XmlAttribute extends Base {
  public String value;
  public String prefix;

  public XmlAttribute() {
    this.value = "";
    this.prefix = "";
  }

  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  /**
   * For a String argument with a ':' after its first character, both sides get the same prefix, so
   * the result still equals string.equals(value).
   */
  public boolean equals(Object obj) {
    if ((obj instanceof String)) {
      String string = (String)obj;
      if (string.indexOf(":") > 0) {
        return (this.prefix + ":" + string).equals(this.prefix + ":" + this.value);
      }
      return string.equals(this.value);
    }
    return super.equals(obj);
  }

  public int hashCode() {
    return super.hashCode();
  }

  /**
   * ":" plus the prefix is added only when the prefix differs from the second decoded constant;
   * the value is then appended in double quotes.
   */
  public String toString() {
    StringBuffer sb = new StringBuffer();
    String string = IntFormatter.xorDecodeSubstring("?+)*0o{yz`", 0, 5, 66);

    sb.append(string);
    if (!this.prefix.equals(IntFormatter.xorDecodeSubstring("?+)*0o{yz`", 5, 5, 23))) sb.append(StringBuilders.newBuilder(":").append(this.prefix).toString());
    string = StringBuilders.newBuilder("=\"").append(this.value).append("\"").toString();

    sb.append(string);
    return sb.toString();
  }

  public XmlAttribute(String aValue, String aNamespace) {
    this.value = aValue;
    this.prefix = aNamespace;
  }
}
