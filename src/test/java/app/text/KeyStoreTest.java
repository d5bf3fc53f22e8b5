package app.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Base64;
import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Key stores and certificates that the JDK's keytool writes in a temporary folder: a CA (RSA) that
 * signs a leaf (EC P-256), in a PKCS #12 store and a JKS copy. CertificateStore reads them, and
 * PkcsKeyStore and ResourceResolver read the leaf's key as PEM and DER. Not run, as hidden strings
 * stop them (see README): Pkcs12KeyStore's own PKCS #12 reading and PdfEncryptionHandler
 * (KeyTypeNames, ConstantBytes), certificates through ChoiceDecoder (so PEM certificates in
 * PkcsKeyStore, ResourceLoader, ArchiveReader), ProtocolClient and CertTrustVerifier (class
 * initialization), Attribute (KIND_FOUR) and getEntry's thumbprints. The JDK's results come from
 * its own providers (Robolectric puts Conscrypt first in the shared test JVM).
 */
public class KeyStoreTest {
    static File dir;
    static X509Certificate leaf;
    static X509Certificate ca;
    static byte[] leafKey;

    static void keytool(String... args) throws Exception {
        String[] command = new String[args.length + 1];
        command[0] = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        System.arraycopy(args, 0, command, 1, args.length);
        Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes());
        assertEquals(output, 0, process.waitFor());
    }

    @BeforeClass
    public static void writeStores() throws Exception {
        dir = Files.createTempDirectory("keystores").toFile();
        String[] store = {"-storepass", "changeit", "-storetype", "PKCS12"};
        keytool(cat(new String[] {"-genkeypair", "-alias", "ca", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=Test CA,O=Relay",
                "-ext", "bc:c", "-keystore", "ca.p12"}, store));
        keytool(cat(new String[] {"-genkeypair", "-alias", "leaf", "-keyalg", "EC", "-groupname", "secp256r1", "-dname", "CN=Leaf,O=Relay",
                "-keystore", "leaf.p12"}, store));
        keytool(cat(new String[] {"-certreq", "-alias", "leaf", "-keystore", "leaf.p12", "-file", "leaf.csr"}, store));
        keytool(cat(new String[] {"-gencert", "-alias", "ca", "-keystore", "ca.p12", "-infile", "leaf.csr", "-outfile", "leaf.crt"}, store));
        keytool(cat(new String[] {"-exportcert", "-alias", "ca", "-keystore", "ca.p12", "-file", "ca.crt"}, store));
        keytool(cat(new String[] {"-importcert", "-noprompt", "-alias", "ca", "-file", "ca.crt", "-keystore", "leaf.p12"}, store));
        keytool(cat(new String[] {"-importcert", "-alias", "leaf", "-file", "leaf.crt", "-keystore", "leaf.p12"}, store));
        keytool("-importkeystore", "-srckeystore", "leaf.p12", "-srcstorepass", "changeit", "-destkeystore", "leaf.jks",
                "-deststoretype", "JKS", "-deststorepass", "changeit");
        KeyStore jdk = KeyStore.getInstance("PKCS12", "SUN");
        jdk.load(Files.newInputStream(new File(dir, "leaf.p12").toPath()), "changeit".toCharArray());
        leaf = (X509Certificate) jdk.getCertificate("leaf");
        ca = (X509Certificate) jdk.getCertificate("ca");
        leafKey = jdk.getKey("leaf", "changeit".toCharArray()).getEncoded();
    }

    static String[] cat(String[] a, String[] b) {
        String[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    static byte[] path(String name) {
        return new File(dir, name).getPath().getBytes();
    }

    /** The key signs what the leaf certificate's key verifies (checked by the JDK's SunEC). */
    static void assertLeafKey(PrivateKey key) throws Exception {
        Signature signer = Signature.getInstance("SHA256withECDSA");
        signer.initSign(key);
        signer.update("challenge".getBytes());
        Signature verifier = Signature.getInstance("SHA256withECDSA", "SunEC");
        verifier.initVerify(leaf.getPublicKey());
        verifier.update("challenge".getBytes());
        assertTrue(verifier.verify(signer.sign()));
    }

    static void assertCode(int code, Runnable action) {
        try {
            action.run();
            fail("expected code " + code);
        } catch (CodecException e) {
            assertEquals(e.getMessage(), code, e.code);
        }
    }

    @Test
    public void storesWrittenByTheJdkGiveKeysAndChains() throws Exception {
        CertificateStore pkcs12 = new CertificateStore();
        pkcs12.setKeyEntry(2, path("leaf.p12"), "changeit");
        assertEquals(2, pkcs12.size());
        assertTrue(pkcs12.containsAlias("leaf"));
        assertLeafKey(pkcs12.getPrivateKey("leaf"));
        Certificate[] chain = pkcs12.getCertificateChain("leaf");
        assertArrayEquals(new Certificate[] {leaf, ca}, chain);
        assertEquals(leaf.getPublicKey(), pkcs12.getPublicKey("leaf", null));
        assertEquals(ca.getPublicKey(), pkcs12.getPublicKey("nobody", ca.getEncoded()));

        CertificateStore jks = new CertificateStore();
        jks.setKeyEntry(4, path("leaf.jks"), "changeit");
        assertArrayEquals(chain, jks.getCertificateChain("leaf"));

        // A store given as its data: base64 text (no high bytes) or the bytes themselves.
        byte[] bytes = Files.readAllBytes(new File(dir, "leaf.p12").toPath());
        CertificateStore blob = new CertificateStore();
        blob.setKeyEntry(3, Base64.getEncoder().encode(bytes), "changeit");
        assertLeafKey(blob.getPrivateKey("leaf"));
        blob.setKeyEntry(3, bytes, "changeit");
        assertEquals(leaf, blob.getCertificateChain("leaf")[0]);
    }

    @Test
    public void storeErrors() throws Exception {
        assertCode(271, () -> new CertificateStore().setKeyEntry(2, path("leaf.p12"), "wrong"));
        byte[] bytes = Files.readAllBytes(new File(dir, "leaf.p12").toPath());
        assertCode(271, () -> new CertificateStore().setKeyEntry(3, Arrays.copyOf(bytes, bytes.length / 2), "changeit"));
        assertCode(305, () -> new CertificateStore().setKeyEntry(4, path("missing.jks"), "changeit"));
        CertificateStore store = new CertificateStore();
        store.setKeyEntry(2, path("leaf.p12"), "changeit");
        assertCode(289, () -> store.getPrivateKey("ca"));
        assertCode(289, () -> store.getPrivateKey("nobody"));
        assertFalse(store.containsAlias("nobody"));
    }

    @Test
    public void pemAndDerPrivateKeys() throws Exception {
        String pem = "-----BEGIN PRIVATE KEY-----\r\n" + Base64.getMimeEncoder().encodeToString(leafKey) + "\r\n-----END PRIVATE KEY-----\r\n";
        PkcsKeyStore text = new PkcsKeyStore();
        text.setKeyEntry(7, pem.getBytes(), "");
        assertLeafKey(text.getPrivateKey("*"));
        PkcsKeyStore der = new PkcsKeyStore();
        der.setKeyEntry(7, leafKey, "");
        assertLeafKey(der.getPrivateKey("*"));
        File file = new File(dir, "leaf.key");
        Files.write(file.toPath(), Base64.getEncoder().encode(leafKey));
        PkcsKeyStore fromFile = new PkcsKeyStore();
        fromFile.setKeyEntry(6, file.getPath().getBytes(), "");
        assertLeafKey(fromFile.getPrivateKey("*"));

        // The resolver reads the same PEM into a key entry, which is its primary target.
        ResourceResolver resolver = new ResourceResolver();
        resolver.load(pem.getBytes(), "");
        assertEquals(1, resolver.status);
        assertArrayEquals(leafKey, resolver.getPrimaryTarget().privateKey);
        assertLeafKey(KeyCodec.buildKeyObject(resolver.getPrimaryTarget(), "").state);

        // A public key imports as key material, a certificate's too.
        KeyMessage publicKey = new KeyMessage();
        KeyCodec.importKey(publicKey, Base64.getEncoder().encodeToString(leaf.getPublicKey().getEncoded()));
        assertArrayEquals(leaf.getPublicKey().getEncoded(), publicKey.publicKey);
        KeyMessage fromCertificate = new KeyMessage();
        KeyCodec.importKey(fromCertificate, Base64.getEncoder().encodeToString(leaf.getEncoded()));
        assertArrayEquals(leaf.getPublicKey().getEncoded(), fromCertificate.publicKey);
        assertNull(fromCertificate.privateKey);
    }

    @Test
    public void keyFormatErrors() {
        // A public key is no item of a key store, and a store without a key has no private key.
        assertCode(271, () -> new PkcsKeyStore().setKeyEntry(7, leaf.getPublicKey().getEncoded(), ""));
        assertCode(289, () -> new PkcsKeyStore().getPrivateKey("*"));
        assertCode(202, () -> KeyCodec.importKey(new KeyMessage(), Base64.getEncoder().encodeToString(new byte[] {48, 3, 2, 1, 0})));
        // Cut base64: five characters leave a lone sixth of a byte.
        String cut = Base64.getEncoder().encodeToString(leafKey).substring(0, 41);
        assertCode(502, () -> new PkcsKeyStore().setKeyEntry(7, cut.getBytes(), ""));
        assertCode(271, () -> KeyCodec.buildKeyObject(keyOf(Arrays.copyOf(leafKey, 40)), ""));
    }

    static KeyMessage keyOf(byte[] privateKeyInfo) {
        KeyMessage key = new KeyMessage();
        key.privateKey = privateKeyInfo;
        return key;
    }

    @Test
    public void trustVerification() throws Exception {
        assertTrue(KeyCodec.verifySignature(leaf.getEncoded(), ca.getEncoded()));
        assertTrue(KeyCodec.verifySignature(ca.getEncoded(), ca.getEncoded()));
        // Untrusted: the leaf against an issuer that did not sign it, and a leaf changed after signing.
        assertFalse(KeyCodec.verifySignature(leaf.getEncoded(), leaf.getEncoded()));
        byte[] forged = leaf.getEncoded();
        forged[forged.length - 10] ^= 1;
        assertFalse(KeyCodec.verifySignature(forged, ca.getEncoded()));
        CertProfile profile = new CertProfile();
        profile.setEncoded(ca.getEncoded());
        assertTrue(profile.selfSigned);
        profile.setEncoded(leaf.getEncoded());
        assertFalse(profile.selfSigned);
    }

    /** PKCS #12's key derivation against the JDK's PBE cipher (SHA-1, 64-byte blocks) and PBE MAC (SHA-512, 128). */
    @Test
    public void pkcs12KeyDerivationMatchesTheJdk() throws Exception {
        byte[] salt = {1, 2, 3, 4, 5, 6, 7, 8};
        for (String password : new String[] {"", "password"}) {
            SecretKey secret = SecretKeyFactory.getInstance("PBEWithSHA1AndDESede", "SunJCE").generateSecret(new PBEKeySpec(password.toCharArray()));
            Cipher jdk = Cipher.getInstance("PBEWithSHA1AndDESede", "SunJCE");
            jdk.init(Cipher.ENCRYPT_MODE, secret, new PBEParameterSpec(salt, 2048));
            byte[] sealed = jdk.doFinal("bag contents".getBytes());
            PbeKeyDeriver deriver = new PbeKeyDeriver();
            deriver.salt = salt;
            deriver.hashName = "SHA-1";
            deriver.password = password;
            Cipher des = Cipher.getInstance("DESede/CBC/PKCS5Padding", "SunJCE");
            des.init(Cipher.DECRYPT_MODE, new SecretKeySpec(deriver.deriveKey(2048, 24), "DESede"), new IvParameterSpec(deriver.deriveIv(2048, 8)));
            assertEquals("bag contents", new String(des.doFinal(sealed)));
        }
        Mac jdkMac = Mac.getInstance("HmacPBESHA512", "SunJCE");
        jdkMac.init(SecretKeyFactory.getInstance("PBE", "SunJCE").generateSecret(new PBEKeySpec("pw".toCharArray())), new PBEParameterSpec(salt, 1000));
        PbeKeyDeriver deriver = new PbeKeyDeriver();
        deriver.salt = salt;
        deriver.hashName = "SHA-512";
        deriver.password = "pw";
        Mac mac = Mac.getInstance("HmacSHA512", "SunJCE");
        mac.init(new SecretKeySpec(deriver.derive(3, 1000, 64), "HmacSHA512"));
        assertArrayEquals(jdkMac.doFinal("data".getBytes()), mac.doFinal("data".getBytes()));
    }
}
