/*
 * Gives a host app one entry point for embedding ride-sharing screens and account calls.
 * Constructing the class saves the host's configuration to shared preferences. When an access
 * token is already saved, it also refreshes the cached profile and creates or updates the
 * installation. The companion functions need no instance. Most of them build a target activity
 * intent and pass it to LoginCheckActivity as a NEXT_INTENT extra rather than starting the target
 * directly. The rest read or clear stored session keys, forward push payloads to
 * NotificationHandler, or adapt repository count results to GetCountListener.
 */
package za.co.zenlarel.zenlarel.sdk

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.google.android.libraries.places.api.Places
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import java.util.Date
import java.util.UUID
import javax.inject.Inject
import za.co.zenlarel.zenlarel.activities.AddZenlarelActivity
import za.co.zenlarel.zenlarel.activities.BookTripActivity
import za.co.zenlarel.zenlarel.activities.CreateRiderRequestActivity
import za.co.zenlarel.zenlarel.activities.CreateTripActivity
import za.co.zenlarel.zenlarel.activities.LoginActivity
import za.co.zenlarel.zenlarel.activities.LoginCheckActivity
import za.co.zenlarel.zenlarel.activities.MyBookedTripsActivity
import za.co.zenlarel.zenlarel.activities.MyDrivingTripsActivity
import za.co.zenlarel.zenlarel.activities.SearchTripsActivity
import za.co.zenlarel.zenlarel.activities.SettingsActivity
import za.co.zenlarel.zenlarel.activities.ZenlarelManagementActivity
import za.co.zenlarel.zenlarel.models.User
import za.co.zenlarel.zenlarel.models.ZenlarelConfig
import za.co.zenlarel.zenlarel.repositories.LoginRepository
import za.co.zenlarel.zenlarel.repositories.RiderRequestRepository
import za.co.zenlarel.zenlarel.repositories.RiderTripRepository
import za.co.zenlarel.zenlarel.repositories.UserRepository
import za.co.zenlarel.zenlarel.services.NetworkResponseListener
import za.co.zenlarel.zenlarel.utils.DateTypeAdapter
import za.co.zenlarel.zenlarel.utils.NotificationHandler
import za.co.zenlarel.zenlarel.utils.SharedPreferencesManager

/**
 * Built by dependency injection with the host context and configuration. All setup runs in init,
 * so every construction repeats the preference writes and network calls.
 */
class Zenlarel @Inject constructor (private val context: Context, private val zenlarelConfig: ZenlarelConfig) {

    /**
     * Preference store used only by init. Companion functions have no instance, so each builds its
     * own manager from the context it receives.
     */
    private val spm = SharedPreferencesManager(
        context
    )

