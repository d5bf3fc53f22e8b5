/*
 * Each instance eagerly creates four separate CipherParams objects for use as working storage.
 */
package app.text;

public class ScratchPoints {
    public CipherParams first = new CipherParams();
    public CipherParams second = new CipherParams();
    public CipherParams third = new CipherParams();
    public CipherParams fourth = new CipherParams();

    public ScratchPoints() {
        // No-op constructor for pure scratch storage.
    }
}
