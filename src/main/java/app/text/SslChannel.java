package app.text;

import android.content.Context;

import com.nsoftware.ipworks3ds.sdk.exception.SDKRuntimeException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECPublicKey;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TooManyListenersException;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.HttpsURLConnection;

/**
 * The 3-D Secure channel behind a SecureClient: its "name=value" options, the directory server's
 * id, key and CA certificates, the device entries it sends, and the fields of the ACS's last
 * challenge response. What its callers set and ask for by name (the device data, the ephemeral
 * public key, the time left, the digest, the last error) it matches through the same hidden
 * lookups they use. start() runs one challenge round with the ACS. The runtime licence is checked
 * when the channel is made and a refused one throws.
 */
public class SslChannel {
    public static final String VERSION = "2.2.0";

    /** The fields of the last challenge response (CRes). */
    public static class Response {
        public ConfigLine headerText = new ConfigLine("");
        public ConfigLine infoText = new ConfigLine("");
        public ConfigLine warningFlag = new ConfigLine("");
        public ConfigLine infoLabel = new ConfigLine("");
        public ConfigLine continueButtonText = new ConfigLine("");
        public ConfigLine submitButtonText = new ConfigLine("");
        public ConfigLine resendButtonText = new ConfigLine("");
        public ConfigLine whyInfoText = new ConfigLine("");
        public ConfigLine expandableInfoText = new ConfigLine("");
        public ConfigLine statusText = new ConfigLine("");
        public ConfigLine htmlText = new ConfigLine("");
        public List<String> choices = new ArrayList<>();
        public boolean finished = false;
    }

    /** The transaction's ids, the issuer and scheme image addresses, and the OOB app text. */
    public static class Connection {
        public final AtomicReference<String> hostName = new AtomicReference<>("");
        public final AtomicReference<String> serverName = new AtomicReference<>("");
        public final AtomicReference<String> userName = new AtomicReference<>("");
        public final AtomicReference<String> agent = new AtomicReference<>("");
        public final AtomicReference<String> primaryLocal = new AtomicReference<>("");
        public final AtomicReference<String> secondaryLocal = new AtomicReference<>("");
        public final AtomicReference<String> fallbackLocal = new AtomicReference<>("");
        public final AtomicReference<String> proxyHost = new AtomicReference<>("");
        public final AtomicReference<String> primaryRemote = new AtomicReference<>("");
        public final AtomicReference<String> secondaryRemote = new AtomicReference<>("");
        public final AtomicReference<String> fallbackRemote = new AtomicReference<>("");

        public String agentName() {
            return agent.get();
        }
    }

    public final Response response = new Response();
    public final Connection connection = new Connection();
    public final Map<String, String> options = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    public final List<ProtocolHolder> details = new ArrayList<>();
    public final AccountInfo accountInfo = new AccountInfo(new ArrayList(), false);
    public EventHandler listener;
    public String serverKeyId = "";
    public ProtocolHolder serverKey;
    public boolean sandbox;
    public boolean debug;
    public String category = "";
    public String language = "";

    /** This transaction's: the SDK's ephemeral key pair (P-256), the ACS address and the agreed key. */
    public BufferQueue keyPair;
    public String acsUrl = "";
    public byte[] sessionKey;
    public int counter;
    /** When the challenge times out (0: no timeout set yet). */
    public long deadline;
    /** The ACS UI type of the last response, the keys of its choices, and this round's requests. */
    public String uiType = "";
    public final List<String> choiceKeys = new ArrayList<>();
    public boolean resend;
    public String cancel = "";
    /** The last error message's code, description and detail. */
    public String errorCode = "";
    public String errorDescription = "";
    public String errorDetail = "";

    public SslChannel(Context context, String license) {
        int code = checkLicense(license);
        if (code != 0) {
            throw new SDKRuntimeException("The runtime licence is refused (code " + code + ")");
        }
    }

