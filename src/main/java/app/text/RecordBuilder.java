/*
 * Collects a record's parts in text and byte sinks and renders them as a JSON object of named
 * values. Each setter overwrites one sink. toString gathers subclass fields from collectFields,
 * then each non-empty sink, then the decoded IV and data bytes, then entries from addField, and
 * streams them in that order; writeTo emits the same text as bytes. Text in the extras sink
 * replaces the whole rendering in both toString and writeTo. The constructor ends by calling
 * reset, which empties the sinks, fields and name lists.
 */
package app.text;

import java.util.Vector;

public abstract class RecordBuilder extends Base {
    // -- Fields ----------------------------------------------------------------------------------

    public ByteSink nameParts;
    public ByteSink keyIds;
    public ByteSink recipients;
    public ByteSink subjects;
    public ByteSink signatures;
    public ByteSink issuers;
    public ByteSink serials;
    public ByteSink notes;
    public ByteSink contacts;
    public ByteSink labels;
    public ByteSink ivBytes;
    public ByteSink dataBytes;
    public ByteSink extras;
    /**
     * Entries added through addField; toString appends them after the built-in fields, each with
     * its own version passed on to the JSON writer.
     */
    public Vector fields;
    public StringList requiredNames;
    public StringList availableNames;
    public StringList tempNames;
    public Vector entries;
    public Attribute parent;

    // -- Construction ----------------------------------------------------------------------------

    public RecordBuilder() {
        nameParts = new ByteSink();
        keyIds = new ByteSink();
        recipients = new ByteSink();
        subjects = new ByteSink();
        signatures = new ByteSink();
        issuers = new ByteSink();
        serials = new ByteSink();
        notes = new ByteSink();
        contacts = new ByteSink();
        labels = new ByteSink();
        ivBytes = new ByteSink();
        dataBytes = new ByteSink();
        extras = new ByteSink();
        fields = new Vector();
        tempNames = new StringList();
        requiredNames = new StringList();
        availableNames = new StringList();
        entries = new Vector();
        parent = null;

        // reset is final and runs only after every sink and list exists, because it calls reset or
        // clear on each of them.
        reset();
    }

    @Override
    public String toString() {
        // Return extras if exists
        ByteSink result = new ByteSink();
        // With extras set, nothing else is rendered: only the extras text, passed through
        // writeStringBytes, is returned.
        if (extras.length() > 0) {
            IntFormatter.writeStringBytes(extras.getText(), result);
            return result.getText();
        }

        // Collect fields
        Vector fields = new Vector();
        collectFields(fields);

        // Each non-empty sink becomes one named value; the last argument is the version given to
        // writeNamedValue, 1 for keyIds and serials and 2 for the rest.
        if (issuers.length() > 0)
            addFieldTo(fields, IntFormatter2.formatTripleSpaced(24, 3, 40), issuers.getText(), 2);
        if (nameParts.length() > 0)
            addFieldTo(fields, IntFormatter2.formatTripleSpaced(27, 3, 116), nameParts.getText(), 2);
        if (keyIds.length() > 0)
            addFieldTo(fields, IntFormatter2.formatTripleSpaced(30, 4, 46), keyIds.getText(), 1);
        if (signatures.length() > 0)
            addFieldTo(fields, IntFormatter2.formatTripleSpaced(34, 3, 10), signatures.getText(), 2);
        if (subjects.length() > 0)
            addFieldTo(fields, IntFormatter2.formatTripleSpaced(37, 3, 90), subjects.getText(), 2);
        if (recipients.length() > 0)
            addFieldTo(fields, IntFormatter2.formatTripleSpaced(40, 3, 5), recipients.getText(), 2);
        if (labels.length() > 0)
            addFieldTo(fields, IntFormatter2.formatTripleSpaced(43, 3, 81), labels.getText(), 2);
        if (notes.length() > 0)
            addFieldTo(fields, IntFormatter2.formatTripleSpaced(46, 3, 119), notes.getText(), 2);
        if (contacts.length() > 0)
            addFieldTo(fields, IntFormatter2.formatTripleSpaced(49, 8, 73), contacts.getText(), 2);
        if (serials.length() > 0)
            addFieldTo(fields, IntFormatter2.formatTripleSpaced(57, 3, 76), serials.getText(), 1);

        if (ivBytes.length() > 0) {
            ByteSink temp = new ByteSink();
            // The raw IV bytes are run through decodeBytes to text before being added; an empty IV
            // is skipped entirely.
            IntFormatter.decodeBytes(ivBytes.toByteArray(), 0, ivBytes.length(), temp);
            addFieldTo(fields, "iv", temp.getText(), 2);
        }
        if (dataBytes.length() > 0) {
            ByteSink temp = new ByteSink();
            IntFormatter.decodeBytes(dataBytes.toByteArray(), 0, dataBytes.length(), temp);
            addFieldTo(fields, IntFormatter2.formatTripleSpaced(60, 3, 47), temp.getText(), 2);
        }
        // this.fields holds the addField entries, not the local list; they are appended last with
        // their own versions.
        for (int i = 0; i < this.fields.size(); i++) {
            KeyPairHolder entry = (KeyPairHolder) this.fields.get(i);
            addFieldTo(fields, entry.leftKey.getText(), entry.rightKey.getText(), entry.version);
        }

        // Encode to JSON
        JsonStreamer streamer = new JsonStreamer(this, this);
        // Members are written in list order: subclass fields, built-in sinks, IV, data, then
        // addField entries.
        streamer.beginObject();
        for (int i = 0; i < fields.size(); i++) {
            KeyPairHolder field = (KeyPairHolder) fields.get(i);
            streamer.writeNamedValue(field.leftKey.getText(), field.rightKey.getText(), field.version);
        }
        streamer.endObject();

        result.setText(streamer.getOutput());
        return result.getText();
    }

