package za.co.d6.relay.viewModels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonObject
import java.io.IOException
import kotlinx.coroutines.launch
import za.co.d6.relay.data.local.SharedPreferencesManager
import za.co.d6.relay.data.network.BaseNetworkService
import za.co.d6.relay.data.network.awaitBody
import za.co.d6.relay.data.utils.Globals
import za.co.d6.relay.data.utils.NetworkCallException
import za.co.d6.relay.domain.models.BlockMessage
import za.co.d6.relay.domain.repositories.MainRepository

/**
 * The way in: the splash's block-message check, sign-in (a PIN is sent to a phone number or an
 * e-mail address, pinRequested, then exchanged for tokens, signedIn), and the move of a user of the
 * previous app (isMigration while it lasts; its welcome video).
 */
class OnboardingViewModel(
    private val mainRepository: MainRepository,
    private val relayNetworkService: BaseNetworkService,
    private val spm: SharedPreferencesManager
) : ViewModel() {

    val isMigration = MutableLiveData(false)
    val errorMessage = MutableLiveData<String?>()
    val pinRequested = MutableLiveData<Boolean?>()
    val signedIn = MutableLiveData<Boolean?>()
    /** Set once the check has answered: the message, or null when this version is not blocked. */
    val blockMessage = MutableLiveData<BlockMessage?>()
    val welcomeVideoId = MutableLiveData<String?>()

    /** Where the sign-in PIN went: a phone number, or an e-mail address when byEmail. */
    var destination: String? = null
        private set
    var byEmail = false
        private set

    /** A failed check keeps no one out: it answers null too. */
    fun checkBlockMessage(version: String) {
        viewModelScope.launch {
            blockMessage.value = try {
                mainRepository.getBlockedMessage(spm.getValueString(SharedPreferencesManager.APP_ID), version).getOrNull()
                    ?.takeIf { it.blocked }
            } catch (exception: NetworkCallException) {
                null
            } catch (exception: IOException) {
                null
            }
        }
    }

    fun getWelcomeVideo() {
        launchCall(errorMessage) {
            welcomeVideoId.value = mainRepository.getWelcomeVideo(spm.getValueString(SharedPreferencesManager.APP_ID)).getOrNull()
        }
    }

    /**
     * Moves the push registration of the previous app's installation to this one. Once the API
     * accepts it, the old id is forgotten and the new installation id kept.
     */
    fun migratePushToken(installationId: String) {
        launchCall(errorMessage) {
            relayNetworkService.migratePushToken(installationId).awaitBody()?.let {
                spm.save(SharedPreferencesManager.INSTALLATION_ID, it.id.toString())
                spm.save(SharedPreferencesManager.D6_COMMS_INSTALLATION_ID, "")
            }
        }
    }

    fun requestPin(destination: String, byEmail: Boolean) {
        this.destination = destination
        this.byEmail = byEmail
        val body = destinationBody().apply { addProperty("app_id", spm.getValueString(SharedPreferencesManager.APP_ID)) }
        launchCall(errorMessage) {
            relayNetworkService.requestPin(body).awaitBody()
            pinRequested.value = true
        }
    }

    /**
     * The tokens and their expiry go into the settings that AppActivity.logout clears; the signed-in
     * user is cached (SharedPreferencesManager.USER) before signedIn is set.
     */
    fun signIn(pin: String) {
        val body = destinationBody().apply {
            addProperty("grant_type", if (byEmail) Globals.SSO_GRANT_TYPE_EMAIL else Globals.SSO_GRANT_TYPE_PHONE)
            addProperty("token", pin)
        }
        launchCall(errorMessage) {
            relayNetworkService.getToken(body).awaitBody()?.let {
                spm.save(SharedPreferencesManager.REFRESH_TOKEN, it.refresh_token.orEmpty())
                spm.save(SharedPreferencesManager.EXPIRES_AT, System.currentTimeMillis() + it.expires_in * 1000)
                spm.save(SharedPreferencesManager.ACCESS_TOKEN, it.access_token)
            }
            mainRepository.getMe(spm.getValueString(SharedPreferencesManager.APP_ID)).getOrThrow()
            signedIn.value = true
        }
    }

    private fun destinationBody() = JsonObject().apply { addProperty(if (byEmail) "email" else "phone_number", destination) }
}