    init {
        // googleMapsApiKey, clientId and clientSecret are asserted non-null. A config that leaves
        // any of them null makes construction throw NullPointerException before later steps run.
        // The key is also saved so later code can read it from preferences.
        Places.initialize(context, zenlarelConfig.googleMapsApiKey!!)
        spm.save(SharedPreferencesManager.GOOGLE_MAPS_API_KEY, zenlarelConfig.googleMapsApiKey!!)

        // An empty stored access token means logged out; isLoggedIn applies the same empty-string
        // test.
        val loggedIn = spm.getValueString(SharedPreferencesManager.ACCESS_TOKEN) != ""

        // The staging flag is reset to false only while logged out, so a logged-in session keeps
        // whatever flag it already had.
        if (!loggedIn)
            spm.save(SharedPreferencesManager.IS_STAGING, false)

        // Optional values are written only when non-null. A later config with null leaves the
        // earlier saved value in place instead of clearing it.
        if (zenlarelConfig.installationId != null)
            spm.save(SharedPreferencesManager.THIRD_PARTY_INSTALLATION_ID, zenlarelConfig.installationId!!)

        if (zenlarelConfig.userId != null)
            spm.save(SharedPreferencesManager.THIRD_PARTY_USER_ID, zenlarelConfig.userId!!)

        if (zenlarelConfig.fcmToken != null) {
            spm.save(SharedPreferencesManager.FCM_TOKEN, zenlarelConfig.fcmToken!!)
        }

        // Phone and email are checked with isNullOrBlank, so a blank value such as "  " is skipped
        // too. The other optional fields would save an empty or blank string as given.
        if (!zenlarelConfig.phoneNumber.isNullOrBlank())
            spm.save(SharedPreferencesManager.PHONE_NUMBER, zenlarelConfig.phoneNumber!!)

        if (!zenlarelConfig.email.isNullOrBlank())
            spm.save(SharedPreferencesManager.EMAIL, zenlarelConfig.email!!)

        if (zenlarelConfig.deeplinkURL != null)
            spm.save(SharedPreferencesManager.DEEP_LINK_URL, zenlarelConfig.deeplinkURL!!)

        spm.save(SharedPreferencesManager.CLIENT_ID, zenlarelConfig.clientId!!)
        spm.save(SharedPreferencesManager.CLIENT_SECRET, zenlarelConfig.clientSecret!!)

        // Logged-in path: refresh the profile and installation with the server. When logged out,
        // only a supplied push token is registered, through setFCMToken.
        if (spm.getValueString(SharedPreferencesManager.ACCESS_TOKEN) != "") {
            // Sync user information
            val userRepository = UserRepository(context)
            userRepository.getProfile(object:
                NetworkResponseListener<User> {
                override fun notReached() {}

                override fun isLoading(isLoading: Boolean) {}

                // Fields the server left null are filled from the host config before caching. For
                // example, a profile with lastName null and config userLastName "B" is stored with
                // "B". Fields the server did fill win over the config.
                override fun success(code: Int, data: User) {
                    if (data.firstName == null)
                        data.firstName = zenlarelConfig.userFirstName

                    if (data.lastName == null)
                        data.lastName = zenlarelConfig.userLastName

                    if (data.phoneNumber == null)
                        data.phoneNumber = zenlarelConfig.phoneNumber

                    if (data.image == null)
                        data.image = zenlarelConfig.userImageUrl

                    // The merged profile is cached as JSON under USER. On failure or notReached
                    // nothing is cached and setupComplete is not signalled.
                    spm.save(SharedPreferencesManager.USER, Gson().toJson(data))
                    // The host hears that setup is complete, as after a login
                    ZenlarelSingleton.setupComplete()
                }

                override fun failure(code: Int, errorMessage: String) {}
            })

            val loginRepository =
                LoginRepository(context)

            // An empty INSTALLATION_ID means no installation has been recorded, so one is created;
            // otherwise the stored one is updated. Results go to emptyListener, so both calls fail
            // silently. logout empties this key, which sends the next pass here down the create
            // branch.
            val installationId = spm.getValueString(SharedPreferencesManager.INSTALLATION_ID)

            if (installationId == "")
                loginRepository.createInstallation(emptyListener())
            else
                loginRepository.updateInstallation(emptyListener())
        } else if (zenlarelConfig.fcmToken != null) {
            // When logged out, the supplied token still reaches the installation endpoints through
            // setFCMToken, which saves the token again first.
            setFCMToken(context, zenlarelConfig.fcmToken!!)
        }
    }

    /**
     * Narrowed callback for the count functions. Only the count and the failure message are passed
     * through; loading and not-reached events are dropped.
     */
    interface GetCountListener {
        fun onSuccess(count: Int)
        fun onFail(errorMessage: String)
    }

    /**
     * Builds a fresh instance from the same context and config only to rerun init, re-saving the
     * config and repeating the sync. The new instance is not kept.
     */
    fun reInit() {
        Zenlarel(context, zenlarelConfig)
    }

