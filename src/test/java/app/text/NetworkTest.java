package app.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.Arrays;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;
import org.junit.Test;

/**
 * TLS through TlsSocketFactory against the JDK's server on this machine, the HTTP/2 frames
 * (RFC 9113), TLS record protection and suite names, the digest-auth
 * challenge reader, the proxy credentials, and the socket and file operations of NetworkOperations
 * against a server on this machine.
 */
public class NetworkTest {

    static byte[] bytes(String hex) {
        return DerCoderTest.bytes(hex);
    }

    static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    // --- HTTP/2 frames

    @Test
    public void framesAreWrittenAndReadInTheRfc9113Layout() {
        // DATA with END_STREAM and two bytes of padding on stream 3
        PaddedBlock data = new PaddedBlock();
        data.streamId = 3;
        data.flags = 1;
        data.padLength = 2;
        data.data = ascii("hi");
        assertArrayEquals(bytes("000005 00 09 00000003 02 6869 0000"), data.toBytes());
        PaddedBlock dataIn = new PaddedBlock();
        dataIn.fromBytes(bytes("000005 00 09 80000003 02 6869 0000"));
        assertArrayEquals(ascii("hi"), dataIn.data);
        assertEquals(3, dataIn.streamId); // the reserved bit is ignored
        assertTrue(dataIn.hasEndStream());

        // SETTINGS: only the fields set are sent, in identifier order; unknown identifiers are skipped
        KeyInfoMessage settings = new KeyInfoMessage();
        settings.keyUsage = 65535;
        settings.keySize = 100;
        assertArrayEquals(bytes("00000c 04 00 00000000 0003 00000064 0004 0000ffff"), settings.toBytes());
        KeyInfoMessage settingsIn = new KeyInfoMessage();
        settingsIn.fromBytes(bytes("000012 04 00 00000000 0001 00001000 0099 00000007 0005 00004000"));
        assertEquals(4096, settingsIn.keyVersion);
        assertEquals(16384, settingsIn.keyFlags);
        assertEquals(-1, settingsIn.keyType);

        // PING, WINDOW_UPDATE, RST_STREAM and PRIORITY
        SerializedBytesBlock ping = new SerializedBytesBlock();
        ping.flags = 1;
        ping.serialized = bytes("0102030405060708");
        assertArrayEquals(bytes("000008 06 01 00000000 0102030405060708"), ping.toBytes());
        IntBlockRecord window = new IntBlockRecord();
        window.intValue = 0x10000;
        assertArrayEquals(bytes("000004 08 00 00000000 00010000"), window.toBytes());
        CounterRecord reset = new CounterRecord();
        reset.streamId = 1;
        reset.counter = 8;
        assertArrayEquals(bytes("000004 03 00 00000001 00000008"), reset.toBytes());
        SequencedPacket priority = new SequencedPacket();
        priority.fromBytes(bytes("000005 02 00 00000005 00000003 ff"));
        assertEquals(3, priority.dependency);
        assertEquals(255, priority.weight);

        // GOAWAY, with and without debug data
        VersionedRecord goAway = new VersionedRecord();
        goAway.fromBytes(bytes("00000b 07 00 00000000 00000005 00000002 627965"));
        assertEquals(5, goAway.lastStreamId);
        assertEquals(2, goAway.errorCode);
        assertArrayEquals(ascii("bye"), goAway.debugData);
        goAway.fromBytes(bytes("000008 07 00 00000000 00000001 00000000"));
        assertNull(goAway.debugData);
    }

    @Test
    public void shortOrBadlyPaddedFramesAreRefused() {
        // the header announces 8 bytes of payload, 4 follow
        assertThrows(CodecException.class, () -> new SerializedBytesBlock().fromBytes(bytes("000008 06 00 00000000 01020304")));
        // a PUSH_PROMISE marked padded with an empty payload
        SealedEnvelope promise = new SealedEnvelope(null);
        assertThrows(CodecException.class, () -> promise.fromBytes(bytes("000000 05 08 00000001")));
        // a pad length as long as the DATA payload (the refusal's message is a hidden string)
        DerCoderTest.assertRefused(() -> new PaddedBlock().fromBytes(bytes("000002 00 08 00000001 02 00")));
    }

    // --- TLS through TlsSocketFactory, against the JDK's server on this machine

