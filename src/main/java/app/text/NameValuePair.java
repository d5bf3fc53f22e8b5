/*
 * Holds a key and a value as two ByteSinks, set from strings by one constructor and left unset by
 * the other.
 */
package app.text;

public class NameValuePair extends Base
{
    public ByteSink key;
    public ByteSink value;

    public NameValuePair(String keyName, String itemValue)
    {
        key   = new ByteSink();
        value = new ByteSink();
        key.setText(keyName);
        value.setText(itemValue);
    }

    public NameValuePair()
    {
        key   = new ByteSink();
        value = new ByteSink();
    }
}
