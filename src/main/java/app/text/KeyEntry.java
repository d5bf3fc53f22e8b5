/*
 * A value holder for a name, a byte array and a critical flag. The no-argument form starts with an
 * empty name, a zero-length array and false. clone delegates to Base.
 */
package app.text;

public class KeyEntry extends Base {
  public String name;
  public byte[] data;
  public boolean critical;

  public KeyEntry() {
    name = "";
    data = new byte[0];
    critical = false;
  }

  public KeyEntry(String alias, byte[] chain, boolean open) {
    name = alias;
    data = chain;
    critical = open;
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }
}
