package app.text;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.Hashtable;
import java.util.Vector;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The TLS engine of a SocketConnection (TLS 1.2, RFC 5246), client side: ECDHE over X25519
 * (RFC 8422, RFC 7748) signed with the server's RSA key (PKCS #1 v1.5 with SHA-256 or SHA-384),
 * AES-GCM or ChaCha20-Poly1305 records (CipherSuite), the extended master secret (RFC 7627), and
 * the abbreviated handshake when the server resumes the session this engine kept from its last
 * full handshake. The connection hands it what it reads (processInbound) and what the host writes
 * (pushApplicationData); the engine writes records through the connection's writeCounted and
 * delivers the application data it opens to the connection's reader. The server's chain must
 * lead to a certificate that the platform's default trust manager trusts; its host name is not
 * checked, as the connection hands the engine none (peerName stays blank). A server role
 * (handshakeState 2) has no certificate to present, so it refuses a ClientHello.
 */
public class HandshakeProtocol {
    static final int CHANGE_CIPHER_SPEC = 20;
    static final int ALERT = 21;
    static final int HANDSHAKE = 22;
    static final int APPLICATION_DATA = 23;
    static final int VERSION = 0x0303;
    /** handshakeState: 1 ClientHello sent, 2 server role waiting, 3 to 5 the server's first flight, 6 and 7 its Finished. */
    static final int ESTABLISHED = 10;
    static final int CLOSED = 20;

    public SocketConnection compressor;
    /** What the host reads through SocketConnection.getProperties: Protocol, CipherSuite, PeerCertificate. */
    public Hashtable connectionInfo = new Hashtable();
    /** The write state, in force once this side's ChangeCipherSpec is out; null writes in the clear. */
    public CipherState currentState;
    /** The read state, made with the keys and in force once the peer's ChangeCipherSpec arrives. */
    public CipherState pendingState;
    public CipherState nextWrite;
    public boolean readActive;
    public int handshakeState;
    public boolean isClient = true;
    /** The server's host name, sent as server_name (RFC 6066) when it is not an address. */
    public String peerName = "";

    public ByteBuilder records = new ByteBuilder();
    public ByteBuilder messages = new ByteBuilder();
    public ByteBuilder transcript = new ByteBuilder();
    /** Application data written before the handshake finished. */
    public ByteBuilder waiting = new ByteBuilder();
    public byte[] clientRandom;
    public byte[] serverRandom;
    public byte[] keyShare;
    public byte[] serverShare;
    public RsaEngine serverKey;
    public byte[] peerCertificate;
    /** The last full handshake's session, offered again by resumeSession. */
    public byte[] sessionId = RuntimeConfig.EMPTY_BYTES;
    public byte[] masterSecret;
    public int suiteId;
    public boolean extendedMasterSecret;
    public boolean certificateRequested;

    /** Starts a handshake: a ClientHello offering the kept session, if any. */
    public void resumeSession() throws CryptoException {
        records.clear();
        messages.clear();
        transcript.clear();
        readActive = false;
        certificateRequested = false;
        clientRandom = DigestRegistry.newRandomBytes(32);
        keyShare = DigestRegistry.newRandomBytes(32);
        DerReader hello = new DerReader();
        hello.writeUShort(VERSION);
        hello.append(clientRandom);
        byte[] offered = masterSecret != null ? sessionId : RuntimeConfig.EMPTY_BYTES;
        hello.writeUByte(offered.length);
        hello.append(offered);
        hello.writeUShort(CipherSuite.OFFERED.length * 2);
        for (int id : CipherSuite.OFFERED) {
            hello.writeUShort(id);
        }
        hello.writeUShort(0x0100); // one compression method: none
        DerReader ext = new DerReader();
        if (peerName.matches(".*[A-Za-z].*") && peerName.indexOf(':') < 0) {
            byte[] name = HexUtil.getBytesUtf8(peerName);
            ext.writeUShort(0);
            ext.writeUShort(name.length + 5);
            ext.writeUShort(name.length + 3);
            ext.writeUByte(0);
            ext.writeUShort(name.length);
            ext.append(name);
        }
        // supported_groups x25519, ec_point_formats uncompressed, signature_algorithms
        // rsa_pkcs1_sha256 and rsa_pkcs1_sha384, extended_master_secret, renegotiation_info
        ext.append(HexUtil.parseHex("000a00040002001d" + "000b00020100" + "000d0006000404010501" + "00170000" + "ff01000100"));
        hello.writeUShort(ext.size);
        hello.append(ext.toByteArray());
        handshakeState = 1;
        sendHandshake(1, hello.toByteArray());
    }

