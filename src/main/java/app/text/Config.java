/*
 * Sets the outer header oid, installs an AlgorithmSection as the body, marks that section's body
 * length as unknown and gives its header its own oid.
 */
package app.text;

public class Config extends ChainDecoder {
    public AlgorithmSection settings = new AlgorithmSection();

    public Config() {
        this.headerDecoder.oid = KeyTypeNames.constant07;
        ChainDecoder section = this.settings;
        this.bodyDecoder = section;
        section.bodyDecoder.lengthKnown = false;
        section.headerDecoder.oid = KeyTypeNames.constant47;
    }
}