    companion object {
        /**
         * Environment constants; no code in this class reads them.
         */
        val ENV_STAGING = 0
        val ENV_LIVE = 1

        // Listener for installation calls whose results are not used
        private fun <T> emptyListener(): NetworkResponseListener<T> {
            return object : NetworkResponseListener<T> {
                override fun notReached() {}
                override fun isLoading(isLoading: Boolean) {}
                override fun success(code: Int, data: T) {}
                override fun failure(code: Int, errorMessage: String) {}
            }
        }

        /**
         * Saves the push token, then creates or updates the installation by the same
         * INSTALLATION_ID test init uses. Being a companion function, it can be called from a
         * messaging service without an instance.
         */
        fun setFCMToken(context: Context, token: String) {
            val spm = SharedPreferencesManager(
                context
            )

            spm.save(SharedPreferencesManager.FCM_TOKEN, token)

            val loginRepository =
                LoginRepository(
                    context
                )
            val installationId = spm.getValueString(SharedPreferencesManager.INSTALLATION_ID)

            if (installationId == "")
                loginRepository.createInstallation(emptyListener())
            else
                loginRepository.updateInstallation(emptyListener())
        }

        /**
         * Nullable arguments become extras only when set. UUIDs travel as strings and the date as
         * epoch milliseconds; for example, a Date one second after the epoch is sent as the long
         * 1000.
         */
        fun bookTrip(
            context: Context,
            organisationId: UUID?,
            eventId: UUID?,
            name: String?,
            date: Date?
        ) {
            val loginCheckIntent = Intent(context, LoginCheckActivity::class.java)
            val intent = Intent(context, SearchTripsActivity::class.java)
            // The new-task flag goes on the wrapped target intent, not on loginCheckIntent.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            if (organisationId != null)
                intent.putExtra("ORGANISATION_ID", organisationId.toString())

            if (eventId != null)
                intent.putExtra("EVENT_ID", eventId.toString())

            if (date != null)
                intent.putExtra("DATE", date.time)

            if (name != null)
                intent.putExtra("EVENT_NAME", name)

            // The target intent travels whole as a Parcelable extra under NEXT_INTENT; every
            // launcher below uses this key.
            loginCheckIntent.putExtra("NEXT_INTENT", intent)
            context.startActivity(loginCheckIntent)
        }

        fun requestTrip(
            context: Context,
            organisationId: UUID?,
            eventId: UUID?
        ) {
            val loginCheckIntent = Intent(context, LoginCheckActivity::class.java)
            val intent = Intent(context, CreateRiderRequestActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            if (organisationId != null)
                intent.putExtra("ORGANISATION_ID", organisationId.toString())

            if (eventId != null)
                intent.putExtra("EVENT_ID", eventId.toString())

            loginCheckIntent.putExtra("NEXT_INTENT", intent)
            context.startActivity(loginCheckIntent)
        }

        /**
         * Overload for a single known trip: opens BookTripActivity with TRIP_ID behind the same
         * login check.
         */
        fun bookTrip(
            context: Context,
            id: UUID
        ) {
            val loginCheckIntent = Intent(context, LoginCheckActivity::class.java)
            val intent = Intent(context, BookTripActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            loginCheckIntent.putExtra("NEXT_INTENT", intent)
            intent.putExtra("TRIP_ID", id.toString())
            context.startActivity(loginCheckIntent)
        }

        /**
         * Sends a rider request id to CreateTripActivity as RIDER_REQUEST_ID. This reaches the
         * screen createTrip opens, but with a request instead of event details.
         */
        fun driveForRequest(
            context: Context,
            id: UUID
        ) {
            val loginCheckIntent = Intent(context, LoginCheckActivity::class.java)
            val intent = Intent(context, CreateTripActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            loginCheckIntent.putExtra("NEXT_INTENT", intent)
            intent.putExtra("RIDER_REQUEST_ID", id.toString())
            context.startActivity(loginCheckIntent)
        }

        /**
         * Same target as bookTrip's search screen, but the organisation id is required and always
         * sent.
         */
        fun bookTripForOrganisation(
            context: Context,
            orgId: UUID
        ) {
            val loginCheckIntent = Intent(context, LoginCheckActivity::class.java)
            val intent = Intent(context, SearchTripsActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            loginCheckIntent.putExtra("NEXT_INTENT", intent)
            intent.putExtra("ORGANISATION_ID", orgId.toString())
            context.startActivity(loginCheckIntent)
        }

        /**
         * The organisation filter is optional; without it, no ORGANISATION_ID extra is sent.
         */
        fun bookedTrips(context: Context, organisationId: UUID?) {
            val loginCheckIntent = Intent(context, LoginCheckActivity::class.java)
            val intent = Intent(context, MyBookedTripsActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            if (organisationId != null)
                intent.putExtra("ORGANISATION_ID", organisationId.toString())

            loginCheckIntent.putExtra("NEXT_INTENT", intent)
            context.startActivity(loginCheckIntent)
        }

        fun drivingTrips(context: Context, organisationId: UUID?) {
            val loginCheckIntent = Intent(context, LoginCheckActivity::class.java)
            val intent = Intent(context, MyDrivingTripsActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            if (organisationId != null)
                intent.putExtra("ORGANISATION_ID", organisationId.toString())

            loginCheckIntent.putExtra("NEXT_INTENT", intent)
            context.startActivity(loginCheckIntent)
        }

        /**
         * Unlike bookTrip, extras are gathered in a Bundle and merged with putExtras. The keys and
         * value types match bookTrip's, so CreateTripActivity gets the same shape the search
         * screen does.
         */
        fun createTrip(
            context: Context,
            organisationId: UUID?,
            eventId: UUID?,
            name: String?,
            date: Date?
        ) {
            val loginCheckIntent = Intent(context, LoginCheckActivity::class.java)

            val bundle = Bundle()

            if (organisationId != null)
                bundle.putString("ORGANISATION_ID", organisationId.toString())

            if (eventId != null)
                bundle.putString("EVENT_ID", eventId.toString())

            if (name != null)
                bundle.putString("EVENT_NAME", name)

            if (date != null)
                bundle.putLong("DATE", date.time)

            val intent = Intent(context, CreateTripActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtras(bundle)

            loginCheckIntent.putExtra("NEXT_INTENT", intent)
            context.startActivity(loginCheckIntent)
        }

        fun settings(context: Context) {
            val loginCheckIntent = Intent(context, LoginCheckActivity::class.java)
            val intent = Intent(context, SettingsActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            loginCheckIntent.putExtra("NEXT_INTENT", intent)
            context.startActivity(loginCheckIntent)
        }

        fun isLoggedIn(context: Context): Boolean {
            val spm = SharedPreferencesManager(context)
            return spm.getValueString(SharedPreferencesManager.ACCESS_TOKEN) != ""
        }

        /**
         * These three start their activities directly, with no login check and no new-task flag.
         */
        fun toLogin(context: Context) {
            context.startActivity(Intent(context, LoginActivity::class.java))
        }

        fun toZipalongs(context: Context) {
            context.startActivity(Intent(context, ZenlarelManagementActivity::class.java))
        }

        fun toAddZipalongs(context: Context) {
            context.startActivity(Intent(context, AddZenlarelActivity::class.java))
        }

        /**
         * Pass-throughs: a new repository is built per call, and the caller's listener receives
         * every callback unchanged.
         */
        fun getProfile(context: Context, networkResponseListener: NetworkResponseListener<User>) {
            UserRepository(context).getProfile(networkResponseListener)
        }

        fun updateProfile(
            context: Context,
            user: User,
            byteArray: ByteArray?,
            networkResponseListener: NetworkResponseListener<User>
        ) {
            UserRepository(context).updateProfile(user, byteArray, networkResponseListener)
        }

        /**
         * A message counts as ours only when its data payload has a "zenlarel" key; the value is
         * not checked.
         */
        fun isZenlarelNotification(remoteMessage: RemoteMessage): Boolean {
            return remoteMessage.data.containsKey("zenlarel")
        }

        /**
         * Same key test as isZenlarelNotification, applied to a Bundle that already holds the
         * payload.
         */
        fun isZenlarelNotificationGCM(bundle: Bundle): Boolean {
            return bundle.containsKey("zenlarel")
        }

        fun handleFcmMessage(
            applicationContext: Context,
            remoteMessage: RemoteMessage,
            defaultIntent: Intent
        ) {
            // Copies the FCM data map into a Bundle of strings, so FCM and GCM messages reach
            // NotificationHandler in the same form. An empty map yields an empty Bundle.
            val bundle = Bundle()
            for ((key, value) in remoteMessage.data) {
                bundle.putString(key, value)
            }
            NotificationHandler.handleFcmMessage(applicationContext, bundle, defaultIntent)
        }

        fun handleFcmMessageGCM(
            applicationContext: Context,
            bundle: Bundle,
            defaultIntent: Intent
        ) {
            NotificationHandler.handleFcmMessage(applicationContext, bundle, defaultIntent)
        }

        /**
         * Returns false when the flag was never saved.
         */
        fun isStagingMode(context: Context): Boolean {
            val spm = SharedPreferencesManager(context)
            return spm.getValueBoolean(SharedPreferencesManager.IS_STAGING, false)
        }

        /**
         * Empties the tokens and installation id rather than removing them, so the empty-string
         * checks in isLoggedIn and init treat the session as logged out. The cached USER profile,
         * client credentials and push token stay saved.
         */
        fun logout(context: Context) {
            val spm =
                SharedPreferencesManager(
                    context
                )
            spm.save(SharedPreferencesManager.ACCESS_TOKEN, "")
            spm.save(SharedPreferencesManager.REFRESH_TOKEN, "")
            spm.save(SharedPreferencesManager.INSTALLATION_ID, "")
            spm.save(SharedPreferencesManager.USER_INFO_COMPLETED, false)
        }

        /**
         * The listener is stored on ZenlarelSingleton, not on this class.
         */
        fun setOnSetupListener(onSetupListener: ZenlarelSingleton.OnSetupListener) {
            ZenlarelSingleton.setOnSetupListener(onSetupListener)
        }

        /**
         * Adapts the repository's NetworkResponseListener to GetCountListener. Null organisation
         * or event ids are passed on unchanged.
         */
        fun getNumRiderRequests(
            context: Context,
            organisationId: UUID?,
            eventId: UUID?,
            listener: GetCountListener
        ) {
            val riderRequestRepository =
                RiderRequestRepository(context)
            riderRequestRepository.countRiderRequests(
                object : NetworkResponseListener<Int> {
                    override fun notReached() {}
                    override fun isLoading(isLoading: Boolean) {}
                    override fun success(code: Int, data: Int) {
                        listener.onSuccess(data)
                    }

                    override fun failure(code: Int, errorMessage: String) {
                        listener.onFail(errorMessage)
                    }
                },
                organisationId,
                eventId
            )
        }

        fun getNumTrips(
            context: Context,
            organisationId: UUID?,
            eventId: UUID?,
            direction: String?,
            googlePlaceId: String?,
            startDate: Date?,
            endDate: Date?,
            listener: GetCountListener
        ) {
            // A missing start date defaults to the current time, so a null startDate counts from
            // now. A missing end date stays null instead of becoming a formatted string.
            val dateString: String =
                DateTypeAdapter.toString(if (startDate != null) startDate else Date())
            val endDateString: String?
            endDateString = if (endDate != null) DateTypeAdapter.toString(endDate) else null
            val riderTripRepository =
                RiderTripRepository(context)
            riderTripRepository.countTrips(
                object : NetworkResponseListener<Int> {
                    override fun notReached() {}
                    override fun isLoading(isLoading: Boolean) {}
                    override fun success(code: Int, data: Int) {
                        listener.onSuccess(data)
                    }

                    override fun failure(code: Int, errorMessage: String) {
                        listener.onFail(errorMessage)
                    }
                },
                organisationId,
                eventId,
                direction,
                googlePlaceId,
                dateString,
                endDateString
            )
        }
    }

}
