package app.text;

import android.content.Context;

import com.nsoftware.ipworks3ds.sdk.exception.SDKRuntimeException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TooManyListenersException;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The 3-D Secure channel behind a SecureClient: its "name=value" options, the directory server's
 * id, key and CA certificates, the device entries it sends, and the fields of the ACS's last
 * challenge response. The runtime licence is checked when the channel is made and a refused one
 * throws. The ACS transport is not in this source, so start() fails with an ErrorCodeException.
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

    /** "name=value" sets an option and returns ""; a bare "name" returns its value, "" if unset. */
    public String processCommand(String command) throws ErrorCodeException {
        ConfigLine line = new ConfigLine(command);
        if (line.name.length() == 0) {
            throw new ErrorCodeException(new CodecException(101, "Empty command"));
        }
        if (line.valueless) {
            String value = options.get(line.name);
            return value == null ? "" : value;
        }
        options.put(line.name, line.value);
        return "";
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

    /** Sends the challenge request to the ACS; the transport is not in this source. */
    public void start() throws ErrorCodeException {
        throw new ErrorCodeException(new CodecException(301, "No ACS transport for " + serverKeyId));
    }

    public void stop() throws ErrorCodeException {
        response.finished = false;
        category = "";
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
