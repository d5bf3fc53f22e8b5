/*
 * Builds a digest-style authorization header from a received challenge. parseHeader pulls the
 * challenge parameters, keeps the first accepted algorithm and derives a new signature when one is
 * kept. setKeys and setPayload supply the credentials and request data. buildHeader then joins
 * these values into the header text with a computed response hash, and bumps nonceCount on each
 * call. resetFields drops only the per-challenge values; clear also drops the keys and payload.
 */
package app.text;

public class DigestAuthHeader {
    /**
     * Bumped by each buildHeader call and set back to zero when parseHeader derives a signature.
     * It is sent as four bytes turned to text by processRangeFlag.
     */
    public int nonceCount = 0;
    public String transactionId = "";
    public String algorithm = "";
    public String username = "";
    public String realm = "";
    public String qop = "";
    /**
     * buildHeader strips a leading '*' before sending the signature or hashing with it.
     */
    public String signature = "";
    public String keyName = "";
    public String keyValue = "";
    public String payloadId = "";
    public String payloadText = "";
    public byte[] payload = new byte[0];

    public DigestAuthHeader() {
        clear();
    }

    public void setKeys(String keyId, String key) {
        this.keyName = keyId;
        this.keyValue = key;
    }

    public void resetFields() {
        this.transactionId = "";
        this.algorithm = "";
        this.username = "";
        this.realm = "";
        this.qop = StringTable.formatInts(4578, 3, 54);
        this.signature = "";
        this.nonceCount = 0;
    }

    public void clear() {
        resetFields();
        this.keyName = "";
        this.keyValue = "";
        this.payloadId = "";
        this.payloadText = "";
        this.payload = new byte[0];
    }

    public void setPayload(String method, String id, byte[] content) {
        this.payloadText = method;
        this.payloadId = id;
        this.payload = content;
        // A null payload is stored as an empty array, so later hashing of the payload never meets
        // null.
        if (content == null) {
            this.payload = new byte[0];
        }
    }

    /**
     * Hashes the text's bytes with the given type, then runs the hash through mode 8 and returns
     * the result as a string.
     */
    public static String digest(int hashType, String data) {
        return HexUtil.bytesToString(HexUtil.encodeWithMode(8, HexUtil.encodeWithMode(hashType, HexUtil.getBytesDefault(data))));
    }

    // Returns the value after "param=", without surrounding quotes, up to the next separating comma.
    public static String extractParam(String data, String param) {
        String str = data;
        String tagName = param + "=";
        int nameStart = str.indexOf(tagName);
        if (nameStart == -1) {
            return "";
        }
        int tagStart = param.length() + nameStart + 1;
        int cnt;
        if (str.charAt(tagStart) == '\"') {
            tagStart++;
            cnt = 1;
        } else {
            cnt = 0;
        }
        // cnt counts open quotes, and a comma ends the value only once the quote is closed. For
        // a="x",b=1 with param a: tagStart moves from 2 past the quote to 3. The quote at 4 drops
        // cnt to 0, the comma at 5 sets end to 5, and the quote before it moves end to 4, giving
        // x.
        int end = -1;
        int pos = tagStart;
        while (end == -1 && pos < str.length()) {
            char c = str.charAt(pos);
            if (c != '\"') {
                if (c == ',') {
                    if (cnt == 0) {
                        end = pos;
                    }
                    if (end > 0 && str.charAt(end - 1) == '\"') {
                        end--;
                    }
                }
            } else {
                cnt--;
            }
            pos++;
        }
        // If no ending comma is found, the value runs to the end of the string, less one trailing
        // quote.
        return str.substring(tagStart, end == -1 ? str.length() - (str.endsWith("\"") ? 1 : 0) : end);
    }

