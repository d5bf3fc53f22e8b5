/*
 * Keeps the settings of one client session in public fields, turns them into a key store handle
 * and runs operations guarded by the lock inherited from RuntimeConfig. setMode marks the client
 * busy through state and does the work for modes 2 and 3 outside the lock. It then resets state to
 * zero and rethrows any error stored through setPendingError, so failIfRunning and ensureStopped
 * see a nonzero state only while an operation is in flight. Certificates met in mode 3 go through
 * logTrace to the listener and into logBuffer as tab-separated lines, and cacheHeader builds and
 * caches an encoded name for a subject. execute reads or writes single options by name: a
 * valueless line is a read, and names it does not handle go to RuntimeConfig.
 */
package app.text;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.Vector;

/**
 * Holds key and certificate settings, loads keys through the key store
 * matching the protocol type and reports log messages and certificates
 * to an optional {@link CertVerifier}.
 */
public class ProtocolClient extends RuntimeConfig {
    /**
     * Passed as the log argument of the two level-1 messages that createProtocol sends through
     * logAtLevel.
     */
    public static final String DEFAULT_PROTOCOL_NAME = StringTable.formatTriple3(0, 4, 60);
    /**
     * Zero when idle. setMode sets it to the running mode under the lock and resets it to zero in
     * its finally block, and failIfRunning and ensureStopped test it.
     */
    public int state = 0;
    /**
     * Read by mode 3 of setMode for its certificate chain and by many execute options. With a null
     * session most reads return an empty string and most writes do nothing, while the four
     * attribute options throw.
     */
    public Attribute session = null;
    /**
     * Chooses the key store class in createProtocol and is passed on to setKeyEntry; the default 4
     * always leads to CertificateStore.
     */
    public int protocolType = 4;
    /**
     * Passed unchanged to setKeyEntry. At log level 3 or above, createProtocol also treats its
     * text as a possible file path when building a log message.
     */
    public byte[] keyBytes = EMPTY_BYTES;
    public String target = "";
    /** Diagnostic log buffer for this client session. */
    public StringBuffer logBuffer = null;
    /**
     * execute returns this as a decimal string and sets it with asInt, as it does for flags3,
     * bufferSize, maxRetries and logLevel.
     */
    public int validityDays = 365;
    public int flags3 = 0;
    public int bufferSize = 2048;
    public String address = "";
    /**
     * execute returns this as text, first passing it through encodeWithMode(8, ...) when
     * containsHighBytes reports true.
     */
    public byte[] keyData = EMPTY_BYTES;
    public boolean keepAlive = false;
    public String hostName = "";
    public int maxRetries = 0;
    public String proxy = "";
    public String userAgent = StringTable.formatTriple3(13, 3, 41);
    public String referer = StringTable.formatTriple3(16, 3, 62);
    public boolean verbose = false;
    /**
     * execute stores an empty string in place of a null value for this field and for password.
     * referer, userAgent, address, hostName and proxy take line.value as is.
     */
    public String username = StringTable.formatTriple3(4, 6, 83);
    public String password = StringTable.formatTriple3(10, 3, 110);
    /**
     * Key entries that execute searches by name. Importing removes the first entry whose name
     * matches a fixed string before calling addEntry, and getPrimaryTarget supplies the key for
     * the export option.
     */
    public ResourceResolver cookies = new ResourceResolver();
    /**
     * logAtLevel drops any message whose level is above this value, so the default 1 passes only
     * level-1 messages. At 3 or more, createProtocol also logs the key bytes.
     */
    public int logLevel = 1;
    /** Listener that receives log messages and certificates. */
    public CertVerifier listener = null;

    /**
     * Constructor.
     *
     * @param listener used as the listener if it is a {@link CertVerifier}
     * @param lock     the synchronization lock
     */
    public ProtocolClient(Object listener, Object lock) {
        // The synchronized blocks below lock on this.lock, which is inherited from RuntimeConfig,
        // so every client built with the same lock object serializes its state changes with the
        // others.
        super(lock);
        new Vector<>();
        // A listener that is not a CertVerifier is ignored and leaves listener null, which turns off
        // all reporting.
        if (listener instanceof CertVerifier) {
            this.listener = (CertVerifier)listener;
        }
    }