    /**
     * The licence is a serial followed by its 12-character key. 0 when the key matches the serial
     * and the serial has not expired, else LicenseKeyUtil's code (1 for a missing licence).
     */
    public static int checkLicense(String license) {
        if (license == null || license.length() <= 12) {
            return 1;
        }
        int split = license.length() - 12;
        byte[] serial = LicenseKeyUtil.stringToBytes(license.substring(0, split) + "\0");
        byte[] entered = LicenseKeyUtil.stringToBytes(license.substring(split) + "\0");
        int code = LicenseKeyUtil.validateKey(serial.clone(), new byte[0], entered, "REPLACE_WITH_KEY".getBytes());
        return code != 0 ? code : LicenseKeyUtil.checkExpiry(serial);
    }

    /**
     * "name=value" sets an option and returns ""; a bare "name" returns its value, "" if unset.
     * The names callers ask the channel to work out, or that start() acts on, are matched first.
     */
    public String processCommand(String command) throws ErrorCodeException {
        ConfigLine line = new ConfigLine(command);
        if (line.name.length() == 0) {
            throw new ErrorCodeException(new CodecException(101, "Empty command"));
        }
        try {
            String digestName = IntFormatter.decodeTextC(364, 20, 111);
            if (command.startsWith(digestName)) {
                return digest(command.substring(digestName.length()));
            }
            String timeoutName = IntFormatter.decodeTextB(207, 14, 105);
            if (command.startsWith(timeoutName)) {
                deadline = System.currentTimeMillis() + 60000L * Integer.parseInt(command.substring(timeoutName.length()).trim());
            }
            if (command.equals(IntFormatter.decodeTextD(114, 21, 82))) {
                resend = true;
            }
            if (command.equals(IntFormatter.decodeTextD(180, 33, 40))) {
                // its value, else 01: the cardholder cancelled
                cancel = line.value.length() > 0 ? line.value : "01";
            }
            if (line.valueless) {
                if (line.matchesName(IntFormatter.decodeTextB(16, 10, 88))) {
                    return deviceData();
                }
                if (line.matchesName(IntFormatter.decodeTextB(26, 21, 80))) {
                    BufferQueue publicKey = new BufferQueue();
                    publicKey.loadFrom(ephemeralKey().params, false);
                    ByteSink jwk = new ByteSink();
                    CryptoParams.writeKeyParams(publicKey, jwk);
                    return jwk.getText();
                }
                if (line.matchesName(IntFormatter.decodeTextC(196, 22, 50)) || line.matchesName(IntFormatter.decodeTextD(317, 22, 32))) {
                    return deadline == 0 ? "" : "" + Math.max(0, (deadline - System.currentTimeMillis()) / 1000);
                }
                if (line.matchesName(IntFormatter.decodeTextD(339, 9, 101))) {
                    return errorCode;
                }
                if (line.matchesName(IntFormatter.decodeTextD(348, 16, 32))) {
                    return errorDescription;
                }
                if (line.matchesName(IntFormatter.decodeTextD(364, 11, 2))) {
                    return errorDetail;
                }
                // the reference number and the other settings as the configuration gives them
                return option(command);
            }
        } catch (CodecException e) {
            throw new ErrorCodeException(e);
        }
        options.put(line.name, line.value);
        return "";
    }

    /** The value set for the name a caller's "name=" text names, "" if unset. */
    public String option(String name) {
        String value = options.get(new ConfigLine(name).name);
        return value == null ? "" : value;
    }

    /** The hex digest (CipherSession's default digest) of text. */
    public static String digest(String text) {
        byte[] hash = new CipherSession(null, new Object()).transform(text.getBytes(StandardCharsets.UTF_8), true);
        ByteSink hex = new ByteSink();
        hex.appendHex(hash, 0, hash.length);
        return hex.getText();
    }

