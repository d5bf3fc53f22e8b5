/*
 * Holds the parts of a parsed header, each in its own ByteSink, and returns their current text
 * through getters. addEntry is the only method that edits a field: it builds a comma-separated
 * list of accepted codes.
 */
package app.text;

public class HeaderFields extends Base {

    public ByteSink realm = new ByteSink();
    public ByteSink nonce = new ByteSink();
    public ByteSink opaque = new ByteSink();
    public ByteSink host = new ByteSink();
    public ByteSink path = new ByteSink();
    public ByteSink scheme = new ByteSink();
    public ByteSink query = new ByteSink();
    public ByteSink domain = new ByteSink();
    public ByteSink entries = new ByteSink();

    public String getRealm() {
        return realm.getText();
    }

    public int addEntry(String sValue) {

        int nValue = HexUtil.parseDecimal(sValue);
        // Accepts only 1–4 or 80–99 as parsed by HexUtil.parseDecimal. Adding "2" and then "85"
        // gives "2,85". "5" returns -1 and leaves the list unchanged.
        if ((nValue >= 1) && (nValue <= 4) || (nValue >= 80) && (nValue <= 99)) {
            if (entries.length() > 0) {
                entries.appendChar(',');
            }
            // Appends sValue as given, not the parsed number.
            entries.appendText(sValue);
            return 0;
        }
        return -1;
    }

    public String getEntries() {
        return entries.getText();
    }


    public String getOpaque() {
        return opaque.getText();
    }

    public String getNonce() {
        return nonce.getText();
    }

    public String getHost() {
        return host.getText();
    }

    public String getScheme() {
        return scheme.getText();
    }

    public String getQuery() {
        return query.getText();
    }

    public String getDomain() {
        return domain.getText();
    }

    public String getPath() {
        return path.getText();
    }

}
