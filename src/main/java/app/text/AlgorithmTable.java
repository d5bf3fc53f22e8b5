package app.text;

/**
 * DhKeyAgreement's prefixed exchanges name their group by its TLS code (RFC 7919): 256 to 260
 * are ffdhe2048 to ffdhe8192, given here as their sizes in bits. Other values are already sizes.
 */
public class AlgorithmTable {
    public static int codeToFlags(int code) {
        switch (code) {
            case 256: return 2048;
            case 257: return 3072;
            case 258: return 4096;
            case 259: return 6144;
            case 260: return 8192;
            default: return code;
        }
    }
}