    /** Takes bytes read from the socket; whole records are opened and handled. */
    public void processInbound(byte[] data, int offset, int length) {
        records.appendBytes(data, offset, offset + length);
        while (records.length >= 5) {
            byte[] header = records.copyRange(0, 5);
            int size = HexUtil.readInt(header, 3, 2);
            if (size > 16384 + 2048) {
                throw fail(22, "Record too long: " + size);
            }
            if (records.length < 5 + size) {
                break;
            }
            byte[] fragment = records.copyRange(5, 5 + size);
            records.removeRange(0, 5 + size);
            int type = header[0] & 0xFF;
            if (readActive) {
                CipherSuite suite = pendingState.stream;
                int plainLength = size - suite.explicitNonceLength() - 16;
                if (plainLength < 0) {
                    throw fail(20, "Bad record MAC");
                }
                try {
                    pendingState.stream.process(pendingState.sequence, recordAad(pendingState.nextSequence(), type, plainLength), fragment);
                } catch (CryptoException e) {
                    throw fail(20, e.getMessage());
                }
                fragment = pendingState.stream.output;
            }
            handleRecord(type, fragment);
        }
    }

    /** Sends application data, or keeps it until the handshake is done. */
    public void pushApplicationData(byte[] data, int start, int length, int mode) {
        if (handshakeState == CLOSED) {
            throw new CodecException(13003, "The TLS connection is closed");
        }
        if (handshakeState != ESTABLISHED) {
            waiting.appendBytes(data, start, start + length);
            return;
        }
        writeRecord(APPLICATION_DATA, HexUtil.subArray(data, start, length));
    }

    public void sendAlert(int level, int description) {
        writeRecord(ALERT, new byte[] {(byte) level, (byte) description});
    }

    /** Ends the handshake after a local failure: a fatal internal_error alert, if it can still go out. */
    public void handleFailure(Exception e) {
        if (handshakeState != CLOSED) {
            try {
                sendAlert(2, 80);
            } catch (Exception ignored) {
                // the connection is failing anyway
            }
            handshakeState = CLOSED;
        }
    }

    // --- records

    public void handleRecord(int type, byte[] fragment) {
        if (type == CHANGE_CIPHER_SPEC) {
            if (handshakeState != 6 && handshakeState != 7 || pendingState == null) {
                throw fail(10, "Unexpected ChangeCipherSpec");
            }
            readActive = true;
        } else if (type == ALERT) {
            if (fragment.length < 2) {
                throw fail(50, "Short alert");
            }
            if (fragment[1] == 0) {
                if (handshakeState != CLOSED) {
                    sendAlert(1, 0);
                    handshakeState = CLOSED;
                }
            } else if (fragment[0] == 2) {
                handshakeState = CLOSED;
                throw new CodecException(13003, "TLS alert " + (fragment[1] & 0xFF) + " from the peer");
            }
        } else if (type == HANDSHAKE) {
            messages.appendAll(fragment);
            while (messages.length >= 4) {
                int size = HexUtil.readInt(messages.copyRange(1, 4), 0, 3);
                if (messages.length < 4 + size) {
                    break;
                }
                byte[] message = messages.copyRange(0, 4 + size);
                messages.removeRange(0, 4 + size);
                handleMessage(message[0] & 0xFF, message);
            }
        } else if (type == APPLICATION_DATA) {
            if (handshakeState != ESTABLISHED) {
                throw fail(10, "Application data before the handshake finished");
            }
            if (fragment.length > 0) {
                if (compressor.connectThread != null) {
                    compressor.connectThread.deliver(fragment, false);
                } else {
                    compressor.onLine(fragment, false);
                }
            }
        } else {
            throw fail(10, "Unknown record type " + type);
        }
    }