    /**
     * The device entries (the account info) as JSON, sealed as a JWE for the directory server's key:
     * ECDH-ES for an EC key, else RSA-OAEP-256; the entries without a value are the warnings.
     */
    public String deviceData() {
        if (serverKey == null) {
            throw new CodecException(110, "No key for directory server " + serverKeyId);
        }
        JsonStreamer json = new JsonStreamer(null, new Object());
        json.beginObject();
        json.writeNamedValue("DV", "1.0", 2);
        json.writeName("DD");
        json.beginObject();
        for (CloneableHolder entry : accountInfo) {
            if (entry.inner.getPassword().length() > 0) {
                json.writeNamedValue(entry.inner.getUsername(), entry.inner.getPassword(), 2);
            }
        }
        json.endObject();
        json.writeName("SW");
        json.beginArray();
        for (CloneableHolder entry : accountInfo) {
            if (entry.inner.getPassword().length() == 0) {
                json.writeValue(entry.inner.getUsername(), 2);
            }
        }
        json.endArray();
        json.endObject();
        X509Certificate certificate = serverKey.config.store.getCertificate();
        CipherRunner jwe = new CipherRunner(null, new Object());
        jwe.setCipherType(certificate != null && certificate.getPublicKey() instanceof ECPublicKey ? 7 : 2);
        jwe.setMode(0);
        jwe.key = serverKey.config;
        return seal(jwe, json.getOutput());
    }

    /** The transaction's ephemeral key pair, made on first use (P-256: curve index 0). */
    public BufferQueue ephemeralKey() {
        if (keyPair == null) {
            StreamTask task = new StreamTask(null, new Object());
            task.engine.resetState();
            task.engine.setBufferSize(0);
            BufferQueue pair = new BufferQueue();
            try {
                pair.loadFrom(task.engine.readRecord(true), true);
            } catch (CryptoException e) {
                throw new CodecException(e);
            }
            keyPair = pair;
        }
        return keyPair;
    }

    public void sendCommand(String command) throws ErrorCodeException {
        processCommand(command);
    }

    public void setServerKey(String directoryServerId) {
        serverKeyId = directoryServerId == null ? "" : directoryServerId;
    }

    public List<ProtocolHolder> getDetails() {
        return details;
    }

    public void applyConfig(ProtocolHolder key) {
        serverKey = key;
    }

    public void setListener(EventHandler handler) throws TooManyListenersException {
        if (listener != null && listener != handler) {
            throw new TooManyListenersException();
        }
        listener = handler;
    }

    public void setSandbox(boolean active) throws ErrorCodeException {
        sandbox = active;
    }

    public void setDebug(boolean enabled) throws ErrorCodeException {
        debug = enabled;
    }

    public void setCategory(String answer) {
        category = answer;
    }

    public void setLanguage(String sdkTransactionId) throws ErrorCodeException {
        language = sdkTransactionId;
    }

