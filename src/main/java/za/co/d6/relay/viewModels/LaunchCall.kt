package za.co.d6.relay.viewModels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import za.co.d6.relay.data.utils.NetworkCallException

/**
 * Runs a call of the Relay API in the view model's scope (with context, e.g. NonCancellable); when
 * the API refuses it, the refusal's message goes to errorMessage.
 */
fun ViewModel.launchCall(
    errorMessage: MutableLiveData<String?>,
    context: CoroutineContext = EmptyCoroutineContext,
    call: suspend () -> Unit
): Job = viewModelScope.launch(context) {
    try {
        call()
    } catch (exception: NetworkCallException) {
        errorMessage.value = exception.message
    }
}
