/*
 * Keeps a list of ProviderSet entries, filled by load through KeyCodec.parseInto or by addEntry,
 * plus a selection over them. select either stores an entry index in selectedIndex or, with
 * exactly one entry, picks an item inside that entry's own lists. currentEntry turns selectedIndex
 * into an entry, falling back to the first one. getPrimaryTarget, getCurrentValue and hasScope
 * read the current entry, while collectValues walks all entries. status keeps the code that
 * parseInto reports through load.
 */
package app.text;

import java.util.Vector;

public class ResourceResolver {
    public Vector entries = new Vector();
    public String sourceName;
    public ByteSink scope;
    public int selectedIndex; // -1 = none
    /**
     * Set by load from the parser's result; it stays -1 until load runs.
     */
    public int status;
    
    public ResourceResolver() {
        sourceName = "";
        scope = new ByteSink();
        selectedIndex = -1;
        status = -1;
    }
    
    /**
     * The first non-null component wins, in this order: key, pkcs12, pkcs7, certificate, keyFile,
     * keyStore.
     */
    public KeyMessage getPrimaryTarget() {
        // currentEntry is evaluated again for each test; nothing changes between these calls, so
        // each one returns the same entry.
        if (currentEntry() != null && currentEntry().key != null)
            return currentEntry().key;
        else if (hasScope())
            return currentEntry().pkcs12.error;
        else if (currentEntry() != null && currentEntry().pkcs7 != null)
            return currentEntry().pkcs7.root.controlBlock;
        else if (currentEntry() != null && currentEntry().certificate != null)
            return currentEntry().certificate.controlBlock;
        else if (currentEntry() != null && currentEntry().keyFile != null)
            return currentEntry().keyFile.keyData;
        else if (currentEntry() != null && currentEntry().keyStore != null)
            return currentEntry().keyStore.key;
        else
            return null;
    }
    
    /**
     * An index of -1 or past the end falls back to the first entry, so with two entries a
     * selectedIndex of 5 yields entry 0. Only an empty list gives null.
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
     * The order here differs from getPrimaryTarget: key is ignored, and certificate is returned
     * last even when null.
     */
    public SessionHolder getCurrentValue() {
        ProviderSet d = currentEntry();
        if (d == null)
            return null;
        else if (d.pkcs12 != null)
            return d.pkcs12.securityHandler;
        else if (d.pkcs7 != null)
            return d.pkcs7.root;
        else if (d.keyFile != null)
            return d.keyFile.ecKeyData;
        else if (d.keyStore != null)
            return d.keyStore.holder;
        else
            return d.certificate;
    }
    
    /**
     * True only when a current entry exists and has pkcs12; getPrimaryTarget checks this before
     * reading pkcs12.error.
     */
    public boolean hasScope() {
        return currentEntry() != null && currentEntry().pkcs12 != null;
    }
    
    /**
     * Each entry gives values from only its first matching component. Entries with only a key
     * give nothing, and keyFile counts only when ecKeyData is set.
     */
    public Vector collectValues() {
        Vector result = new Vector();
        // Values keep entry order, then list order inside each entry. A pkcs12 entry adds one new
        // holder per ownerObjects element.
        for (int i = 0; i < this.entries.size(); i++) {
            ProviderSet d = (ProviderSet)this.entries.get(i);
            if (d.pkcs12 != null) {
                for (int j = 0; j < d.pkcs12.ownerObjects.size(); j++) {
                    result.add(new SessionHolder((ChoiceDecoder)d.pkcs12.ownerObjects.get(j)));
                }
            } else if (d.pkcs7 != null) {
                for (int j = 0; j < d.pkcs7.entries.size(); j++) {
                    result.add(new SessionHolder((ChoiceDecoder)d.pkcs7.entries.get(j)));
                }
            } else if (d.certificate != null) {
                result.add(d.certificate);
            } else if (d.keyFile != null && d.keyFile.ecKeyData != null) {
                result.add(d.keyFile.ecKeyData);
            } else if (d.keyStore != null) {
                for (int j = 0; j < d.keyStore.names.size(); j++) {
                    result.add(new SessionHolder((ChoiceDecoder)d.keyStore.names.get(j)));
                }
            }
        }
        return result;
    }
    
