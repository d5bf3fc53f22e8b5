package za.co.d6.relay.viewModels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonObject
import kotlinx.coroutines.launch
import za.co.d6.relay.data.local.SharedPreferencesManager
import za.co.d6.relay.data.network.BaseNetworkService
import za.co.d6.relay.data.network.awaitBody
import za.co.d6.relay.data.utils.Globals
import za.co.d6.relay.data.utils.NetworkCallException

/**
 * isMigration is true while a user of the previous app is being moved over. Sign-in: a PIN is sent
 * to a phone number or an e-mail address (pinRequested), then exchanged for tokens (signedIn).
 */
class OnboardingViewModel(
    private val relayNetworkService: BaseNetworkService,
    private val spm: SharedPreferencesManager
) : ViewModel() {

    val isMigration = MutableLiveData(false)
    val errorMessage = MutableLiveData<String?>()
    val pinRequested = MutableLiveData<Boolean?>()
    val signedIn = MutableLiveData<Boolean?>()

    /** Where the sign-in PIN went: a phone number, or an e-mail address when byEmail. */
    var destination: String? = null
        private set
    var byEmail = false
        private set

    /**
     * Moves the push registration of the previous app's installation to this one. Once the API
     * accepts it, the old id is forgotten and the new installation id kept.
     */
    fun migratePushToken(installationId: String) {
        viewModelScope.launch {
            try {
                relayNetworkService.migratePushToken(installationId).awaitBody()?.let {
                    spm.save(SharedPreferencesManager.INSTALLATION_ID, it.id.toString())
                    spm.save(SharedPreferencesManager.D6_COMMS_INSTALLATION_ID, "")
                }
            } catch (exception: NetworkCallException) {
                errorMessage.value = exception.message
            }
        }
    }

    fun requestPin(destination: String, byEmail: Boolean) {
        this.destination = destination
        this.byEmail = byEmail
        val body = destinationBody().apply { addProperty("app_id", spm.getValueString(SharedPreferencesManager.APP_ID)) }
        viewModelScope.launch {
            try {
                relayNetworkService.requestPin(body).awaitBody()
                pinRequested.value = true
            } catch (exception: NetworkCallException) {
                errorMessage.value = exception.message
            }
        }
    }

    /** The tokens and their expiry go into the settings that AppActivity.logout clears. */
    fun signIn(pin: String) {
        val body = destinationBody().apply {
            addProperty("grant_type", if (byEmail) Globals.SSO_GRANT_TYPE_EMAIL else Globals.SSO_GRANT_TYPE_PHONE)
            addProperty("token", pin)
        }
        viewModelScope.launch {
            try {
                relayNetworkService.getToken(body).awaitBody()?.let {
                    spm.save(SharedPreferencesManager.REFRESH_TOKEN, it.refresh_token.orEmpty())
                    spm.save(SharedPreferencesManager.EXPIRES_AT, System.currentTimeMillis() + it.expires_in * 1000)
                    spm.save(SharedPreferencesManager.ACCESS_TOKEN, it.access_token)
                }
                signedIn.value = true
            } catch (exception: NetworkCallException) {
                errorMessage.value = exception.message
            }
        }
    }

    private fun destinationBody() = JsonObject().apply { addProperty(if (byEmail) "email" else "phone_number", destination) }
}
