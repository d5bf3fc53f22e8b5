/*
 * Holds a name as prefix, local name, namespace and full text. The empty constructor sets all four
 * to empty strings. The one-argument form uses the local name as the full text.
 */
package app.text;

public class QualifiedName {
    public String localName;
    public String namespace;
    public String prefix;
    public String text;

    public QualifiedName() {
        this.prefix = "";
        this.localName = "";
        this.namespace = "";
        this.text = "";
    }

    public QualifiedName(String localName) {
        this.prefix = "";
        this.namespace = "";
        this.localName = localName;
        this.text = localName;
    }

    public QualifiedName(String prefix, String localName, String namespace, String fullText) {
        this.prefix = prefix;
        this.localName = localName;
        this.namespace = namespace;
        // fullText is stored as given, not built from prefix and localName.
        this.text = fullText;
    }
}
