package app.text;

import java.util.Vector;

/**
 * Holds ProviderSet entries, each of which may carry several components. selectedIndex chooses
 * which entry the getters read.
 */
public class ResourceResolver {
    public Vector entries = new Vector();
    public String sourceName;
    public ByteSink scope;
    public int selectedIndex; // -1 = none
    public int status;
    
    public ResourceResolver() {
        sourceName = "";
        scope = new ByteSink();
        selectedIndex = -1;
        status = -1;
    }
    
    /**
     * The first non-null component wins, in this order: parser, verifier, hasher, signer,
     * randomSource, encoder.
     */
    public KeyMessage getPrimaryTarget() {
        if (currentEntry() != null && currentEntry().parser != null)
            return currentEntry().parser;
        else if (hasScope())
            return currentEntry().verifier.error;
        else if (currentEntry() != null && currentEntry().hasher != null)
            return currentEntry().hasher.root.controlBlock;
        else if (currentEntry() != null && currentEntry().signer != null)
            return currentEntry().signer.controlBlock;
        else if (currentEntry() != null && currentEntry().randomSource != null)
            return currentEntry().randomSource.keyData;
        else if (currentEntry() != null && currentEntry().encoder != null)
            return currentEntry().encoder.key;
        else
            return null;
    }
    
    /**
     * An index out of range, including -1, falls back to the first entry. Returns null only when
     * there are no entries.
     */
    public final ProviderSet currentEntry() {
        if (this.selectedIndex < 0 || this.selectedIndex >= this.entries.size()) {
            if (this.entries.size() > 0) {
                return (ProviderSet)this.entries.get(0);
            }
            return null;
        }
        return (ProviderSet)this.entries.get(this.selectedIndex);
    }
    
    /**
     * The order here differs from getPrimaryTarget: parser is ignored, and signer is returned last
     * even when null.
     */
    public SessionHolder getCurrentValue() {
        ProviderSet d = currentEntry();
        if (d == null)
            return null;
        else if (d.verifier != null)
            return d.verifier.securityHandler;
        else if (d.hasher != null)
            return d.hasher.root;
        else if (d.randomSource != null)
            return d.randomSource.ecKeyData;
        else if (d.encoder != null)
            return d.encoder.holder;
        else
            return d.signer;
    }
    
    public boolean hasScope() {
        return currentEntry() != null && currentEntry().verifier != null;
    }
    
    /**
     * Each entry gives values from only its first matching component. Entries with only a parser
     * give nothing, and randomSource counts only when ecKeyData is set.
     */
    public Vector collectValues() {
        Vector result = new Vector();
        for (int i = 0; i < this.entries.size(); i++) {
            ProviderSet d = (ProviderSet)this.entries.get(i);
            if (d.verifier != null) {
                for (int j = 0; j < d.verifier.ownerObjects.size(); j++) {
                    result.add(new SessionHolder((ChoiceDecoder)d.verifier.ownerObjects.get(j)));
                }
            } else if (d.hasher != null) {
                for (int j = 0; j < d.hasher.entries.size(); j++) {
                    result.add(new SessionHolder((ChoiceDecoder)d.hasher.entries.get(j)));
                }
            } else if (d.signer != null) {
                result.add(d.signer);
            } else if (d.randomSource != null && d.randomSource.ecKeyData != null) {
                result.add(d.randomSource.ecKeyData);
            } else if (d.encoder != null) {
                for (int j = 0; j < d.encoder.names.size(); j++) {
                    result.add(new SessionHolder((ChoiceDecoder)d.encoder.names.get(j)));
                }
            }
        }
        return result;
    }
    
    /**
     * A null, empty or "*" selector leaves selectedIndex at -1, so the getters use the first
     * entry.
     */
    public void select(String selector) {
        this.selectedIndex = -1;
        if (selector == null || selector.length() == 0 || selector.equals("*") || this.entries.size() == 0) {
            return;
        }
        // With a single entry the choice is made inside that entry's own lists and selectedIndex
        // stays -1. A miss throws for verifier and hasher but is ignored for encoder.
        if (this.entries.size() == 1) {
            // Find by name in single parser set
            if (((ProviderSet)this.entries.get(0)).verifier != null) {
                PdfEncryptionHandler parser0 = ((ProviderSet)this.entries.get(0)).verifier;
                int idx = KeyCodec.findCertificateIndex(parser0.ownerObjects, selector);
                if (idx < 0)
                    throw new CodecException(0x10F, StringTable.joinInts(17384, 54, 42));
                parser0.securityHandler = new SessionHolder((ChoiceDecoder)parser0.ownerObjects.get(idx));
                // A key is imported only when a non-blank filter name exists at the same index.
                if (!HexUtil.isBlank((String)parser0.filterNames.get(idx))) {
                    KeyCodec.importKey(parser0.error, parser0.lookupField((String)parser0.filterNames.get(idx)));
                }
            }
            if (((ProviderSet)this.entries.get(0)).hasher != null) {
                ArchiveReader parser1 = ((ProviderSet)this.entries.get(0)).hasher;
                int idx = KeyCodec.findCertificateIndex(parser1.entries, selector);
                if (idx < 0)
                    throw new CodecException(0x10F, StringTable.joinInts(17438, 54, 15));
                parser1.root = new SessionHolder((ChoiceDecoder)parser1.entries.get(idx));
            }
            if (((ProviderSet)this.entries.get(0)).encoder != null) {
                EncoderImpl parser2 = ((ProviderSet)this.entries.get(0)).encoder;
                int idx = KeyCodec.findCertificateIndex(parser2.names, selector);
                if (idx >= 0) {
                    parser2.holder = new SessionHolder((ChoiceDecoder)parser2.names.get(idx));
                    KeyCodec.importKey(parser2.key, (String)parser2.values.get(idx));
                }
            }
            return;
        }
        // The search runs over one slot per non-null component. The match lines up with entries
        // only when each entry has exactly one component.
        Vector holders = new Vector();
        for (int i = 0; i < this.entries.size(); i++) {
            ProviderSet d = (ProviderSet)this.entries.get(i);
            if (d.verifier != null) holders.add(d.verifier.securityHandler.session);
            if (d.hasher != null) holders.add(d.hasher.root.session);
            if (d.signer != null) holders.add(d.signer.session);
            // A null keeps a slot for a parser, so positions do not shift.
            if (d.parser != null) holders.add(null);
            if (d.randomSource != null) holders.add(d.randomSource.ecKeyData);
            if (d.encoder != null) holders.add(d.encoder.holder);
        }
        this.selectedIndex = KeyCodec.findCertificateIndex(holders, selector);
        // selectedIndex is already negative when this throws, so the getters fall back to the
        // first entry.
        if (this.selectedIndex < 0)
            throw new CodecException(0x10F, StringTable.joinInts(17492, 54, 88));
    }
    
    public void load(byte[] data, String name) {
        int[] result = { 0 };
        boolean[] isCollection = { false };
        KeyCodec.parseInto(this, data, name, this.scope, isCollection, result);
        this.status = result[0];
        // For a collection, data is read as a NUL-trimmed file name, which is kept in sourceName.
        if (isCollection[0]) {
            this.sourceName = HexUtil.toStringTrimNul(data);
            KeyCodec.readFileBytes(this.sourceName);
        }
    }
    
    /**
     * The new entry has only its parser set.
     */
    public void addEntry(KeyMessage parser) {
        ProviderSet d = new ProviderSet();
        d.parser = parser;
        this.entries.add(d);
    }
}