    public void select(String selector) {
        // Cleared first, so a null, empty or "*" selector, or an empty list, leaves currentEntry
        // on the first entry.
        this.selectedIndex = -1;
        if (selector == null || selector.length() == 0 || selector.equals("*") || this.entries.size() == 0) {
            return;
        }
        // With a single entry the choice is made inside that entry's own lists and selectedIndex
        // stays -1. A miss throws for pkcs12 and pkcs7 but is ignored for keyStore.
        if (this.entries.size() == 1) {
            // Find by name in single parser set
            if (((ProviderSet)this.entries.get(0)).pkcs12 != null) {
                PdfEncryptionHandler parser0 = ((ProviderSet)this.entries.get(0)).pkcs12;
                int idx = KeyCodec.findCertificateIndex(parser0.ownerObjects, selector);
                if (idx < 0)
                    throw new CodecException(0x10F, StringTable.joinInts(17384, 54, 42));
                parser0.securityHandler = new SessionHolder((ChoiceDecoder)parser0.ownerObjects.get(idx));
                // The key is imported only when the filter name stored at the same index is not
                // blank.
                if (!HexUtil.isBlank((String)parser0.filterNames.get(idx))) {
                    KeyCodec.importKey(parser0.error, parser0.lookupField((String)parser0.filterNames.get(idx)));
                }
            }
            if (((ProviderSet)this.entries.get(0)).pkcs7 != null) {
                ArchiveReader parser1 = ((ProviderSet)this.entries.get(0)).pkcs7;
                int idx = KeyCodec.findCertificateIndex(parser1.entries, selector);
                if (idx < 0)
                    throw new CodecException(0x10F, StringTable.joinInts(17438, 54, 15));
                parser1.root = new SessionHolder((ChoiceDecoder)parser1.entries.get(idx));
            }
            if (((ProviderSet)this.entries.get(0)).keyStore != null) {
                EncoderImpl parser2 = ((ProviderSet)this.entries.get(0)).keyStore;
                int idx = KeyCodec.findCertificateIndex(parser2.names, selector);
                if (idx >= 0) {
                    parser2.holder = new SessionHolder((ChoiceDecoder)parser2.names.get(idx));
                    // names and values are read at the same index: the holder comes from names and
                    // the key text from values.
                    KeyCodec.importKey(parser2.key, (String)parser2.values.get(idx));
                }
            }
            return;
        }
        // Builds one slot per present component of each entry, checking components in the same
        // order for every entry.
        Vector holders = new Vector();
        for (int i = 0; i < this.entries.size(); i++) {
            ProviderSet d = (ProviderSet)this.entries.get(i);
            if (d.pkcs12 != null) holders.add(d.pkcs12.securityHandler.session);
            if (d.pkcs7 != null) holders.add(d.pkcs7.root.session);
            if (d.certificate != null) holders.add(d.certificate.session);
            // A null keeps a slot for a key, so positions do not shift.
            if (d.key != null) holders.add(null);
            if (d.keyFile != null) holders.add(d.keyFile.ecKeyData);
            if (d.keyStore != null) holders.add(d.keyStore.holder);
        }
        // The index found in holders is stored directly as an entry index. It matches an entry
        // position when each entry adds exactly one slot.
        this.selectedIndex = KeyCodec.findCertificateIndex(holders, selector);
        if (this.selectedIndex < 0)
            throw new CodecException(0x10F, StringTable.joinInts(17492, 54, 88));
    }
    
    public void load(byte[] data, String name) {
        // One-element arrays act as out-parameters: parseInto writes the status code and the
        // isCollection flag into them.
        int[] result = { 0 };
        boolean[] isCollection = { false };
        KeyCodec.parseInto(this, data, name, this.scope, isCollection, result);
        this.status = result[0];
        // When the flag is set, the data bytes are converted by HexUtil.toStringTrimNul, kept as
        // sourceName and passed to KeyCodec.readFileBytes.
        if (isCollection[0]) {
            this.sourceName = HexUtil.toStringTrimNul(data);
            KeyCodec.readFileBytes(this.sourceName);
        }
    }
    
    /**
     * The new entry has only its key set.
     */
    public void addEntry(KeyMessage key) {
        // The entry is appended last, so an existing selectedIndex still points at the same entry.
        ProviderSet d = new ProviderSet();
        d.key = key;
        this.entries.add(d);
    }
}