    public void parseHeader(String header) {
        resetFields();
        this.algorithm = extractParam(header, StringTable.formatInts(4581, 3, 72));
        this.qop = extractParam(header, StringTable.formatInts(4584, 9, 64));
        if (this.qop.length() == 0) {
            this.qop = StringTable.formatInts(4593, 3, 105);
        }
        this.transactionId = extractParam(header, StringTable.formatInts(4596, 5, 17));
        this.username = extractParam(header, StringTable.formatInts(4601, 5, 45));
        this.realm = extractParam(header, StringTable.formatInts(4606, 6, 102));
        if (this.algorithm.length() > 0) {
            // The algorithm parameter may list several comma-separated names. Only the first name
            // equal to one of two accepted values is kept; otherwise algorithm is left empty.
            String[] algos = HexUtil.splitTokens(this.algorithm, ",", true);
            this.algorithm = "";
            for (int i = 0; i < algos.length; i++) {
                if (algos[i].equals(StringTable.formatInts(4612, 4, 61)) || algos[i].equals(StringTable.formatInts(4616, 8, 64))) {
                    this.algorithm = algos[i];
                    break;
                }
            }
        }
        if (this.algorithm.length() > 0 && !this.signature.startsWith("*")) {
            // The current time is mixed into the hash, so each parse gives a new signature, and
            // the counter restarts with it.
            String data = this.algorithm + this.qop + this.transactionId + this.username + this.realm + System.currentTimeMillis();
            this.signature = digest(6, data);
            this.nonceCount = 0;
        }
    }

    public String buildHeader() {
        int keyNameLength = this.keyName.length();
        String hash = "";
        // Without both a key name and a username, no header is built and the empty string is
        // returned.
        if (keyNameLength != 0 && this.username.length() != 0) {
            StringBuffer header = new StringBuffer(StringTable.formatInts(4643, 17, 106) + this.keyName + "\"");
            header.append(StringTable.formatInts(4660, 9, 16) + this.transactionId + "\"");
            if (this.algorithm.length() > 0) {
                header.append(StringTable.formatInts(4669, 7, 55) + this.algorithm + "\"");
            }
            header.append(StringTable.formatInts(4676, 13, 104) + this.qop + "\"");
            header.append(StringTable.formatInts(4689, 7, 3) + this.payloadId + "\"");
            header.append(StringTable.formatInts(4696, 9, 4) + this.username + "\"");
            // The counter is advanced before use, so the first header after a parse sends 1.
            int i = this.nonceCount + 1;
            this.nonceCount = i;
            byte[] len = HexUtil.intToBytesN(i, 4);
            byte[] clen = HexUtil.processRangeFlag(8, len, 0, len.length, false);
            header.append(StringTable.formatInts(4705, 5, 81) + HexUtil.bytesToString(clen));
            String signature = this.signature;
            if (signature.startsWith("*")) {
                signature = signature.substring(1);
            }
            header.append(StringTable.formatInts(4710, 10, 117) + signature + "\"");
            StringBuilder auth = new StringBuilder(StringTable.formatInts(4720, 12, 11));
            int hashType = -1;
            String key = this.signature;
            if (key.startsWith("*")) {
                key = key.substring(1);
            }
            // hashType stays -1 unless qop has a given prefix. In that case the first hash input
            // is keyName:transactionId:keyValue. For one exact qop value, that input is hashed
            // again and joined with the username and key.
            if (this.qop.startsWith(StringTable.formatInts(4624, 3, 7))) {
                hashType = 6;
                hash = this.keyName + ":" + this.transactionId + ":" + this.keyValue;
                if (this.qop.equals(StringTable.formatInts(4627, 8, 36))) {
                    hash = digest(6, hash) + ":" + this.username + ":" + key;
                }
            }
            String HA2 = this.payloadText + ":" + this.payloadId;
            // Only for one algorithm name is the payload hash appended to the second hash input.
            if (this.algorithm.equalsIgnoreCase(StringTable.formatInts(4635, 8, 74))) {
                HA2 = HA2 + ":" + digest(hashType, HexUtil.bytesToString(this.payload));
            }
            String concat = this.username + ":";
            if (this.algorithm.length() > 0) {
                // This rebuilds the same nc text sent above, because nonceCount was already
                // advanced.
                byte[] blen = HexUtil.intToBytesN(this.nonceCount, 4);
                String nc = HexUtil.bytesToString(HexUtil.processRangeFlag(8, blen, 0, blen.length, false));
                concat = concat + nc + ":" + key + ":" + this.algorithm + ":";
            }
            String result = concat + digest(hashType, HA2);
            // The response is digest(digest(hash) + ":" + result), placed after the auth prefix
            // and closed with a quote.
            header.append(auth.append(digest(hashType, digest(hashType, hash) + ":" + result)).append("\"").toString());
            if (this.realm.length() > 0) {
                header.append(StringTable.formatInts(4732, 10, 87) + this.realm + "\"");
            }
            return header.toString();
        }
        return "";
    }
}