    /**
     * Creates the key store handle matching the protocol type and passes
     * it the key bytes and the target.
     */
    public final KeyStoreHandle createProtocol() {
        // The protocol type is rendered through KeyCodec.errorMessage, and then the target is
        // appended. With logLevel 0 or below, nothing is sent.
        logAtLevel(1, new StringBuilder().append(StringTable.formatTriple3(60, 40, 46)).append(KeyCodec.errorMessage(this.protocolType)).append(StringTable.formatTriple3(100, 11, 111)).append(this.target).toString(), DEFAULT_PROTOCOL_NAME);
        // bArr is used only for logging. The key store later receives this.keyBytes, so a file
        // read here does not change what setKeyEntry gets.
        byte[] bArr = this.keyBytes;
        String strFormatTriple3 = StringTable.formatTriple3(111, 14, 13);
        if (this.logLevel >= 3) {
            // The key bytes are turned into a string, and if that string names an existing file,
            // the file contents replace them for the log message.
            if (new File(HexUtil.newStringDefault(bArr)).exists()) {
                bArr = KeyCodec.readFileBytes(HexUtil.newStringDefault(bArr));
            }
            byte[] bArrProcessRangeFlag = bArr;
            // When containsHighBytes reports true, the whole array goes through processRangeFlag,
            // and the log line is built from that converted copy.
            if (HexUtil.containsHighBytes(bArr)) {
                bArrProcessRangeFlag = HexUtil.processRangeFlag(1, bArr, 0, bArr.length, false);
            }
            logAtLevel(3, new StringBuilder().append(strFormatTriple3).append(StringTable.formatTriple3(421, 3, 96)).append(HexUtil.newStringDefault(bArrProcessRangeFlag)).toString(), StringTable.formatTriple3(424, 17, 33));
        }
        KeyStoreHandle pkcsKeyStore = null;
        // Types 11 and 12 use ResourceLoader. Types 4 and 5, or any other type while
        // RuntimeConfig.allowed is true, use CertificateStore. With allowed false, types 2 and 3
        // use Pkcs12KeyStore, other types below 6 such as 0, 1 or negatives throw, and 6 or more
        // use PkcsKeyStore; for example, type 7 gives PkcsKeyStore.
        if (this.protocolType != 11 && this.protocolType != 12) {
            if (!RuntimeConfig.allowed && this.protocolType != 5 && this.protocolType != 4) {
                if (this.protocolType == 3 || this.protocolType == 2) {
                    pkcsKeyStore = new Pkcs12KeyStore();
                } else {
                    if (this.protocolType < 6) {
                        throw new CodecException(271, StringTable.formatTriple3(125, 25, 27));
                    }
                    pkcsKeyStore = new PkcsKeyStore();
                }
            } else {
                pkcsKeyStore = new CertificateStore();
            }
        } else {
            pkcsKeyStore = new ResourceLoader();
        }
        // Whichever class was picked receives the same three values. A CodecException thrown above
        // leaves no handle and skips the closing log message.
        pkcsKeyStore.setKeyEntry(this.protocolType, this.keyBytes, this.target);
        logAtLevel(1, StringTable.formatTriple3(150, 37, 29), DEFAULT_PROTOCOL_NAME);
        return pkcsKeyStore;
    }