    // -- Setters ---------------------------------------------------------------------------------

    public void addSubject(String text) {
        // Each setter replaces the text of exactly the sink named in its body, for example
        // addContact fills labels and addSignature fills issuers, and toString renders that text
        // under the key for that sink.
        subjects.setText(text);
    }

    public void addContact(String text) {
        labels.setText(text);
    }

    public void addNote(String text) {
        contacts.setText(text);
    }

    public void addRecipient(String text) {
        recipients.setText(text);
    }

    public void addIssuer(String text) {
        serials.setText(text);
    }

    public void addSerial(String text) {
        notes.setText(text);
    }

    public void setIvBytes(byte[] buf) {
        ivBytes.setBytes(buf);
    }

    public void addSignature(String base64) {
        issuers.setText(base64);
    }

    public void addExtra(String text) {
        extras.setText(text);
    }

    public void addKeyId(String base64) {
        keyIds.setText(base64);
    }

    public void addLabel(String text) {
        signatures.setText(text);
    }

    public void addName(String text) {
        nameParts.setText(text);
    }

    /**
     * Returns true when no names are required; otherwise each required name must be found in
     * availableNames.items by indexOf. For example, required a and b with only b available returns
     * false at a.
     */
    public boolean hasRequiredFields() {
        // every required name must be among the available names
        if (requiredNames.size() > 0) {
            for (int j = 0; j < requiredNames.size(); j++) {
                if (availableNames.items.indexOf(requiredNames.getItem(j)) < 0) {
                    return false;
                }
            }
        }
        return true;
    }

    public void addEntry(String hexText) {
        Attribute attr = new Attribute(9, hexText, "", "*");
        entries.add(attr);
    }

    public void addField(String leftKey, String rightKey, int version) {
        addFieldTo(fields, leftKey, rightKey, version);
    }

    // -- Output ----------------------------------------------------------------------------------

    /**
     * Writes the extras text if set, otherwise the encoded form of {@link #toString()},
     * into the given sink.
     * @param firstOut the sink to write into
     */
    public void writeTo(ByteSink firstOut) {
        // extras is written as a prefix of its own length without calling toString; otherwise the
        // toString text is turned into bytes with the default charset and passed through
        // decodeBytes into the sink.
        if (extras.length() > 0) {
            firstOut.setPrefix(extras.getText(), extras.length());
        } else {
            // recode string into bytes
            byte[] buf = HexUtil.getBytesDefault(toString());
            IntFormatter.decodeBytes(buf, 0, buf.length, firstOut);
        }
    }

    // -- Abstract methods ------------------------------------------------------------------------

    public abstract void collectFields(Vector fields);

    // -- Helpers ---------------------------------------------------------------------------------

    public static void addFieldTo(Vector fields, String key, String value, int e) {
        // Duplicates are not checked, so the same key can be added twice and will then be written
        // twice.
        KeyPairHolder field = new KeyPairHolder();
        field.leftKey.setText(key);
        field.rightKey.setText(value);
        field.version = e;
        fields.add(field);
    }

    public final void encodeTo(String text, ByteSink firstOut) {
        // hex-decode the text into a temporary sink, then write its bytes out
        ByteSink temp = new ByteSink();
        // firstOut is reset first, so earlier content is dropped; the text is hex-decoded into
        // temp, and those bytes then go through decodeBytes into firstOut.
        firstOut.reset();
        IntFormatter.hexDecodeTo(text, temp);
        IntFormatter.decodeBytes(temp.toByteArray(), 0, temp.length(), firstOut);
    }

    public String getSignature() {
        return signatures.getText();
    }

    public void setDataBytes(byte[] dataEnc) {
        dataBytes.setBytes(dataEnc);
    }

    public final void reset() {
        nameParts.reset();
        keyIds.reset();
        recipients.reset();
        subjects.reset();
        signatures.reset();
        issuers.reset();
        serials.reset();
        notes.reset();
        contacts.reset();
        labels.reset();
        ivBytes.reset();
        dataBytes.reset();
        extras.reset();

        // fields, the three name lists and parent are cleared here; entries is not touched.
        fields.clear();
        tempNames.clear();
        requiredNames.clear();
        availableNames.clear();
        parent = null;
    }
}
