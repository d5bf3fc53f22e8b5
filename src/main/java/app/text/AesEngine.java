package app.text;

/**
 * AES (FIPS 197): the 128-bit-block case of CipherCore, on the key schedules that GcmUtil,
 * AeadCipherFactory, KeyedBlockCipher and XtsEngine keep, and the AES cipher object that CcmMode and
 * KeyWrap make (CipherSuiteParams' key and block sizes and transforms).
 * <p>
 * expandKey fills the forward schedule (fourth argument) and the inverse one (fifth) and returns
 * the round count. encryptBlock and encryptWords run the cipher forward, decryptWords backward.
 * encryptBlocks and decryptBlocks are named as KeyedBlockCipher uses them: it runs its stream modes,
 * on the forward schedule, through decryptBlocks, and the others, on the inverse one, through
 * encryptBlocks.
 */
public class AesEngine extends CipherSuiteParams {

    public static int expandKey(byte[] key, int off, int len, int[] forward, int[] inverse) {
        byte[] k = new byte[len];
        System.arraycopy(key, off, k, 0, len);
        return CipherCore.prepare(k, 16, forward, inverse);
    }

    public static void encryptBlock(byte[] block, int[] forward, int rounds) {
        CipherCore.process(block, forward, rounds, 16);
    }

    public static void encryptWords(byte[] block, int[] forward, int rounds) {
        CipherCore.process(block, forward, rounds, 16);
    }

    public static void decryptWords(byte[] block, int[] inverse, int rounds) {
        CipherCore.processInverse(block, inverse, rounds, 16);
    }

    public static void decryptBlocks(byte[] block, int[] forward, int rounds) {
        CipherCore.process(block, forward, rounds, 16);
    }

    public static void encryptBlocks(byte[] block, int[] inverse, int rounds) {
        CipherCore.processInverse(block, inverse, rounds, 16);
    }
}