    /**
     * Builds a DER-encoded name from the comma-separated key=value list in
     * {@code subject}, caches it in the listener and appends the entry to the
     * log buffer.
     */
    public void cacheHeader(byte[] encodedCert, String subject, String issuer, String serialNumber,
            boolean hasKey) {
        // With no listener nothing is cached, and only the log line at the end is appended.
        if (listener != null) {
            // The listener must be a CertTrustVerifier here. Any other CertVerifier causes a
            // ClassCastException.
            CertTrustVerifier verifierListener = (CertTrustVerifier) listener;

            // The cache is keyed by the raw subject, so a string that is already cached is not
            // encoded again. The log line at the end is still appended every time.
            if (!verifierListener.cacheMap.containsKey(subject)) {
                Map<String, byte[]> map = verifierListener.cacheMap;
                // dERValue collects one SET for each parsed pair, and its tag becomes SEQUENCE
                // after the loop.
                DerNode dERValue = new DerNode();
                StringBuffer stringBuffer = new StringBuffer();
                StringBuffer stringBuffer2 = new StringBuffer();
                int i = 1;
                int i2 = 0;
                int i3 = 0;
                // Parses subject as comma-separated key=value pairs with a small state machine: i
                // is set while a key is being read, i2 while inside double quotes, and i3 when a
                // pair is complete. Spaces are dropped from keys but kept in values, and a comma
                // inside quotes stays part of the value. For example, CN=a, O="x,y" yields the
                // pairs (CN, a) and (O, x,y). A trailing key with no '=' is never flushed and is
                // dropped, and an empty subject produces an empty sequence.
                for (int i4 = 0; i4 < subject.length(); i4++) {
                    char cCharAt = subject.charAt(i4);
                    if (i != 0) {
                        if (cCharAt == '=') {
                            i = 0;
                        } else if (cCharAt != ' ') {
                            stringBuffer.append(cCharAt);
                        }
                    } else {
                        if (i2 != 0) {
                            if (cCharAt == '\"') {
                                i2 = 0;
                            } else {
                                stringBuffer2.append(cCharAt);
                            }
                        } else if (cCharAt == '\"') {
                            i2 = 1;
                        } else if (cCharAt == ',') {
                            i = 1;
                            i3 = 1;
                        } else {
                            stringBuffer2.append(cCharAt);
                        }
                        // Flushing on the last character closes the final pair, which has no comma
                        // after it; this also holds when the value ends with a closing quote.
                        if (i4 == subject.length() - 1) {
                            i3 = 1;
                        }
                        if (i3 != 0) {
                            String string = stringBuffer.toString();
                            String string2 = stringBuffer2.toString();
                            DerNode dERValue2 = new DerNode();
                            // issuerMap turns a key alias into the name passed to writeOid2, and
                            // keys without an entry are used as written. The tag choice on the
                            // next line compares against this translated name.
                            String str6 = (String) verifierListener.issuerMap.get(string);
                            if (str6 != null) {
                                string = str6;
                            }
                            dERValue2.writeOid2(string);
                            // The string tag depends on the translated key. The three names in the
                            // first group get 19, the four in the second group get 22, and every
                            // other key gets 12; in DER these are the PrintableString, IA5String
                            // and UTF8String tags.
                            dERValue2.writeTagged(HexUtil.stringToBytes(string2), (string.equals(CertTrustVerifier.dnAliasThree) || string.equals(CertTrustVerifier.dnAliasTwo) || string.equals(CertTrustVerifier.rootIssuerAlias)) ? 19 : (string.equals(CertTrustVerifier.anyIssuerName) || string.equals(CertTrustVerifier.anyIssuerAlias) || string.equals(CertTrustVerifier.defaultIssuerName) || string.equals(CertTrustVerifier.rootIssuerName)) ? 22 : 12);
                            dERValue2.setSequenceTag();
                            new Vector();
                            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                            try {
                                // A nonzero tag is written as a header in front of the pair's
                                // content; with a zero tag the content is copied without a header.
                                if (dERValue2.tag != 0) {
                                    DerNode.writeTagAndLength(byteArrayOutputStream, dERValue2.tag, dERValue2.encodeOut.size());
                                }
                                byteArrayOutputStream.write(dERValue2.encodeOut.toByteArray());
                            } catch (IOException e) {
                                // OutputStream.write(byte[]) is declared to throw IOException, so
                                // the call must be wrapped even though it targets an in-memory
                                // stream.
                                throw new CodecException(e);
                            }
                            try {
                                // Each pair is wrapped in a SET (tag 49) and appended to the outer
                                // node in input order, so a subject with two pairs yields two
                                // SETs.
                                DerNode.writeTagAndLength(dERValue.encodeOut, 49, byteArrayOutputStream.size());
                                dERValue.encodeOut.write(byteArrayOutputStream.toByteArray());
                            } catch (IOException e2) {
                                throw new CodecException(e2);
                            }
                            // Both buffers and the flag are cleared so the next pair starts empty;
                            // the comma that triggered the flush has already switched back to
                            // reading a key.
                            stringBuffer2.setLength(0);
                            stringBuffer.setLength(0);
                            i3 = 0;
                        }
                    }
                }
                // 48 is the DER SEQUENCE tag, so the cached value is a SEQUENCE of single-pair
                // SETs.
                dERValue.tag = 48;
                // The entry is stored under the unparsed subject, so two spellings of one name,
                // such as CN=a and " CN=a", become separate entries.
                map.put(subject, dERValue.getEncoded());
                // This happens only on the first sighting of a subject. The certificate is decoded
                // and added to the static trustedIssuers, which is shared by every
                // CertTrustVerifier.
                if (verifierListener.loadingIssuers) {
                    CertTrustVerifier.trustedIssuers.add(KeyCodec.loadCertificate(encodedCert));
                }
            }

        }

        this.logBuffer.append(new StringBuilder().append(subject).append("\t").append(issuer).append("\t").append(serialNumber).append("\t").append(hasKey).append(LineEndings.computeLineSeparator()).toString());
    }

