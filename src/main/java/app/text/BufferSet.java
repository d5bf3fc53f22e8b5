/*
 * Holds four CipherParams objects, each created with the BufferSet, so no two fields share one.
 */
package app.text;

public class BufferSet {
    public CipherParams requestBuffer = new CipherParams();
    public CipherParams responseBuffer = new CipherParams();
    public CipherParams headerBuffer = new CipherParams();
    public CipherParams payloadBuffer = new CipherParams();
}
