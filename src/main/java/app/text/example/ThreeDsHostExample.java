package app.text.example;

import android.app.Activity;
import android.app.ProgressDialog;

import com.nsoftware.ipworks3ds.sdk.AuthenticationRequestParameters;
import com.nsoftware.ipworks3ds.sdk.ChallengeParameters;
import com.nsoftware.ipworks3ds.sdk.ChallengeStatusReceiver;
import com.nsoftware.ipworks3ds.sdk.ConfigParameters;
import com.nsoftware.ipworks3ds.sdk.ThreeDS2Service;
import com.nsoftware.ipworks3ds.sdk.Transaction;
import com.nsoftware.ipworks3ds.sdk.customization.UiCustomization;

import app.text.IntFormatter;
import app.text.ThreeDsService;

/**
 * Example: a host app's calls to the 3-D Secure SDK. start(), on the UI thread, initializes the
 * service, shows the progress view, and off the UI thread sends the authentication request's values
 * to the host's 3DS server (here: the given function) and starts the challenge with its answer; the
 * receiver's callback then calls finish().
 */
public class ThreeDsHostExample {
    public interface ThreeDsServer {
        ChallengeParameters authenticate(String sdkTransactionId, String sdkAppId, String sdkReferenceNumber,
                                         String deviceData, String sdkEphemeralPublicKey, String messageVersion);
    }

    /** directoryServerKey and directoryServerCa: PEM certificates, the key's and its issuers'. */
    public static Transaction start(Activity activity, String runtimeLicense, String directoryServerId,
                                    String directoryServerKey, String directoryServerCa, String sdkReferenceNumber,
                                    ThreeDsServer server, ChallengeStatusReceiver receiver) {
        ThreeDS2Service service = ThreeDsService.INSTANCE;
        // The directory server's key and CA certificates under its id, and the reference number as a
        // client setting "name=value" (the name is the SDK's own hidden lookup, as TransactionImpl's).
        ConfigParameters config = new ConfigParameters.Builder()
            .addParam(null, ConfigParameters.Builder.RUNTIME_LICENSE, runtimeLicense)
            .addParam(ConfigParameters.Builder.GROUP_DIRECTORY_SERVER_KEY, directoryServerId, directoryServerKey)
            .addParam(ConfigParameters.Builder.GROUP_DIRECTORY_SERVER_CA, directoryServerId, directoryServerCa)
            .addParam(ConfigParameters.Builder.GROUP_CLIENT_CONFIG,
                IntFormatter.decodeTextB(47, 18, 103) + "=" + sdkReferenceNumber, "")
            .build();
        service.initialize(activity, config, "en-ZA", new UiCustomization(), null, null);
        Transaction transaction = service.createTransaction(directoryServerId, "2.2.0");
        AuthenticationRequestParameters request = transaction.getAuthenticationRequestParameters();
        ProgressDialog progress = transaction.getProgressView(activity);
        progress.show();
        // The server call and doChallenge (which posts to the ACS on its caller's thread) block, so
        // they run off the UI thread; the progress view is dismissed on it.
        new Thread(() -> {
            ChallengeParameters challenge;
            try {
                challenge = server.authenticate(request.getSDKTransactionID(), request.getSDKAppID(),
                    request.getSDKReferenceNumber(), request.getDeviceData(), request.getSDKEphemeralPublicKey(),
                    request.getMessageVersion());
            } catch (RuntimeException e) {
                activity.runOnUiThread(() -> finish(activity, transaction));
                return;
            } finally {
                activity.runOnUiThread(progress::dismiss);
            }
            transaction.doChallenge(activity, challenge, receiver, 5);
        }).start();
        return transaction;
    }

    /** From the receiver's completed, cancelled, timedout, protocolError or runtimeError. */
    public static void finish(Activity activity, Transaction transaction) {
        transaction.close();
        ThreeDsService.INSTANCE.cleanup(activity);
    }
}