    /**
     * One challenge round: on the first, checks the ACS signed content and agrees the key with the
     * ACS; then sends the challenge request with this round's answer and reads the response. The
     * ids and signed content come as options, or from the server's auth response the challenge
     * session took. Codes above 1000 are the protocol errors (1000 and the 3-D Secure error code):
     * 1402 when the time is up, 1302 when the signed content or the response does not check out,
     * 1405 when the ACS can't be reached.
     */
    public void start() throws ErrorCodeException {
        errorCode = "";
        errorDescription = "";
        errorDetail = "";
        try {
            long left = deadline == 0 ? 0 : deadline - System.currentTimeMillis();
            if (deadline != 0 && left <= 0) {
                throw new CodecException(1402, "The challenge timed out");
            }
            ChallengeSession session = ThreeDsServiceImpl.INSTANCE2.getSession().challengeSession;
            String auth = session == null || session.creq == null ? "" : session.creq;
            String acsTransId = argument(IntFormatter.decodeTextB(153, 17, 102), auth, "acsTransID");
            String serverTransId = argument(IntFormatter.decodeTextB(170, 20, 72), auth, "threeDSServerTransID");
            if (sessionKey == null) {
                openSignedContent(argument(IntFormatter.decodeTextB(190, 17, 108), auth, "acsSignedContent"));
            }
            CipherRunner jwe = new CipherRunner(null, new Object());
            jwe.setCipherType(6);
            jwe.setMode(0);
            jwe.data.append(sessionKey);
            RecordBuilder.addFieldTo(jwe.headers, "kid", acsTransId, 2);
            String answer = post(acsUrl, seal(jwe, challengeRequest(acsTransId, serverTransId)), left).trim();
            boolean sealed = !answer.startsWith("{");
            readResponse(sealed ? open(answer) : answer, sealed, session);
        } catch (SocketTimeoutException e) {
            throw new ErrorCodeException(new CodecException(e, 1402, "The ACS did not answer in time"));
        } catch (IOException e) {
            throw new ErrorCodeException(new CodecException(e, 1405, "The ACS can't be reached: " + e.getMessage()));
        } catch (CodecException e) {
            throw new ErrorCodeException(e);
        } finally {
            category = "";
            resend = false;
            cancel = "";
        }
    }

    /** The option a caller set by name, else the value of the server's auth response (JSON). */
    public String argument(String name, String auth, String authName) {
        String value = option(name);
        return value.length() > 0 || auth.length() == 0 ? value : value(read(auth), authName);
    }

    /**
     * Checks the ACS signed content (a JWS: its certificate chain against the directory server's CA
     * certificates, then its signature), takes the ACS address and ephemeral key from it and agrees
     * the key: ECDH-ES with the SDK's ephemeral key, then the Concat KDF (its default digest, 256
     * bits) with no algorithm id or party U info and the reference number as party V info.
     */
    public void openSignedContent(String signedContent) {
        StreamSession2 jws = new StreamSession2(null, new Object());
        for (ProtocolHolder ca : details) {
            jws.buffers.state.entries.add(ca.config);
        }
        jws.inputBuffer.setText(signedContent);
        try {
            jws.process();
        } catch (CodecException e) {
            throw new CodecException(e, 1302, "The ACS signed content does not verify: " + e.getMessage());
        }
        JsonStreamer content = read(new String(jws.outputBuffer.toByteArray(), StandardCharsets.UTF_8));
        BufferQueue acsKey = new BufferQueue();
        CryptoParams.writeNamedParams(value(content, "acsEphemPubKey"), acsKey);
        StreamTask task = new StreamTask(null, new Object());
        task.inputQueue = ephemeralKey();
        task.outputQueue = acsKey;
        task.pumpInput();
        KeyParams peer = new KeyParams();
        peer.copyFrom(acsKey.params, false);
        byte[] none = new byte[4];
        byte[] reference = option(IntFormatter.decodeTextB(47, 18, 103)).getBytes(StandardCharsets.UTF_8);
        byte[] partyV = new byte[4 + reference.length];
        CipherRunner.writeIntBigEndian(reference.length, partyV, 0);
        System.arraycopy(reference, 0, partyV, 4, reference.length);
        byte[] bits = new byte[4];
        CipherRunner.writeIntBigEndian(256, bits, 0);
        try {
            sessionKey = task.engine.deriveKeyBlock(peer, "", none, none, partyV, bits, new byte[0]);
        } catch (CryptoException e) {
            throw new CodecException(e);
        }
        acsUrl = value(content, "acsURL");
    }

