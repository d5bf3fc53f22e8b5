/*
 * Holds four CipherParams objects; the constructor creates each one, so no field starts null.
 */
package app.text;

public class DigestSet {
    public CipherParams fourth;
    public CipherParams first;
    public CipherParams second;
    public CipherParams third;

    public DigestSet() {
        this.first = new CipherParams();
        this.second = new CipherParams();
        this.third = new CipherParams();
        this.fourth = new CipherParams();
    }
}
