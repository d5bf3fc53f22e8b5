package app.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Test;

/**
 * Stage 5: the HTTP/2 frames (RFC 9113), the digest-auth challenge reader, the proxy credentials,
 * and the socket and file operations of NetworkOperations against a server on this machine.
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
        data.payload2 = ascii("hi");
        assertArrayEquals(bytes("000005 00 09 00000003 02 6869 0000"), data.toBytes());
        PaddedBlock dataIn = new PaddedBlock();
        dataIn.fromBytes(bytes("000005 00 09 80000003 02 6869 0000"));
        assertArrayEquals(ascii("hi"), dataIn.payload2);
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
        assertEquals(3, priority.sequenceNumber);
        assertEquals(255, priority.messageType);

        // GOAWAY, with and without debug data
        VersionedRecord goAway = new VersionedRecord();
        goAway.fromBytes(bytes("00000b 07 00 00000000 00000005 00000002 627965"));
        assertEquals(5, goAway.version);
        assertEquals(2, goAway.flags6);
        assertArrayEquals(ascii("bye"), goAway.payload6);
        goAway.fromBytes(bytes("000008 07 00 00000000 00000001 00000000"));
        assertNull(goAway.payload6);
    }

    @Test
    public void shortOrBadlyPaddedFramesAreRefused() {
        // the header announces 8 bytes of payload, 4 follow
        assertThrows(CodecException.class, () -> new SerializedBytesBlock().fromBytes(bytes("000008 06 00 00000000 01020304")));
        // a pad length as long as the DATA payload (the refusal's message is a hidden string)
        DerCoderTest.assertRefused(() -> new PaddedBlock().fromBytes(bytes("000002 00 08 00000001 02 00")));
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