    /** The challenge request (CReq) of this round: the answer, an OOB continue, a resend or a cancel. */
    public String challengeRequest(String acsTransId, String serverTransId) {
        JsonStreamer json = new JsonStreamer(null, new Object());
        json.beginObject();
        json.writeNamedValue("threeDSServerTransID", serverTransId, 2);
        json.writeNamedValue("acsTransID", acsTransId, 2);
        json.writeNamedValue("messageType", "CReq", 2);
        json.writeNamedValue("messageVersion", option(IntFormatter.decodeTextB(0, 16, 112)), 2);
        json.writeNamedValue("sdkTransID", connection.agent.get(), 2);
        json.writeNamedValue("sdkCounterStoA", String.format("%03d", counter++), 2);
        String appUrl = option(IntFormatter.decodeTextB(138, 15, 74));
        if (appUrl.length() > 0) {
            json.writeNamedValue("threeDSRequestorAppURL", appUrl, 2);
        }
        if (cancel.length() > 0) {
            json.writeNamedValue("challengeCancel", cancel, 2);
        } else if (resend) {
            json.writeNamedValue("resendChallenge", "Y", 2);
        } else if (sandbox) {
            json.writeNamedValue("oobContinue", "true", 4);
        } else if (category.length() > 0) {
            String entry = category;
            if ("02".equals(uiType) || "03".equals(uiType)) {
                // the chosen label (a multi-select's labels, comma-separated) goes as its key
                StringBuilder keys = new StringBuilder();
                for (String label : "03".equals(uiType) ? category.split(",") : new String[] {category}) {
                    int index = response.choices.indexOf(label);
                    if (index >= 0) {
                        keys.append(keys.length() > 0 ? "," : "").append(choiceKeys.get(index));
                    }
                }
                entry = keys.toString();
            }
            json.writeNamedValue("05".equals(uiType) ? "challengeHTMLDataEntry" : "challengeDataEntry", entry, 2);
        }
        if (connection.serverName.get().length() > 0) {
            json.writeNamedValue("whitelistingDataEntry", debug ? "Y" : "N", 2);
        }
        json.endObject();
        return json.getOutput();
    }

    /** Text sealed as a compact JWE by the runner's algorithm and key. */
    public static String seal(CipherRunner jwe, String text) {
        jwe.setInput(text.getBytes(StandardCharsets.UTF_8));
        jwe.run();
        return jwe.getOutput();
    }

