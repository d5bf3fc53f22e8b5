/*
 * Implements the 3DS SDK Transaction on top of the single session held by
 * ThreeDsServiceImpl.INSTANCE2. getAuthenticationRequestParameters sets the message version and
 * transaction id on that session and caches the values it yields. doChallenge passes the challenge
 * parameters and timeout into the session and then starts the challenge screen, and close drops
 * the cache, the dialog and the session. A BusyDialog built on first need by getProgressView or
 * doChallenge is kept in progressDialog and shared by those methods and close. doChallenge and
 * getAuthenticationRequestParameters stop early when isUninitialized reports the SDK as not
 * initialized.
 */
package app.text;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;

import com.nsoftware.ipworks3ds.sdk.AuthenticationRequestParameters;
import com.nsoftware.ipworks3ds.sdk.ChallengeParameters;
import com.nsoftware.ipworks3ds.sdk.ChallengeStatusReceiver;
import com.nsoftware.ipworks3ds.sdk.Transaction;
import com.nsoftware.ipworks3ds.sdk.exception.InvalidInputException;
import com.nsoftware.ipworks3ds.sdk.exception.SDKRuntimeException;

import java.util.Objects;

// 3DS transaction backed by the shared SDK session.
public class TransactionImpl
implements Transaction {
   /**
    * Used as the session target in getAuthenticationRequestParameters and as the logo name of any
    * BusyDialog this transaction builds.
    */
   public final String sdkTransactionId;
   public final String messageVersion;
   /**
    * One dialog per transaction. It is created on first need, reused afterwards, and dismissed and
    * cleared by close.
    */
   public BusyDialog progressDialog;
   /**
    * Cache for getAuthenticationRequestParameters. It stays null until the first successful call
    * and is set back to null by close.
    */
   public AuthRequestParams authParams;

   public TransactionImpl(String sdkTransactionId, String messageVersion) {
      this.sdkTransactionId = sdkTransactionId;
      this.messageVersion = messageVersion;
   }

   // Maps the ACS UI type of the current challenge to a challenge type.
   public static ChallengeType getChallengeType() {
      ChallengeSession challengeSession = ThreeDsServiceImpl.INSTANCE2.getSession().challengeSession;
      String uiType;
      // Without a current challenge, the value used matches none of the five codes below, so the
      // method ends in the INVALID branch.
      if (challengeSession == null) {
         uiType = "";
      } else {
         uiType = challengeSession.context.challengeResponse.getAcsUiType();
      }
      // The codes are matched as exact strings, so "1" or "06" match nothing here and end as
      // INVALID.
      if ("01".equals(uiType)) {
         return ChallengeType.TEXT;
      }
      if ("02".equals(uiType)) {
         return ChallengeType.SINGLE_SELECT;
      }
      if ("03".equals(uiType)) {
         return ChallengeType.MULTI_SELECT;
      }
      if ("04".equals(uiType)) {
         return ChallengeType.OOB;
      }
      if ("05".equals(uiType)) {
         return ChallengeType.HTML;
      }
      // An unrecognised type is logged with its value, and INVALID is returned instead of an
      // exception.
      ThreeDsServiceImpl.INSTANCE2.logError(IntFormatter.decodeTextB(306, 16, 34) + uiType);
      return ChallengeType.INVALID;
   }

   @Override
   public void close() {
      String message = IntFormatter.decodeTextB(288, 18, 40);
      SecureClient session = ThreeDsServiceImpl.INSTANCE2.session;
      if (session != null) {
         session.log(2, message, ThreeDsServiceImpl.warningTag);
      }
      // Clearing the cache makes the next getAuthenticationRequestParameters call query the
      // session again.
      this.authParams = null;
      if (this.progressDialog != null) {
         this.progressDialog.dismiss();
      }
      this.progressDialog = null;
      ThreeDsServiceImpl.INSTANCE2.getSession().close();
   }

   @Override
   public void doChallenge(final Activity activity, ChallengeParameters challengeParameters, final ChallengeStatusReceiver challengeStatusReceiver, int timeOut)
   throws InvalidInputException, SDKRuntimeException {
      // Checked before the initialization test, so a timeout of 4 throws even when the SDK is not
      // initialized, while 5 passes on.
      if (timeOut < 5) {
         throw new InvalidInputException(IntFormatter.decodeTextB(90, 48, 67));
      }
      // Returns without notifying the receiver; isUninitialized has already raised its security
      // event.
      if (this.isUninitialized()) {
         return;
      }
      EnvironmentGuard.checkEnvironment(4);
      // Set before any session call below, replacing any handler left by an earlier call with a
      // ChallengeStatusForwarder for this call's receiver.
      ThreeDsServiceImpl.INSTANCE2.errorHandler = new ChallengeStatusForwarder(challengeStatusReceiver);
      // The progress dialog is dismissed on every exit path below.
      try {
         // runOnUiThread runs the task at once when already on the UI thread and queues it
         // otherwise. The dismiss in the finally block is handed over after this, so in either
         // case the dialog is shown before it is dismissed.
         activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
               // Same construction as in getProgressView; keep the two copies alike so the dialog
               // looks the same whichever method builds it.
               if (progressDialog == null) {
                  ThreeDsServiceImpl.INSTANCE2.logWarning(IntFormatter.decodeTextB(262, 26, 101));
                  ProviderConfig providerConfig = ThreeDsServiceImpl.INSTANCE2.config;
                  boolean verboseLogging = providerConfig.verboseLogging;
                  boolean checkSignature = providerConfig.checkSignature;
                  String transactionId = sdkTransactionId;
                  BusyDialog busyDialog = new BusyDialog(activity);
                  busyDialog.setMinimumSeconds(2);
                  busyDialog.dimBackground = checkSignature;
                  busyDialog.transparentBox = verboseLogging;
                  busyDialog.logoName = transactionId;
                  busyDialog.useAlternateLayout = true;
                  progressDialog = busyDialog;
               }
               progressDialog.show();
            }
         });
         try {
            SecureClient secureClient = ThreeDsServiceImpl.INSTANCE2.getSession();
            String threeDSServerAuthResponse = challengeParameters.getThreeDSServerAuthResponse();
            // The requestor app URL is sent in both branches; Objects.toString turns a null value
            // into an empty string rather than the text "null".
            secureClient.queryOption(IntFormatter.decodeTextB(138, 15, 74) + Objects.toString(challengeParameters.getThreeDSRequestorAppURL(), ""));
            // Without a server auth response, the ACS ids and the signed content are sent as
            // options and useCreq gets null. With a response, only useCreq receives it and those
            // three options are skipped.
            if (threeDSServerAuthResponse == null || threeDSServerAuthResponse.length() == 0) {
               secureClient.queryOption(IntFormatter.decodeTextB(153, 17, 102) + Objects.toString(challengeParameters.getAcsTransactionID(), ""));
               secureClient.queryOption(IntFormatter.decodeTextB(170, 20, 72) + Objects.toString(challengeParameters.get3DSServerTransactionID(), ""));
               secureClient.queryOption(IntFormatter.decodeTextB(190, 17, 108) + Objects.toString(challengeParameters.getAcsSignedContent(), ""));
               ChallengeSession challengeSession = secureClient.challengeSession;
               if (challengeSession != null) {
                  challengeSession.useCreq((String) null);
               }
            } else {
               ChallengeSession challengeSession = secureClient.challengeSession;
               if (challengeSession != null) {
                  challengeSession.useCreq(threeDSServerAuthResponse);
               }
            }
            // The timeout is sent last, after either branch.
            secureClient.queryOption(IntFormatter.decodeTextB(207, 14, 105) + timeOut);
         }
         catch (ErrorCodeException errorCodeException) {
            // A session error is logged and handed to reportError. The method then returns without
            // starting the challenge screen and without throwing to the caller.
            ThreeDsServiceImpl.INSTANCE2.logDebug(IntFormatter.decodeTextB(221, 41, 100) + errorCodeException.toString());
            ThreeDsServiceImpl.INSTANCE2.reportError(errorCodeException);
            return;
         }
         // A failed validation also returns early; both returns still run the finally block.
         if (!ChallengeActivity.validateTransaction((Handler) null)) {
            return;
         }
      }
      finally {
         activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
               if (progressDialog != null) {
                  progressDialog.dismiss();
               }
            }
         });
      }
      // Reached only when session setup and validation both succeeded, after the dismiss has been
      // queued.
      activity.startActivity(IntFormatter.createChallengeIntent(activity));
   }

   @Override
   public AuthenticationRequestParameters getAuthenticationRequestParameters() throws SDKRuntimeException {
      // Returns null rather than throwing when the SDK is not initialized.
      if (this.isUninitialized()) {
         return null;
      }
      if (this.authParams == null) {
         SecureClient secureClient = ThreeDsServiceImpl.INSTANCE2.getSession();
         // The client is ensured and the environment checked only on a call that builds the
         // parameters, since later calls return the cache.
         secureClient.ensureClient();
         EnvironmentGuard.checkEnvironment(8);
         String nonce;
         String firstOption;
         String secondOption;
         String thirdOption;
         try {
            // The message version and target are set before the nonce and the three option values
            // are read.
            secureClient.queryOption(IntFormatter.decodeTextB(0, 16, 112) + this.messageVersion);
            secureClient.setTarget(this.sdkTransactionId);
            ChallengeSession challengeSession = secureClient.challengeSession;
            nonce = challengeSession == null ? "" : challengeSession.getNonce();
            firstOption = secureClient.queryOption(IntFormatter.decodeTextB(16, 10, 88));
            secondOption = secureClient.queryOption(IntFormatter.decodeTextB(26, 21, 80));
            thirdOption = secureClient.queryOption(IntFormatter.decodeTextB(47, 18, 103));
         }
         catch (ErrorCodeException errorCodeException) {
            ThreeDsServiceImpl.INSTANCE2.logDebug(IntFormatter.decodeTextB(65, 25, 59) + errorCodeException.toString());
            // Unlike doChallenge, a session error here is wrapped and thrown. authParams stays
            // null, so the next call tries again.
            throw new TransactionException(errorCodeException);
         }
         ChallengeSession currentChallenge = secureClient.challengeSession;
         // Read after the queries; without a challenge session the auth value is empty.
         String authValue = currentChallenge != null ? currentChallenge.context.getAuthValue() : "";
         // Keep the argument order: the auth value sits between the second and third query
         // results, and the nonce comes last.
         this.authParams = new AuthRequestParams(secureClient.getAgentName(), firstOption, secondOption, authValue, thirdOption, this.messageVersion, nonce);
      }
      return this.authParams;
   }

   @Override
   public ProgressDialog getProgressView(Activity activity) throws InvalidInputException {
      // The activity is used only when the dialog is first built; later calls return the same
      // dialog whatever activity they pass.
      if (this.progressDialog == null) {
         String message = IntFormatter.decodeTextB(262, 26, 101);
         SecureClient session = ThreeDsServiceImpl.INSTANCE2.session;
         if (session != null) {
            session.log(2, message, ThreeDsServiceImpl.warningTag);
         }
         ProviderConfig providerConfig = ThreeDsServiceImpl.INSTANCE2.config;
         boolean verboseLogging = providerConfig.verboseLogging;
         boolean checkSignature = providerConfig.checkSignature;
         String transactionId = this.sdkTransactionId;
         BusyDialog busyDialog = new BusyDialog(activity);
         busyDialog.setMinimumSeconds(2);
         busyDialog.dimBackground = checkSignature;
         busyDialog.transparentBox = verboseLogging;
         busyDialog.logoName = transactionId;
         busyDialog.useAlternateLayout = true;
         // Stored so that doChallenge and close act on this same dialog.
         this.progressDialog = busyDialog;
      }
      return this.progressDialog;
   }

   // Returns true and raises a security event when the SDK is not initialized
   public final boolean isUninitialized() {
      // Checked on every call, so the security event is raised each time this runs before
      // initialization.
      if (!ThreeDsServiceImpl.INSTANCE2.initialized) {
         ThreeDsServiceImpl.INSTANCE2.raiseSecurityEvent(3, 3);
         return true;
      }
      return false;
   }
}
