/*
 * Wraps an SslChannel for an SDK client. Construction creates the channel, applies the configured
 * options and then establishes a session id. The id is persisted in private SharedPreferences
 * together with the app version, the channel's version and a digest computed by the channel.
 * Channel events are forwarded to the ClientEventListener as log, data-packet and SSL callbacks.
 * Most getters return an empty string when no channel exists, while getLocalAddress,
 * getRemoteAddress and setTarget first recreate the channel through ensureClient.
 */
package app.text;

import android.content.Context;
import android.content.SharedPreferences;

import com.nsoftware.ipworks3ds.sdk.ClientEventListener;
import com.nsoftware.ipworks3ds.sdk.exception.InvalidInputException;
import com.nsoftware.ipworks3ds.sdk.exception.SDKRuntimeException;

import java.util.List;
import java.util.TooManyListenersException;
import java.util.UUID;

public class SecureClient implements EventHandler {
  /**
   * These constants are decoded once at class load; the rest of this class uses them as the server
   * host, the preference file name and the preference keys.
   */
  public static final String serverHost = IntFormatter.decodeTextC(0, 29, 59);
  public static final String prefsName = IntFormatter.decodeTextC(29, 23, 112);
  public static final String sessionIdKey = IntFormatter.decodeTextC(52, 19, 61);
  public static final String licenseKey = IntFormatter.decodeTextC(71, 21, 14);
  public static final String appVersionKey = IntFormatter.decodeTextC(92, 21, 81);
  public static final String digestKey = IntFormatter.decodeTextC(113, 21, 36);

  public ClientEventListener listener;
  public Context context;
  public ProviderConfig config;
  public String sessionId;
  public SslChannel client;
  public OptionParser parser;
  public ChallengeSession challengeSession;
  /**
   * logLevel is the threshold for log: a message is forwarded only when its level is at most this
   * value. It is read from the channel in initClient.
   */
  public int logLevel;
  public List<CloneableHolder> filters;

  public SecureClient(Context appContext, ClientEventListener listener, ProviderConfig config) {
    this.context = appContext;
    this.listener = listener;
    this.config = config;
    this.parser = new OptionParser(config);

    // The channel must exist before the versions are compared, because both the SDK version and
    // the digest come from it.
    initClient(appContext, config.runtimeLicense);

    String appVersion = "";
    // appVersion stays empty if the package lookup fails, so it can still be compared and stored.
    try {
      appVersion = context.getPackageManager()
        .getPackageInfo(context.getPackageName(), 0).versionName;
    } catch (Exception ignored) {
    }

    ensureClient();
    String sdkVersion = client.getVersion();

    SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    String storedId = readPref(prefs, sessionIdKey);
    String storedVersion = prefs.getString(appVersionKey, null);
    String storedSdk = prefs.getString(licenseKey, null);
    String storedDigest = prefs.getString(digestKey, null);

    // matches requires both stored versions to be present and equal to the current ones; a first
    // run, an app update or an SDK update makes it false.
    boolean matches = storedVersion != null && storedSdk != null
      && appVersion.equals(storedVersion) && sdkVersion.equals(storedSdk);

    // a stored id is kept only while both versions are unchanged and its digest still matches
    if (!matches) {
      // A fresh lowercase random UUID is generated. Each of the four values is written with its
      // own commit.
      storedId = UUID.randomUUID().toString().toLowerCase();
      String digest = computeDigest(storedId, appVersion, sdkVersion);
      prefs.edit().putString(sessionIdKey, storedId).commit();
      prefs.edit().putString(appVersionKey, appVersion).commit();
      prefs.edit().putString(licenseKey, sdkVersion).commit();
      prefs.edit().putString(digestKey, digest).commit();
    } else if (storedId == null || storedDigest == null
      || !computeDigest(storedId, storedVersion, storedSdk).equals(storedDigest)) {
      // A missing id or digest, or a digest that no longer matches, clears all four keys before
      // throwing. The next construction therefore finds no stored version and issues a new id.
      prefs.edit().remove(sessionIdKey).commit();
      prefs.edit().remove(appVersionKey).commit();
      prefs.edit().remove(licenseKey).commit();
      prefs.edit().remove(digestKey).commit();
      throw new SDKRuntimeException(
        IntFormatter.decodeTextC(339, 25, 65));
    }

    this.sessionId = storedId;
  }

