package za.co.d6.relay.viewModels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.JsonObject
import za.co.d6.relay.data.network.BaseNetworkService
import za.co.d6.relay.data.network.awaitBody

/**
 * otpRequested turns true once the API has sent a one-time PIN to the new number, phoneConfirmed
 * once that PIN has made it the user's number.
 */
class UpdatePhoneViewModel(private val relayNetworkService: BaseNetworkService) : ViewModel() {

    val errorMessage = MutableLiveData<String?>()
    val otpRequested = MutableLiveData<Boolean?>()
    val phoneConfirmed = MutableLiveData<Boolean?>()

    /** The new number the PIN went to. */
    var phone: String? = null
        private set

    fun updatePhone(phone: String) {
        this.phone = phone
        val body = JsonObject().apply { addProperty("phone_number", phone) }
        launchCall(errorMessage) {
            relayNetworkService.updatePhone(body).awaitBody()
            otpRequested.value = true
        }
    }

    fun confirmPhone(pin: String) {
        val body = JsonObject().apply {
            addProperty("phone_number", phone)
            addProperty("token", pin)
        }
        launchCall(errorMessage) {
            relayNetworkService.confirmPhone(body).awaitBody()
            phoneConfirmed.value = true
        }
    }
}