    public void writeRecord(int type, byte[] data) {
        int offset = 0;
        do {
            int length = Math.min(16384, data.length - offset);
            byte[] fragment = HexUtil.subArray(data, offset, length);
            offset += length;
            if (currentState != null) {
                try {
                    currentState.stream.process(currentState.sequence, recordAad(currentState.nextSequence(), type, length), fragment);
                } catch (CryptoException e) {
                    throw new CodecException(e);
                }
                fragment = currentState.getOutput();
            }
            DerReader record = new DerReader();
            record.writeUByte(type);
            record.writeUShort(VERSION);
            record.writeUShort(fragment.length);
            record.append(fragment);
            byte[] bytes = record.toByteArray();
            compressor.writeCounted(bytes, 0, bytes.length, 1, bytes.length);
        } while (offset < data.length);
    }

    static byte[] recordAad(long sequence, int type, int length) {
        DerReader aad = new DerReader();
        aad.writeLong(sequence);
        aad.writeUByte(type);
        aad.writeUShort(VERSION);
        aad.writeUShort(length);
        return aad.toByteArray();
    }

    // --- handshake messages

    public void sendHandshake(int type, byte[] body) {
        DerReader message = new DerReader();
        message.writeUByte(type);
        message.writeUInt24(body.length);
        message.append(body);
        byte[] bytes = message.toByteArray();
        transcript.appendAll(bytes);
        writeRecord(HANDSHAKE, bytes);
    }

    public void handleMessage(int type, byte[] message) {
        if (type == 0) {
            return; // HelloRequest: this engine does not renegotiate
        }
        DerReader in = new DerReader(message);
        in.skip(4);
        try {
            if (type == 1 && handshakeState == 2) {
                throw fail(40, "No server certificate to answer a ClientHello with");
            } else if (type == 2 && handshakeState == 1) {
                transcript.appendAll(message);
                serverHello(in);
            } else if (type == 11 && handshakeState == 3) {
                transcript.appendAll(message);
                in.skip(3);
                peerCertificate = in.readBytes(in.readUInt24());
                CertificateFactory factory = CertificateFactory.getInstance("X.509");
                X509Certificate certificate = (X509Certificate) factory
                    .generateCertificate(new ByteArrayInputStream(peerCertificate));
                Vector chain = new Vector();
                chain.add(certificate);
                while (in.remaining() > 0) {
                    chain.add(factory.generateCertificate(new ByteArrayInputStream(in.readBytes(in.readUInt24()))));
                }
                TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trust.init((KeyStore) null);
                ((X509TrustManager) trust.getTrustManagers()[0])
                    .checkServerTrusted((X509Certificate[]) chain.toArray(new X509Certificate[0]), "ECDHE_RSA");
                if (!(certificate.getPublicKey() instanceof RSAPublicKey)) {
                    throw fail(43, "The server's key is not an RSA key");
                }
                RSAPublicKey key = (RSAPublicKey) certificate.getPublicKey();
                serverKey = new RsaEngine();
                serverKey.modulus = key.getModulus();
                serverKey.publicExponent = key.getPublicExponent();
                serverKey.size = key.getModulus().bitLength();
                handshakeState = 4;
            } else if (type == 12 && handshakeState == 4) {
                transcript.appendAll(message);
                serverKeyExchange(in, message);
                handshakeState = 5;
            } else if (type == 13 && handshakeState == 5) {
                transcript.appendAll(message);
                certificateRequested = true;
            } else if (type == 14 && handshakeState == 5) {
                transcript.appendAll(message);
                clientKeyExchange();
                handshakeState = 6;
            } else if (type == 20 && (handshakeState == 6 || handshakeState == 7) && readActive) {
                byte[] expected = prf(masterSecret, "server finished", transcriptHash(), 12);
                if (!HexUtil.bytesEqual(expected, in.readRest())) {
                    throw fail(51, "The server's Finished does not match");
                }
                transcript.appendAll(message);
                if (handshakeState == 7) {
                    changeCipherSpec();
                }
                established();
            } else {
                throw fail(10, "Unexpected handshake message " + type + " in state " + handshakeState);
            }
        } catch (CodecException e) {
            throw e;
        } catch (Exception e) {
            throw fail(40, "Handshake failed: " + e);
        }
    }