  public String getHostName() {
    if (client == null) {
      return "";
    }
    return client.connection.hostName.get();
  }

  /**
   * Falls back to 300 on any failure, including a missing channel or a non-numeric reply.
   */
  public int getTimeout() {
    try {
      return Integer.parseInt(client.processCommand(IntFormatter.decodeTextC(196, 22, 50)));
    } catch (Exception ignored) {
      return 300;
    }
  }

  public String getServerName() {
    if (client == null) {
      return "";
    }
    return client.connection.serverName.get();
  }

  public String getUserName() {
    if (client == null) {
      return "";
    }
    return client.connection.userName.get();
  }

  /**
   * Errors from the channel command are ignored and the channel is dropped. Afterwards getters
   * return empty strings until ensureClient creates a new channel.
   */
  public void close() {
    if (client != null) {
      try {
        client.processCommand(IntFormatter.decodeTextC(134, 18, 46));
      } catch (ErrorCodeException ignored) {
      }
      client = null;
    }
  }

  public String getAgentName() {
    if (client == null) {
      return "";
    }
    return client.connection.agentName();
  }

  /**
   * Returns the first non-empty value among the primary, secondary and fallback local fields; the
   * fallback is returned even if it is empty.
   */
  public String getLocalAddress() {
    ensureClient();
    String local = client.connection.primaryLocal.get();
    if (local.length() > 0) {
      return local;
    }
    local = client.connection.secondaryLocal.get();
    if (local.length() > 0) {
      return local;
    }
    return client.connection.fallbackLocal.get();
  }

  public String getProxyHost() {
    if (client == null) {
      return "";
    }
    return client.connection.proxyHost.get();
  }

  public String getRemoteAddress() {
    ensureClient();
    String remote = client.connection.primaryRemote.get();
    if (remote.length() > 0) {
      return remote;
    }
    remote = client.connection.secondaryRemote.get();
    if (remote.length() > 0) {
      return remote;
    }
    return client.connection.fallbackRemote.get();
  }

  /**
   * Recreates the channel with the stored context and license after close or any other time client
   * is null.
   */
  public void ensureClient() {
    if (client == null) {
      initClient(this.context, config.runtimeLicense);
    }
  }

  /**
   * The server key is set and a new ChallengeSession is created on every call, even when the
   * config string is null or empty.
   */
  public void setTarget(String config) throws ErrorCodeException {
    ensureClient();
    client.setServerKey(config);
    challengeSession = new ChallengeSession(sessionId);
    if (config == null || config.length() == 0) {
      return;
    }
    try {
      // The details list is cleared before refilling, so a parse failure partway through leaves it
      // partly filled. Both failure paths append the config string to the message.
      client.getDetails().clear();
      for (ProtocolHolder proto : parser.parseList(config)) {
        client.getDetails().add(proto);
      }
    } catch (ErrorCodeException ex) {
      throw new ClientException(
        IntFormatter.decodeTextC(218, 24, 106) + config,
        ex);
    }
    try {
      client.applyConfig(parser.parseConfig(config));
    } catch (ErrorCodeException ex) {
      throw new ClientException(
        IntFormatter.decodeTextC(242, 33, 110) + config,
        ex);
    }
  }

  /**
   * Runs the configured commands in two passes, chosen by whether an entry starts with a fixed
   * prefix. initClient runs the prefixed entries with true before registering the listener and the
   * rest with false afterwards. A failing entry aborts with InvalidInputException naming that
   * entry.
   */
  public final void applyOptions(boolean prefixFilter) {
    List<String> entries = this.config.clientConfigNames;
    if (entries == null) {
      return;
    }
    for (String entry : entries) {
      if (prefixFilter != entry.startsWith(IntFormatter.decodeTextC(275, 4, 47))) {
        continue;
      }
      try {
        this.client.processCommand(entry);
      } catch (ErrorCodeException ex) {
        throw new InvalidInputException(
          IntFormatter.decodeTextC(279, 33, 119) + entry,
          ex);
      }
    }
  }