    /**
     * Records an error if an operation of this client is still running.
     */
    public void failIfRunning() {
        synchronized (this.lock) {
            if (this.state != 0) {
                // Nothing is thrown here. The error is stored and surfaces at the next
                // rethrowPending, such as the one at the end of the running setMode call.
                setPendingError(new CodecException(301, StringTable.formatTriple3(19, 12, 62)));
            }
        }
    }

    /**
     * Throws if an operation of this client is running, otherwise rethrows
     * any pending error.
     */
    public final void ensureStopped() {
        synchronized (this.lock) {
            // setMode calls this while already holding the same lock, which Java's reentrant
            // monitors allow.
            if (this.state != 0) {
                throw new CodecException(143, StringTable.formatTriple3(31, 29, 66));
            }
            // Reached only when idle, so an error stored by failIfRunning or by an earlier
            // operation is thrown here before a new operation starts.
            rethrowPending();
        }
    }

    /**
     * Runs an operation. Mode 0 only checks that nothing is running, mode 2
     * loads the key through the matching key store, mode 3 reports the
     * certificate chain of the session, and modes 1 and 4 fail. Errors are
     * recorded and rethrown after the session and state are restored.
     *
     * @param mode the operation to run
     */
    public void setMode(int mode) {
        // Mode 0 starts nothing. If an operation is running, the error it records is thrown by
        // that operation when it finishes.
        if (mode == 0) {
            failIfRunning();
            return;
        }
        // Checking and setting state under one lock stops two threads from both starting an
        // operation.
        synchronized (this.lock) {
            ensureStopped();
            this.state = mode;
        }
        // The session is captured before the work and written back in the finally block, so the
        // field holds this same value afterwards even if it changed during the operation.
        Attribute attribute2 = this.session;
        try {
            try {
                // Modes 1 and 4 always fail. Any mode other than 0 through 4 does nothing and just
                // restores state.
                if (mode == 4 || mode == 1) {
                    throw new CodecException(702, StringTable.formatTriple3(310, 27, 1));
                }
                if (mode == 2) {
                    KeyStoreHandle keyStoreHandleCreateProtocol = createProtocol();
                    try {
                        // load receives this client itself. Any failure is rethrown as code 274
                        // with the cause's message appended.
                        keyStoreHandleCreateProtocol.load(this);
                    } catch (Exception e2) {
                        throw new CodecException(274, new StringBuilder().append(StringTable.formatTriple3(187, 29, 54)).append(CodecException.messageOf(e2)).toString());
                    }
                } else if (mode == 3) {
                    if (attribute2 == null) {
                        throw new CodecException(274, StringTable.formatTriple3(216, 64, 108));
                    }
                    Certificate[] certificateChain;
                    try {
                        certificateChain = attribute2.getCertificateChain();
                    } catch (Exception e2) {
                        throw new CodecException(274, new StringBuilder().append(StringTable.formatTriple3(280, 30, 115)).append(CodecException.messageOf(e2)).toString());
                    }
                    // Only X509Certificate entries are reported, and others are skipped. logTrace
                    // receives the subject name, then the issuer name, then the serial number in
                    // hexadecimal (255 becomes ff), with zero for both flags.
                    for (int i = 0; i < certificateChain.length; i++) {
                        if (certificateChain[i] instanceof X509Certificate) {
                            X509Certificate x509Certificate = (X509Certificate) certificateChain[i];
                            logTrace(x509Certificate.getEncoded(), x509Certificate.getSubjectDN().getName(), x509Certificate.getIssuerDN().getName(), x509Certificate.getSerialNumber().toString(16), 0, 0);
                        }
                    }
                }
            } catch (Exception e) {
                // Errors are stored rather than thrown so that the finally block can reset state
                // first; its rethrowPending then throws them.
                setPendingError(e);
            }
        } finally {
            synchronized (this.lock) {
                this.session = attribute2;
                this.state = 0;
                rethrowPending();
            }
        }
    }

