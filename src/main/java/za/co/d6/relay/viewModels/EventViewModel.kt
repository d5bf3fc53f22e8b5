package za.co.d6.relay.viewModels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import za.co.d6.relay.data.local.SharedPreferencesManager
import za.co.d6.relay.data.network.BaseNetworkService
import za.co.d6.relay.data.network.awaitBody
import za.co.d6.relay.data.transformers.EventTransformer
import za.co.d6.relay.data.utils.NetworkCallException
import za.co.d6.relay.domain.models.Event

/**
 * State of the event tab: the month shown and its events; the main screen clears it on a refresh.
 * The view-event screen has one of its own, for the event it shows.
 */
class EventViewModel(
    private val relayNetworkService: BaseNetworkService,
    private val spm: SharedPreferencesManager
) : ViewModel() {

    val events = MutableLiveData<List<Event>>(emptyList())
    /** A day of the month shown: today at first, then the first of each month moved to. */
    val month = MutableLiveData(Date())
    val event = MutableLiveData<Event?>()

    private val _errorMessage = MutableLiveData<String?>()
    val errorMessage: LiveData<String?> = _errorMessage

    private var eventsJob: Job? = null

    /** Moves the month shown on by months (back when negative). */
    fun moveMonth(months: Int) {
        month.value = Calendar.getInstance().apply {
            time = month.value!!
            set(Calendar.DAY_OF_MONTH, 1)
            add(Calendar.MONTH, months)
        }.time
    }

    /** The events of the month shown: one community's, or every community's when communityId is null. */
    fun getEvents(communityId: UUID?) {
        val monthShown = SimpleDateFormat("yyyy-MM", Locale.US).format(month.value!!)
        eventsJob?.cancel()
        eventsJob = viewModelScope.launch {
            try {
                events.value = relayNetworkService.getEvents(
                    spm.getValueString(SharedPreferencesManager.APP_ID), communityId, monthShown
                ).awaitBody().orEmpty().map { EventTransformer.toEvent(it) }
            } catch (exception: NetworkCallException) {
                _errorMessage.value = exception.message
            }
        }
    }

    fun getEvent(eventId: UUID) {
        viewModelScope.launch {
            try {
                event.value = relayNetworkService.getEvent(eventId).awaitBody()?.let { EventTransformer.toEvent(it) }
            } catch (exception: NetworkCallException) {
                _errorMessage.value = exception.message
            }
        }
    }

    fun clear() {
        events.value = emptyList()
    }
}
