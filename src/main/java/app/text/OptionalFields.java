/*
 * Collects optional byte values in ten ByteSink fields and copies the non-empty ones onto a
 * KeyMaterial. applyTo pairs eight of the sinks with KeyMaterial members and then calls
 * DigestRegistry.normalizeParams on the destination. isEmpty checks exactly those eight sinks, so
 * it reports whether applyTo would copy anything.
 */
package app.text;

public class OptionalFields extends Base {
    public ByteSink issuerField = new ByteSink();
    public ByteSink subjectField = new ByteSink();
    public ByteSink serialField = new ByteSink();
    public ByteSink validityField = new ByteSink();
    public ByteSink extensionsField = new ByteSink();
    public ByteSink keyField = new ByteSink();
    public ByteSink signatureField = new ByteSink();
    public ByteSink policyField = new ByteSink();
    public ByteSink nameField = new ByteSink();
    public ByteSink attributeField = new ByteSink();

    public int modCount = 0;

    public OptionalFields() {
        // The constructor clears every sink through reset and then sets modCount to zero.
        this.reset();
        this.modCount = 0;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Applies the captured values to the provided key material structure.
     *
     * @param destination target
     */
    public void applyTo(KeyMaterial destination) {
        // The pairing goes by position, not by name: issuerField feeds encKey, subjectField
        // macKey, policyField tagBytes, serialField encIv, validityField macIv, extensionsField
        // salt, keyField nonceBytes and signatureField aadBytes. An empty sink leaves the
        // destination member as it was.
        if (this.issuerField.length() > 0) {
            destination.encKey = this.issuerField.toByteArray();
        }

        if (this.subjectField.length() > 0) {
            destination.macKey = this.subjectField.toByteArray();
        }

        if (this.policyField.length() > 0) {
            destination.tagBytes = this.policyField.toByteArray();
        }

        if (this.serialField.length() > 0) {
            destination.encIv = this.serialField.toByteArray();
        }

        if (this.validityField.length() > 0) {
            destination.macIv = this.validityField.toByteArray();
        }

        if (this.extensionsField.length() > 0) {
            destination.salt = this.extensionsField.toByteArray();
        }

        if (this.keyField.length() > 0) {
            destination.nonceBytes = this.keyField.toByteArray();
        }

        if (this.signatureField.length() > 0) {
            destination.aadBytes = this.signatureField.toByteArray();
        }

        // normalizeParams runs on every call, even when no sink had content.
        DigestRegistry.normalizeParams(destination);
    }

    /**
     * Clears all stored byte sinks.
     */
    public void reset() {
        this.issuerField.reset();
        this.subjectField.reset();
        this.serialField.reset();
        this.validityField.reset();
        this.extensionsField.reset();
        this.keyField.reset();
        this.signatureField.reset();
        this.policyField.reset();
        this.nameField.reset();
        this.attributeField.reset();
    }

    /**
     * Returns true when all fields used by applyTo are empty.
     *
     * @return boolean
     */
    public boolean isEmpty() {
        // Any non-empty sink among the eight read by applyTo makes this false; if all eight are
        // empty it is true.
        return this.subjectField.length() > 0 || this.issuerField.length() > 0 || this.serialField.length() > 0 || this.validityField.length() > 0 || this.extensionsField.length() > 0 || this.keyField.length() > 0 || this.signatureField.length() > 0 || this.policyField.length() > 0 ? false : true;
    }
}
