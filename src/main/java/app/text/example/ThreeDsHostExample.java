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

import app.text.ThreeDsService;

/**
 * Example: a host app's calls to the 3-D Secure SDK. start() initializes the service, sends the
 * authentication request's values to the host's 3DS server (here: the given function) and starts
 * the challenge with its answer; the receiver's callback then calls finish().
 */
public class ThreeDsHostExample {
    public interface ThreeDsServer {
        ChallengeParameters authenticate(String sdkTransactionId, String sdkAppId, String sdkReferenceNumber,
                                         String deviceData, String sdkEphemeralPublicKey, String messageVersion);
    }

    public static Transaction start(Activity activity, String runtimeLicense, String directoryServerId,
                                    ThreeDsServer server, ChallengeStatusReceiver receiver) {
        ThreeDS2Service service = ThreeDsService.INSTANCE;
        ConfigParameters config = new ConfigParameters.Builder()
            .addParam(null, ConfigParameters.Builder.RUNTIME_LICENSE, runtimeLicense)
            .build();
        UiCustomization ui = new UiCustomization();
        service.initialize(activity, config, "en-ZA", ui, null, null);
        Transaction transaction = service.createTransaction(directoryServerId, "2.2.0");
        AuthenticationRequestParameters request = transaction.getAuthenticationRequestParameters();
        ProgressDialog progress = transaction.getProgressView(activity);
        progress.show();
        ChallengeParameters challenge = server.authenticate(request.getSDKTransactionID(), request.getSDKAppID(),
            request.getSDKReferenceNumber(), request.getDeviceData(), request.getSDKEphemeralPublicKey(),
            request.getMessageVersion());
        progress.dismiss();
        transaction.doChallenge(activity, challenge, receiver, 5);
        return transaction;
    }

    /** From the receiver's completed, cancelled, timedout, protocolError or runtimeError. */
    public static void finish(Activity activity, Transaction transaction) {
        transaction.close();
        ThreeDsService.INSTANCE.cleanup(activity);
    }
}
