package za.co.d6.relay.viewModels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.io.IOException
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import za.co.d6.relay.data.utils.NetworkCallException

/**
 * Runs a call of the Relay API in the view model's scope (with context, e.g. NonCancellable); when
 * the API refuses it, the refusal's message goes to errorMessage. With connectionError, an API out
 * of reach sets it; without, that failure is left to AppActivity's handler.
 */
fun ViewModel.launchCall(
    errorMessage: MutableLiveData<String?>,
    connectionError: MutableLiveData<Boolean>? = null,
    context: CoroutineContext = EmptyCoroutineContext,
    call: suspend () -> Unit
): Job = viewModelScope.launch(context) {
    try {
        call()
    } catch (exception: NetworkCallException) {
        errorMessage.value = exception.message
    } catch (exception: IOException) {
        if (connectionError == null) throw exception
        connectionError.value = true
    }
}