  /**
   * Order matters here: the prefixed options go first, then listener registration, the server host
   * command, the remaining options, two option queries and finally reading the log level. A
   * non-numeric log-level reply leaves logLevel unchanged.
   */
  public final void initClient(Context ctx, String license) {
    this.client = new SslChannel(ctx, license);
    applyOptions(true);
    try {
      this.client.setListener(this);
    } catch (TooManyListenersException e) {
    }
    try {
      this.client.processCommand(IntFormatter.decodeTextC(312, 19, 105) + serverHost);
    } catch (ErrorCodeException ex) {
      throw new ClientException(ex);
    }
    applyOptions(false);
    try {
      queryOption(IntFormatter.decodeXorTripleD(0, 18, 82));
      queryOption(IntFormatter.decodeXorTripleD(18, 22, 57));
    } catch (ErrorCodeException ex) {
      throw new ClientException(ex);
    }
    try {
      logLevel = Integer.parseInt(client.processCommand(IntFormatter.decodeTextC(331, 8, 9)));
    } catch (ErrorCodeException ex) {
      throw new ClientException(ex);
    } catch (NumberFormatException ignored) {
    }
  }

  /**
   * Does nothing when no channel exists.
   */
  public void setActive(boolean active) throws ErrorCodeException {
    if (client != null) {
      client.setSandbox(active);
    }
  }

  /**
   * The channel computes the digest over a fixed prefix followed by the id and both versions, so
   * the same inputs reproduce the stored value. Any channel error becomes SDKRuntimeException.
   */
  public final String computeDigest(String sessionId, String appVersion, String sdkVersion) {
    String input = IntFormatter.decodeTextC(364, 20, 111) + sessionId + appVersion + sdkVersion;
    try {
      return client.processCommand(input);
    } catch (ErrorCodeException ex) {
      throw new SDKRuntimeException(
        IntFormatter.decodeTextC(384, 39, 55));
    }
  }

  /**
   * Returns null when the key is absent.
   */
  public static String readPref(SharedPreferences prefs, String key) {
    final String none = null;
    return prefs.getString(key, none);
  }

  public String queryOption(String name) throws ErrorCodeException {
    if (client == null) {
      return "";
    }
    return client.processCommand(name);
  }

  /**
   * Exceptions thrown by the listener are swallowed so that logging cannot disturb the caller.
   */
  public void log(int level, String message, String category) {
    if (listener != null && logLevel >= level) {
      try {
        listener.fireLog(level, message, category);
      } catch (Exception ignored) {
      }
    }
  }

  @Override
  public void handle(BinaryEvent event) {
    if (listener != null) {
      listener.fireDataPacketIn(event.payload);
    }
  }

  @Override
  public void handle(RawEvent event) {
    if (listener != null) {
      listener.fireDataPacketOut(event.payload);
    }
  }

  @Override
  public void handle(ErrorEvent2 event) {
    if (listener != null) {
      // Channel errors are logged at level 1 as the fixed prefix, then the code, "] " and the
      // message.
      String msg = IntFormatter.decodeTextC(423, 15, 119) + event.code + "] " + event.message;
      listener.fireLog(1, msg, ThreeDsServiceImpl.traceTag);
    }
  }

  @Override
  public void handle(ErrorEvent event) {
    if (listener != null) {
      listener.fireLog(event.code, event.message, event.detail);
    }
  }

  @Override
  public void handle(MessageEvent event) {
    if (listener != null) {
      // A one-element array lets the listener change hasError; the value is copied back to the
      // event after the callback.
      boolean[] flag = new boolean[1];
      flag[0] = event.hasError;
      listener.fireSSLServerAuthentication(event.payload, event.source, event.label, event.tag, flag);
      event.hasError = flag[0];
    }
  }

  @Override
  public void handle(NotificationEvent event) {
    if (listener != null) {
      listener.fireSSLStatus(event.message);
    }
  }
}