    /** A server key and self-signed certificate the test makes with the JDK's keytool. */
    static KeyStore serverKeyStore() throws Exception {
        File file = File.createTempFile("server", ".p12");
        file.delete();
        try {
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-keyalg", "RSA", "-keysize", "2048", "-alias", "server", "-dname", "CN=localhost", "-validity", "2",
                    "-storetype", "PKCS12", "-keystore", file.getPath(), "-storepass", "changeit").redirectErrorStream(true).start();
            keytool.getInputStream().readAllBytes();
            assertEquals(0, keytool.waitFor());
            KeyStore store = KeyStore.getInstance("PKCS12", "SUN");
            try (InputStream in = new FileInputStream(file)) {
                store.load(in, "changeit".toCharArray());
            }
            return store;
        } finally {
            file.delete();
        }
    }

    @Test
    public void tlsSocketFactoryRestrictsTheSuitesOfItsSockets() throws Exception {
        // JSSE takes its curves' parameters from the first provider when its classes load. The
        // Robolectric tests put Conscrypt there, which refuses the binary curves and so breaks JSSE
        // for the whole test JVM: it steps aside while this test runs.
        Provider first = Security.getProviders()[0];
        boolean conscrypt = first.getName().equals("Conscrypt");
        if (conscrypt) {
            Security.removeProvider(first.getName());
        }
        try {
            tlsSocketFactoryRestrictsTheSuitesOfItsSocketsWithTheJdksProviders();
        } finally {
            if (conscrypt) {
                Security.insertProviderAt(first, 1);
            }
        }
    }

    void tlsSocketFactoryRestrictsTheSuitesOfItsSocketsWithTheJdksProviders() throws Exception {
        KeyStore store = serverKeyStore();
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keys.init(store, "changeit".toCharArray());
        SSLContext serverContext = SSLContext.getInstance("TLSv1.2", "SunJSSE");
        serverContext.init(keys.getKeyManagers(), null, null);
        KeyStore trusted = KeyStore.getInstance("PKCS12", "SUN");
        trusted.load(null, null);
        trusted.setCertificateEntry("server", store.getCertificate("server"));
        TrustManagerFactory trust = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
        trust.init(trusted);
        SSLContext clientContext = SSLContext.getInstance("TLSv1.2", "SunJSSE");
        clientContext.init(null, trust.getTrustManagers(), null);
        String chosen = "TLS_ECDHE_RSA_WITH_CHACHA20_POLY1305_SHA256";

        try (SSLServerSocket server = (SSLServerSocket) serverContext.getServerSocketFactory()
                .createServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            Thread echo = new Thread(() -> {
                for (int i = 0; i < 2; i++) {
                    try (Socket socket = server.accept()) {
                        byte[] buffer = new byte[64];
                        int read = socket.getInputStream().read(buffer);
                        socket.getOutputStream().write(buffer, 0, read);
                    } catch (Exception expected) {
                        // the second client gives up in the handshake
                    }
                }
            });
            echo.start();
            TlsSocketFactory factory = new TlsSocketFactory(chosen, 0, clientContext.getSocketFactory());
            try (SSLSocket socket = (SSLSocket) factory.createSocket(InetAddress.getLoopbackAddress(), server.getLocalPort())) {
                socket.getOutputStream().write(ascii("ping"));
                byte[] answer = new byte[4];
                new DataInputStream(socket.getInputStream()).readFully(answer);
                assertArrayEquals(ascii("ping"), answer);
                assertEquals(chosen, socket.getSession().getCipherSuite());
            }
            // a suite the server does not run: the handshake fails
            TlsSocketFactory unshared = new TlsSocketFactory("TLS_DHE_DSS_WITH_AES_128_CBC_SHA", 0, clientContext.getSocketFactory());
            try (SSLSocket socket = (SSLSocket) unshared.createSocket(InetAddress.getLoopbackAddress(), server.getLocalPort())) {
                assertThrows(SSLHandshakeException.class, socket::startHandshake);
            }
            echo.join(5000);
        }
        // "*" keeps the delegate's suites
        assertNull(new TlsSocketFactory("*", 0, clientContext.getSocketFactory()).cipherSuites);
    }

    // --- TLS records

    @Test
    public void tlsRecordsAreSealedAndOpenedAsTheJdkDoes() throws Exception {
        byte[] aad = bytes("0000000000000007 17 0303 0005");
        byte[] plain = ascii("hello");
        // AES-128-GCM (RFC 5288): 4 bytes of fixed IV, the sequence number as the explicit nonce
        CipherSuite gcm = CipherSuite.create(CipherSuite.ECDHE_RSA_AES_128_GCM_SHA256, true);
        byte[] key = bytes("000102030405060708090a0b0c0d0e0f");
        gcm.cipherKey = key;
        gcm.iv = bytes("a0a1a2a3");
        byte[] sealed = gcm.process(7, aad, plain);
        assertArrayEquals(bytes("0000000000000007"), Arrays.copyOf(sealed, 8));
        Cipher jdk = Cipher.getInstance("AES/GCM/NoPadding", "SunJCE");
        jdk.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, bytes("a0a1a2a3 0000000000000007")));
        jdk.updateAAD(aad);
        assertArrayEquals(plain, jdk.doFinal(sealed, 8, sealed.length - 8));
        CipherSuite gcmIn = CipherSuite.create(CipherSuite.ECDHE_RSA_AES_128_GCM_SHA256, false);
        gcmIn.cipherKey = key;
        gcmIn.iv = gcm.iv;
        assertArrayEquals(plain, gcmIn.process(7, aad, sealed));
        sealed[10] ^= 1;
        assertThrows(CryptoException.class, () -> gcmIn.process(7, aad, sealed));

        // ChaCha20-Poly1305 (RFC 7905): the 12-byte IV xor the sequence number, no explicit nonce
        CipherSuite chacha = CipherSuite.create(CipherSuite.ECDHE_RSA_CHACHA20_POLY1305_SHA256, true);
        byte[] key32 = Arrays.copyOf(key, 32);
        chacha.cipherKey = key32;
        chacha.iv = bytes("000000000000000000000001");
        byte[] sealedChacha = chacha.process(7, aad, plain);
        jdk = Cipher.getInstance("ChaCha20-Poly1305", "SunJCE");
        jdk.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key32, "ChaCha20"), new IvParameterSpec(bytes("000000000000000000000006")));
        jdk.updateAAD(aad);
        assertArrayEquals(plain, jdk.doFinal(sealedChacha));
        assertThrows(CryptoException.class, () -> CipherSuite.create(0x002F, true));
    }

    @Test
    public void cipherSuiteNamesAreRead() throws Exception {
        CipherSuite suite = CipherSuite.parse("TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384", true);
        assertEquals("ECDHE_RSA", suite.keyExchange);
        assertEquals("AES_256_GCM", suite.cipherName);
        assertEquals(32, suite.keySizeBytes);
        assertEquals("SHA384", suite.hashName());
        assertTrue(suite.isAead());
        CipherSuite cbc = CipherSuite.parse("TLS_RSA_WITH_AES_128_CBC_SHA", true);
        assertFalse(cbc.isAead());
        assertEquals("HmacSHA", cbc.macName());
        assertEquals(20, cbc.macLength());
        // a TLS 1.3 name has no key exchange part
        assertEquals("AES_128_GCM", CipherSuite.parse("TLS_AES_128_GCM_SHA256", true).cipherName);
        // keys under 128 bits: refused in strong mode, and by restrict unless allowed
        CipherSuite des = CipherSuite.parse("SSL_RSA_WITH_DES_CBC_SHA", false);
        assertThrows(CryptoException.class, () -> CipherSuite.parse("SSL_RSA_WITH_DES_CBC_SHA", true));
        assertThrows(CryptoException.class, () -> CipherSuite.restrict(des, false));
        assertEquals(des, CipherSuite.restrict(des, true));
        assertThrows(CryptoException.class, () -> CipherSuite.parse("RSA", false));
    }

    @Test
    public void exportSuiteKeysAreFortyBits() throws Exception {
        CipherSuite rc4 = CipherSuite.parse("TLS_RSA_EXPORT_WITH_RC4_40_MD5", false);
        assertEquals(5, rc4.keySizeBytes);
        assertThrows(CryptoException.class, () -> CipherSuite.restrict(rc4, false));
    }

    // --- authentication headers

    @Test
    public void digestChallengeParametersAreRead() {
        String challenge = "Digest realm=\"http-auth@example.org\", qop=\"auth, auth-int\", algorithm=MD5, "
                + "nonce=\"7ypf/xlj9XXwfDPEoM4URrv/xwf94BcCAzFZH4GiTo0v\", opaque=\"FQhe/qaU925kfnzjCev0ciny7QMkPqMAFRtzCUYo5tdS\"";
        assertEquals("http-auth@example.org", DigestAuthHeader.extractParam(challenge, "realm"));
        // a comma inside quotes does not end the value
        assertEquals("auth, auth-int", DigestAuthHeader.extractParam(challenge, "qop"));
        assertEquals("MD5", DigestAuthHeader.extractParam(challenge, "algorithm"));
        assertEquals("FQhe/qaU925kfnzjCev0ciny7QMkPqMAFRtzCUYo5tdS", DigestAuthHeader.extractParam(challenge, "opaque"));
        // an unquoted value at the end keeps its last character
        assertEquals("MD5", DigestAuthHeader.extractParam("Digest realm=\"r\", algorithm=MD5", "algorithm"));
        assertEquals("", DigestAuthHeader.extractParam(challenge, "stale"));
    }

    @Test
    public void proxyCredentialsMakeTheBasicToken() {
        ProfileSettings settings = new ProfileSettings();
        settings.setName("Aladdin");
        settings.setSecret("open sesame");
        // RFC 7617's example
        assertEquals("QWxhZGRpbjpvcGVuIHNlc2FtZQ==", settings.token);
        settings.setName("");
        settings.setSecret(null);
        assertEquals("", settings.token);
        settings.locked = true;
        // refused while locked (the message is a hidden string)
        DerCoderTest.assertRefused(() -> settings.setName("x"));
        assertEquals("", settings.name);
    }

    // --- sockets and files

    @Test
    public void eachNetworkEngineSendsADatagramToAServerOnThisMachine() throws Exception {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        try (DatagramSocket server = new DatagramSocket(0, loopback)) {
            server.setSoTimeout(5000);
            for (NetworkOperations engine : new NetworkOperations[] {new DefaultNetworkIo(), new NetSocketFactory(), new SocketFactory()}) {
                DatagramSocket client = engine.openDatagramSocket(loopback, 0, true);
                try {
                    assertEquals(engine instanceof SocketFactory, engine.isDatagramBound(client));
                    engine.setReceiveBufferSize(client, 4096);
                    engine.setSendBufferSize(client, 4096);
                    DatagramPacket packet = new DatagramPacket(new byte[0], 0, loopback, server.getLocalPort());
                    engine.setPacketData(packet, ascii("xxhelloxx"), 2, 5);
                    client.send(packet);
                    DatagramPacket in = new DatagramPacket(new byte[64], 64);
                    server.receive(in);
                    assertEquals("hello", new String(in.getData(), 0, in.getLength(), StandardCharsets.US_ASCII));
                    assertEquals(client.getLocalPort(), in.getPort());
                } finally {
                    client.close();
                }
            }
        }
    }

    @Test
    public void randomAccessFilesKeepOnlyTheBytesBeforeTheStart() throws Exception {
        File file = File.createTempFile("archive", ".bin");
        try {
            Files.write(file.toPath(), ascii("0123456789"));
            int backup = DefaultNetworkIo.backupCounter;
            try (RandomAccessFile at4 = new DefaultNetworkIo().openRandomAccessFile(file.getPath(), 4)) {
                assertEquals(4, at4.getFilePointer());
                at4.write(ascii("ab"));
            }
            assertArrayEquals(ascii("0123ab"), Files.readAllBytes(file.toPath()));
            try (RandomAccessFile at0 = new DefaultNetworkIo().openRandomAccessFile(file.getPath(), 0)) {
                assertEquals(0, at0.length());
            }
            // NetSocketFactory sets the length to the start, extending a shorter file
            try (RandomAccessFile at8 = new NetSocketFactory().openRandomAccessFile(file.getPath(), 8)) {
                assertEquals(8, at8.length());
                assertEquals(8, at8.getFilePointer());
            }
            // the copy the cut goes through is gone
            assertFalse(new File(file.getPath() + backup).exists());
        } finally {
            file.delete();
        }
    }
}
