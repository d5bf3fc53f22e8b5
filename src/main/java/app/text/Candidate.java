package app.text;

/**
 * A certificate of a key store: the decoded certificate, its subject name, the localKeyID that pairs
 * it with a key of a PKCS #12 store (keyId) and its friendly name (description).
 */
public class Candidate {
    public ChoiceDecoder node = null;
    public String subjectDn = "";
    public String keyId = "";
    public String description = "";
}