    /** The response opened with the agreed key (dir, A128CBC-HS256 only). */
    public String open(String text) {
        CipherRunner jwe = new CipherRunner(null, new Object());
        jwe.setCipherType(6);
        jwe.setMode(0);
        jwe.strictMode = true;
        jwe.data.append(sessionKey);
        try {
            jwe.parseScript(text, jwe.context);
            jwe.openStreams();
            try {
                jwe.writeOutput(jwe.context);
            } finally {
                jwe.closeStreams();
            }
        } catch (CodecException e) {
            throw new CodecException(e, 1302, "The challenge response does not open: " + e.getMessage());
        }
        return new String(jwe.output.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * Posts body to the ACS over HTTPS: the TLS socket comes from TlsSocketFactory over the
     * platform's, which checks the server's certificate chain, and the connection checks the host
     * name against it.
     */
    public static String post(String url, String body, long timeoutMillis) throws IOException {
        URLConnection link = new URL(url).openConnection();
        if (!(link instanceof HttpsURLConnection)) {
            throw new IOException("Not an HTTPS address: " + url);
        }
        HttpsURLConnection https = (HttpsURLConnection) link;
        https.setSSLSocketFactory(new TlsSocketFactory("*", 0, null));
        https.setConnectTimeout((int) timeoutMillis);
        https.setReadTimeout((int) timeoutMillis);
        https.setDoOutput(true);
        https.setRequestProperty("Content-Type", "application/jose; charset=UTF-8");
        try {
            try (OutputStream out = https.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            if (https.getResponseCode() != 200) {
                throw new IOException("HTTP " + https.getResponseCode() + " " + https.getResponseMessage());
            }
            ByteSink answer = new ByteSink();
            try (InputStream in = https.getInputStream()) {
                IntFormatter.readStreamChunks(in, answer);
            }
            return new String(answer.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            https.disconnect();
        }
    }

    /**
     * Reads a challenge response (CRes, only sealed) into the response, the connection's texts and
     * image addresses, the choices and the challenge session; an error message (Erro) becomes the
     * last error and is thrown.
     */
    public void readResponse(String text, boolean sealed, ChallengeSession session) {
        JsonStreamer cres = read(text);
        String type = value(cres, "messageType");
        if ("Erro".equals(type)) {
            errorCode = value(cres, "errorCode");
            errorDescription = value(cres, "errorDescription");
            errorDetail = value(cres, "errorDetail");
            throw new CodecException(errorCode.matches("[0-9]{3}") ? 1000 + Integer.parseInt(errorCode) : 1101, errorDescription);
        }
        if (!sealed || !"CRes".equals(type)) {
            throw new CodecException(1101, "Not a challenge response: " + type);
        }
        uiType = value(cres, "acsUiType");
        response.headerText.value = value(cres, "challengeInfoHeader");
        response.infoText.value = value(cres, "challengeInfoText");
        response.warningFlag.value = value(cres, "challengeInfoTextIndicator");
        response.infoLabel.value = value(cres, "challengeInfoLabel");
        response.continueButtonText.value = value(cres, "oobContinueLabel");
        response.submitButtonText.value = value(cres, "submitAuthenticationLabel");
        response.resendButtonText.value = value(cres, "resendInformationLabel");
        response.whyInfoText.value = value(cres, "whyInfoText");
        response.expandableInfoText.value = value(cres, "expandInfoText");
        response.statusText.value = value(cres, "transStatus");
        ByteSink html = new ByteSink();
        IntFormatter.writeStringBytes(value(cres, "acsHTML"), html);
        response.htmlText.value = new String(html.toByteArray(), StandardCharsets.UTF_8);
        response.choices.clear();
        choiceKeys.clear();
        for (int i = 1; cres.hasName("$/challengeSelectInfo/[" + i + "]/[1]"); i++) {
            choiceKeys.add(cres.getCurrentName());
            response.choices.add(cres.getErrorText());
        }
        response.finished = "Y".equals(value(cres, "challengeCompletionInd"));
        connection.hostName.set(value(cres, "expandInfoLabel"));
        connection.serverName.set(value(cres, "whitelistingInfoText"));
        connection.userName.set(value(cres, "whyInfoLabel"));
        connection.proxyHost.set(value(cres, "challengeAddInfo"));
        connection.primaryLocal.set(value(cres, "issuerImage/medium"));
        connection.secondaryLocal.set(value(cres, "issuerImage/high"));
        connection.fallbackLocal.set(value(cres, "issuerImage/extraHigh"));
        connection.primaryRemote.set(value(cres, "psImage/medium"));
        connection.secondaryRemote.set(value(cres, "psImage/high"));
        connection.fallbackRemote.set(value(cres, "psImage/extraHigh"));
        if (session != null) {
            session.context.challengeResponse.acsUiType = uiType;
            session.context.authValue = response.statusText.value;
        }
    }

    /** JSON text read into JsonStreamer's tree. */
    public static JsonStreamer read(String text) {
        JsonStreamer json = new JsonStreamer(null, new Object());
        json.rawText = text;
        json.setBuildTree(true);
        json.parse();
        return json;
    }

    /** The text of the member at path from the root, "" without one. */
    public static String value(JsonStreamer json, String path) {
        return json.hasName("$/" + path) ? json.getErrorText() : "";
    }

    /** Ends the transaction: the next one gets its own SDK transaction id, key pair and ACS key. */
    public void stop() throws ErrorCodeException {
        response.finished = false;
        category = "";
        keyPair = null;
        sessionKey = null;
        acsUrl = "";
        counter = 0;
        deadline = 0;
        uiType = "";
        connection.agent.set(UUID.randomUUID().toString());
    }

    public String getVersion() {
        return VERSION;
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    /** The choices of the current selection challenge. */
    public List<String> newRequest() {
        return new ArrayList<>(response.choices);
    }
}