    /**
     * Passes a certificate to the listener and appends its names, serial
     * number and the two flag values to the log buffer.
     */
    public void logTrace(byte[] encodedCert, String issuerDesc, String subjectDesc, String keyUsage, int keyType, int extendedKeyUsage) {
        // The listener call and the log append run under the lock, so other locked code sees them
        // as one step.
        synchronized (this.lock) {
            if (listener != null) {
                CertTrustVerifier verifierListener = (CertTrustVerifier) listener;
                verifierListener.verifyCertificate(encodedCert, issuerDesc, subjectDesc, keyUsage, keyType, extendedKeyUsage);
            }
            // The two int flags are written in hexadecimal, so 160 appears as a0.
            this.logBuffer.append(new StringBuilder().append(issuerDesc).append("\t").append(subjectDesc).append("\t").append(keyUsage).append("\t").append(Integer.toHexString(keyType)).append("\t").append(Integer.toHexString(extendedKeyUsage)).append(LineEndings.computeLineSeparator()).toString());
        }
    }

    /**
     * Forwards a message to the listener's onEvent when level is at most logLevel, first dropping
     * one trailing CRLF. For example, with logLevel 1 a level-3 message is ignored, and a level-1
     * message "done\r\n" is sent as "done".
     */
    public void logAtLevel(int level, String message, String log) {
        if (level <= this.logLevel) {
            String strSubstring = message;
            if (message.endsWith("\r\n")) {
                strSubstring = message.substring(0, message.length() - 2);
            }
            if (listener != null) {
                ((CertTrustVerifier) listener).onEvent(level, strSubstring, log);
            }
        }
    }

