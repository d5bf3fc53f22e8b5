package za.co.d6.relay.viewModels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import za.co.d6.relay.data.local.SharedPreferencesManager
import za.co.d6.relay.data.network.BaseNetworkService
import za.co.d6.relay.data.network.awaitBody
import za.co.d6.relay.data.utils.NetworkCallException

/**
 * isMigration is true while a user of the previous app is being moved over.
 */
class OnboardingViewModel(
    private val relayNetworkService: BaseNetworkService,
    private val spm: SharedPreferencesManager
) : ViewModel() {

    val isMigration = MutableLiveData(false)
    val errorMessage = MutableLiveData<String?>()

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
}