    public void serverHello(DerReader in) throws CryptoException {
        if (in.readShort() != VERSION) {
            throw fail(70, "The server does not speak TLS 1.2");
        }
        serverRandom = in.readBytes(32);
        byte[] id = in.readBytes(in.readByte() & 0xFF);
        int suite = in.readShort() & 0xFFFF;
        boolean offered = false;
        for (int candidate : CipherSuite.OFFERED) {
            offered |= candidate == suite;
        }
        if (!offered || in.readByte() != 0) {
            throw fail(47, "The server chose a cipher suite or compression not offered");
        }
        boolean ems = false;
        if (in.remaining() >= 2) {
            DerReader ext = new DerReader(in.readBytes(in.readShort() & 0xFFFF));
            while (ext.remaining() >= 4) {
                int extType = ext.readShort() & 0xFFFF;
                ext.readBytes(ext.readShort() & 0xFFFF);
                ems |= extType == 23;
            }
        }
        if (masterSecret != null && id.length > 0 && HexUtil.bytesEqual(id, sessionId) && suite == suiteId) {
            // the server resumes: its ChangeCipherSpec and Finished come next
            deriveKeys();
            handshakeState = 7;
            return;
        }
        sessionId = id;
        suiteId = suite;
        masterSecret = null;
        extendedMasterSecret = ems;
        handshakeState = 3;
    }

    public void serverKeyExchange(DerReader in, byte[] message) throws CryptoException {
        int start = in.position;
        if (in.readByte() != 3 || in.readShort() != 0x001D) {
            throw fail(47, "The server's key share is not on X25519");
        }
        serverShare = in.readBytes(in.readByte() & 0xFF);
        if (serverShare.length != 32) {
            throw fail(47, "Bad X25519 key share");
        }
        byte[] params = HexUtil.subArray(message, start, in.position - start);
        int scheme = in.readShort() & 0xFFFF;
        byte[] signature = in.readBytes(in.readShort() & 0xFFFF);
        BlockCipher digest = scheme == 0x0401 ? new Sha256Digest() : scheme == 0x0501 ? new HashState384() : null;
        if (digest == null) {
            throw fail(47, "Signature scheme not offered: " + HexUtil.toHex(scheme));
        }
        byte[] signed = HexUtil.concat(HexUtil.concat(clientRandom, serverRandom), params);
        digest.update(signed, 0, signed.length);
        byte[] info = HexUtil.concat(scheme == 0x0401 ? RsaEngine.DER_SHA256 : RsaEngine.DER_SHA384, digest.doFinal());
        byte[] expected = new byte[serverKey.size / 8 + (serverKey.size % 8 == 0 ? 0 : 1)];
        expected[1] = 1;
        for (int i = 2; i < expected.length - info.length - 1; i++) {
            expected[i] = (byte) 0xFF;
        }
        System.arraycopy(info, 0, expected, expected.length - info.length, info.length);
        if (signature.length != expected.length || !HexUtil.bytesEqual(expected, serverKey.applyPublic(signature))) {
            throw fail(51, "The server's key exchange signature does not verify");
        }
    }

    /** After ServerHelloDone: the client's flight, keys, ChangeCipherSpec and Finished. */
    public void clientKeyExchange() throws CryptoException {
        if (certificateRequested) {
            sendHandshake(11, new byte[3]); // no client certificate
        }
        byte[] base = new byte[32];
        base[0] = 9;
        byte[] share = new byte[32];
        KeyMath.scalarMult25519(keyShare, base, share);
        sendHandshake(16, HexUtil.concat(new byte[] {32}, share));
        byte[] premaster = new byte[32];
        KeyMath.scalarMult25519(keyShare, serverShare, premaster);
        if (HexUtil.bytesEqual(premaster, new byte[32])) {
            throw fail(47, "The server's key share gives no secret");
        }
        masterSecret = extendedMasterSecret
            ? prf(premaster, "extended master secret", transcriptHash(), 48)
            : prf(premaster, "master secret", HexUtil.concat(clientRandom, serverRandom), 48);
        deriveKeys();
        changeCipherSpec();
    }