    /**
     * Returns the option named by the line when it has no value, otherwise
     * sets it; other options go to the superclass.
     */
    @Override // app.text.RuntimeConfig
    public String execute(ConfigLine line) throws CodecException {
        // Returned after every successful write and by reads that have nothing to report.
        String found = "";

        // This first option can only be read. A line with a value falls through to the final
        // return and changes nothing.
        if (line.matchesName(StringTable.formatTriple3(2258, 16, 79))) {
            if (line.valueless) {
                if (session == null) {
                    return "";
                }
                return session.profile == null ? "" : session.profile.description;
            }
        } else if (line.matchesName(StringTable.formatTriple3(2274, 16, 104))) {
            if (line.valueless) {
                // Integers are returned in decimal by appending them to an empty string.
                return new StringBuilder().append("").append(validityDays).toString();
            }
            validityDays = line.asInt();
            return found;
        } else if (line.matchesName(StringTable.formatTriple3(2290, 18, 101))) {
            if (line.valueless) {
                return new StringBuilder().append("").append(flags3).toString();
            }
            flags3 = line.asInt();
            return found;
        } else if (line.matchesName(StringTable.formatTriple3(2308, 13, 127))) {
            if (line.valueless) {
                return new StringBuilder().append("").append(bufferSize).toString();
            }
            bufferSize = line.asInt();
            return found;
        } else if (line.matchesName(StringTable.formatTriple3(2321, 22, 18))) {
            if (line.valueless) {
                return username;
            }
            username = line.value == null ? "" : line.value;
            return found;
        } else if (line.matchesName(StringTable.formatTriple3(2343, 22, 101))) {
            if (line.valueless) {
                return password;
            }
            password = line.value == null ? "" : line.value;
            return found;
        } else if (line.matchesName(StringTable.formatTriple3(2365, 9, 114))) {
            if (line.valueless) {
                return new StringBuilder().append("").append(KeyCodec.counter).toString();
            }
            // KeyCodec.counter is static, so setting it affects every client.
            KeyCodec.counter = line.asInt();
            return found;
        } else if (line.matchesName(StringTable.formatTriple3(2374, 14, 108))) {
            // Reads use getKeyUsage, and writes go to setPathLength. With no session a read gives
            // "0" and a write is ignored.
            if (line.valueless) {
                return session == null ? "0" : new StringBuilder().append("").append(session.getKeyUsage()).toString();
            }
            if (session != null) {
                // initialized is forced to true for the call and restored in the finally block, so
                // the session keeps its earlier value even if setPathLength throws.
                boolean initialized = session.initialized;
            try {
                session.initialized = true;
                session.setPathLength(line.asInt());
            } finally {
                session.initialized = initialized;
            }
        }
            return found;
        } else if (line.matchesName(StringTable.formatTriple3(2388, 9, 110))) {
            // Works like the option above, but the value is text: reads go through usageToString,
            // and writes go through parseKeyUsage before setPathLength.
            if (line.valueless) {
                return session == null ? "" : KeyCodec.usageToString(session.getKeyUsage());
            }
            if (session != null) {
                boolean initialized2 = session.initialized;
            try {
                session.initialized = true;
                String value = line.value;
                if (!session.initialized) {
                    throw new CodecException(202, StringTable.lookupTriple(1109, 58, 16));
                }
                session.setPathLength(KeyCodec.parseKeyUsage(value));
            } finally {
                session.initialized = initialized2;
            }
        }
            return found;
        } else if (line.matchesName(StringTable.formatTriple3(2397, 15, 68))) {
            // getTextValue and importFromText exchange the session as text, with the same save and
            // restore of initialized around the import.
            if (line.valueless) {
                return session == null ? "" : session.getTextValue();
            }
            if (session != null) {
                boolean initialized3 = session.initialized;
            try {
                session.initialized = true;
                session.importFromText(line.value);
            } finally {
                session.initialized = initialized3;
            }
        }
            return found;
        } else if (line.matchesName(StringTable.formatTriple3(2412, 20, 124)) && line.valueless) {
            if (session != null) return HexUtil.encodeToString(session.getRawPayload());
        } else if (line.matchesName(StringTable.formatTriple3(2432, 15, 17)) && line.valueless) {
            // Gives "true" only when a session with a profile exists and that profile is marked
            // self-signed, and "false" otherwise.
            return new StringBuilder().append("").append(session != null && session.profile != null && session.profile.selfSigned).toString();
        } else if (line.matchesName(StringTable.formatTriple3(2447, 23, 124))) {
            if (line.valueless) {
                return referer;
            }
            referer = line.value;
            return found;
        } else if (line.matchesName(StringTable.formatTriple3(2470, 12, 23))) {
            if (line.valueless) {
                return userAgent;
            }
            userAgent = line.value;
            return found;
        } else if (line.matchesName(StringTable.formatTriple3(2482, 11, 1))) {
            if (line.valueless) {
                return address;
            }
            address = line.value;
            return found;
        } else if (line.matchesName(StringTable.formatTriple3(2493, 12, 30)) && line.valueless) {
            byte[] keyData = this.keyData;
            if (HexUtil.containsHighBytes(keyData)) {
                keyData = HexUtil.encodeWithMode(8, keyData);
            }
            return HexUtil.newStringDefault(keyData);
        } else if (line.matchesName(StringTable.formatTriple3(2505, 9, 10)) && line.valueless) {
            // Returns the same text from keyData as the option just above.
            byte[] keyData2 = this.keyData;
            if (HexUtil.containsHighBytes(keyData2)) {
                keyData2 = HexUtil.encodeWithMode(8, keyData2);
            }
            return HexUtil.newStringDefault(keyData2);
        } else if (line.matchesName(StringTable.formatTriple3(2514, 12, 4))) {
            if (line.valueless) {
                // Each of these four attribute options reads through one StringTable call and
                // writes through another, and a write with no session throws code 202.
                return session != null ? (String) session.getAttributeTable().get(StringTable.formatTriple3(2526, 9, 48)) : "";
            }
            if (session != null) {
                session.getAttributeTable().put(StringTable.formatTriple3(2604, 9, 63), line.value);
            } else {
                throw new CodecException(202, StringTable.formatTriple3(2535, 69, 73));
            }
        } else if (line.matchesName(StringTable.formatTriple3(2613, 8, 101))) {
            if (line.valueless) {
                return session != null ? (String) session.getAttributeTable().get(StringTable.formatTriple3(2621, 9, 103)) : "";
            }
            if (session != null) {
                session.getAttributeTable().put(StringTable.formatTriple3(2699, 9, 37), line.value);
            } else {
                throw new CodecException(202, StringTable.formatTriple3(2630, 69, 126));
            }
        } else if (line.matchesName(StringTable.formatTriple3(2708, 9, 50))) {
            if (line.valueless) {
                return session != null ? (String) session.getAttributeTable().get(StringTable.formatTriple3(2717, 13, 87)) : "";
            }
            if (session != null) {
                session.getAttributeTable().put(StringTable.formatTriple3(2799, 13, 30), line.value);
            } else {
                throw new CodecException(202, StringTable.formatTriple3(2730, 69, 84));
            }
        } else if (line.matchesName(StringTable.formatTriple3(2812, 6, 109))) {
            if (line.valueless) {
                return session != null ? (String) session.getAttributeTable().get(StringTable.formatTriple3(2818, 9, 122)) : "";
            }
            if (session != null) {
                session.getAttributeTable().put(StringTable.formatTriple3(2896, 9, 91), line.value);
            } else {
                throw new CodecException(202, StringTable.formatTriple3(2827, 69, 120));
            }
        } else if (line.matchesName(StringTable.formatTriple3(2905, 12, 56))) {
            if (line.valueless) {
                return new StringBuilder().append("").append(verbose).toString();
            }
            verbose = line.asBoolean();
            return found;
        } else if (line.matchesName(StringTable.formatTriple3(2917, 16, 99)) && line.valueless) {
            // Valueless only, and always answers with the empty string.
            return found;
        } else if (line.matchesName(StringTable.formatTriple3(2933, 6, 88))) {
            if (line.valueless) {
                String lookupName = StringTable.formatTriple3(2939, 6, 15);
                KeyMessage match = null;
                // A linear search for the first entry whose key has a fixed name, skipping entries
                // with a null key. If nothing matches, the empty string is returned.
                for (int i = 0; i < cookies.entries.size(); i++) {
                    KeyMessage message = ((ProviderSet) cookies.entries.get(i)).key;
                    if (message != null && message.getName().equals(lookupName)) {
                        match = message;
                        break;
                    }
                }
                return match != null ? KeyCodec.encodeKeyMessage(match) : found;
            }
            // The new key is parsed and checked for key material first, so a bad value throws code
            // 202 before any existing entry is removed.
            KeyMessage keyMessageImportKey = new KeyMessage();
            try {
                KeyCodec.importKey(keyMessageImportKey, line.value);
            } catch (Exception e3) {
                throw new CodecException(202, new StringBuilder().append(StringTable.formatTriple3(2945, 16, 33)).append(CodecException.messageOf(e3)).toString());
            }
            if (!keyMessageImportKey.hasKeyMaterial()) {
                throw new CodecException(202, StringTable.formatTriple3(2961, 41, 69));
            }
            // Drop the first entry that has the same name before adding the new key
            String replacedName = StringTable.formatTriple3(3002, 6, 56);
            for (int i = 0; i < cookies.entries.size(); i++) {
                KeyMessage message = ((ProviderSet) cookies.entries.get(i)).key;
                if (message != null && message.getName().equals(replacedName)) {
                    cookies.entries.removeElementAt(i);
                    break;
                }
            }
            // The new key gets a fixed attribute before addEntry; this attribute's name comes from
            // joinInts rather than formatTriple3.
            keyMessageImportKey.attributes.put(StringTable.joinInts(21039, 12, 79), StringTable.formatTriple3(3008, 6, 40));
            cookies.addEntry(keyMessageImportKey);
            return found;
        } else if (line.matchesName(StringTable.formatTriple3(3014, 10, 22)) && line.valueless) {
            // Exports the primary target as its private key, a CRLF and its public key. With no
            // target, or a target without key material, it returns the empty string.
            if (cookies.getPrimaryTarget() == null || !cookies.getPrimaryTarget().hasKeyMaterial()) return found;
            return new StringBuilder().append("").append(KeyCodec.encodePrivateKey(cookies.getPrimaryTarget(), "")).append("\r\n").append(KeyCodec.encodePublicKey(cookies.getPrimaryTarget())).toString();
        } else if (line.matchesName(StringTable.formatTriple3(3024, 22, 124))) {
            if (line.valueless) {
                return hostName;
            }
            hostName = line.value;
            return found;
        } else if (line.matchesName(StringTable.formatTriple3(3046, 17, 88))) {
            if (line.valueless) {
                return new StringBuilder().append("").append(maxRetries).toString();
            }
            maxRetries = line.asInt();
            return found;
        } else if (line.matchesName(StringTable.formatTriple3(3063, 23, 44))) {
            if (line.valueless) {
                return proxy;
            }
            proxy = line.value;
            return found;
        } else if (line.matchesName(StringTable.formatTriple3(3086, 8, 50))) {
            if (line.valueless) {
                return new StringBuilder().append("").append(logLevel).toString();
            }
            // Takes effect on the next logAtLevel call, including the level-3 key logging in
            // createProtocol.
            logLevel = line.asInt();
            return found;
        } else if (line.matchesName(StringTable.formatTriple3(3094, 18, 125))) {
            if (line.valueless) {
                return new StringBuilder().append("").append(keepAlive).toString();
            }
            keepAlive = line.asBoolean();
            return found;
        } else if (line.matchesName(StringTable.formatTriple3(3112, 13, 76)) && line.valueless) {
            // Like the other valueless-only reads, this falls through to the final empty return
            // when there is no session.
            if (session != null) return session.getThumbprint();
        } else if (line.matchesName(StringTable.formatTriple3(3125, 22, 67)) && line.valueless) {
            if (session != null) return session.getCommonName();
        } else {
            // Names not handled here go to RuntimeConfig, and its result is returned unchanged.
            return super.execute(line);
        }
        // Reached when a read-only option has nothing to read or is given a value, and after the
        // attribute writes succeed.
        return found;
    }

}