    public void deriveKeys() throws CryptoException {
        CipherSuite layout = CipherSuite.create(suiteId, true);
        int keyLength = layout.keySizeBytes;
        int ivLength = layout.ivLength();
        byte[] block = prf(masterSecret, "key expansion", HexUtil.concat(serverRandom, clientRandom), 2 * (keyLength + ivLength));
        nextWrite = newState(true, HexUtil.subArray(block, 0, keyLength), HexUtil.subArray(block, 2 * keyLength, ivLength));
        pendingState = newState(false, HexUtil.subArray(block, keyLength, keyLength),
            HexUtil.subArray(block, 2 * keyLength + ivLength, ivLength));
        readActive = false;
    }

    CipherState newState(boolean encrypt, byte[] key, byte[] iv) throws CryptoException {
        CipherState state = new CipherState();
        state.encrypt = encrypt;
        state.mode = suiteId;
        try {
            state.init(suiteId);
        } catch (CryptoException e) {
            throw e;
        } catch (Exception e) {
            throw new CryptoException(e.getMessage());
        }
        state.setKey(key);
        state.stream.iv = iv;
        return state;
    }

    /** This side's ChangeCipherSpec and Finished; the write state takes over between them. */
    public void changeCipherSpec() throws CryptoException {
        writeRecord(CHANGE_CIPHER_SPEC, new byte[] {1});
        currentState = nextWrite;
        sendHandshake(20, prf(masterSecret, "client finished", transcriptHash(), 12));
    }

    public void established() {
        handshakeState = ESTABLISHED;
        connectionInfo.put("Protocol", "TLSv1.2");
        connectionInfo.put("CipherSuite", currentState.stream.name);
        if (peerCertificate != null) {
            connectionInfo.put("PeerCertificate", peerCertificate);
        }
        if (waiting.length > 0) {
            byte[] data = waiting.toByteArray();
            waiting.clear();
            writeRecord(APPLICATION_DATA, data);
        }
    }

    /** Sends a fatal alert, if it can still go out, and gives the error to throw. */
    public CodecException fail(int description, String message) {
        if (handshakeState != CLOSED) {
            try {
                sendAlert(2, description);
            } catch (Exception ignored) {
                // the error below is what the caller sees
            }
            handshakeState = CLOSED;
        }
        return new CodecException(13003, message);
    }

    // --- the suite's hash: transcript, HMAC and the TLS 1.2 PRF (RFC 5246 section 5)

    BlockCipher newDigest() {
        return suiteId == CipherSuite.ECDHE_RSA_AES_256_GCM_SHA384 ? new HashState384() : new Sha256Digest();
    }

    byte[] transcriptHash() throws CryptoException {
        BlockCipher digest = newDigest();
        digest.update(transcript.buffer, 0, transcript.length);
        return digest.doFinal();
    }

    byte[] hmac(byte[] key, byte[] data) throws CryptoException {
        int blockSize = suiteId == CipherSuite.ECDHE_RSA_AES_256_GCM_SHA384 ? 128 : 64;
        if (key.length > blockSize) {
            BlockCipher digest = newDigest();
            digest.update(key, 0, key.length);
            key = digest.doFinal();
        }
        byte[] inner = new byte[blockSize];
        byte[] outer = new byte[blockSize];
        for (int i = 0; i < blockSize; i++) {
            byte k = i < key.length ? key[i] : 0;
            inner[i] = (byte) (k ^ 0x36);
            outer[i] = (byte) (k ^ 0x5C);
        }
        BlockCipher digest = newDigest();
        digest.update(inner, 0, blockSize);
        digest.update(data, 0, data.length);
        byte[] innerHash = digest.doFinal();
        digest = newDigest();
        digest.update(outer, 0, blockSize);
        digest.update(innerHash, 0, innerHash.length);
        return digest.doFinal();
    }

    public byte[] prf(byte[] secret, String label, byte[] seed, int length) throws CryptoException {
        byte[] labelSeed = HexUtil.concat(HexUtil.getBytesUtf8(label), seed);
        ByteBuilder out = new ByteBuilder();
        byte[] a = labelSeed;
        while (out.length < length) {
            a = hmac(secret, a);
            out.appendAll(hmac(secret, HexUtil.concat(a, labelSeed)));
        }
        return out.copyRange(0, length);
    }
}
