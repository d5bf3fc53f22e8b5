package za.co.d6.relay.viewModels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.Job
import za.co.d6.relay.data.local.SharedPreferencesManager
import za.co.d6.relay.data.network.BaseNetworkService
import za.co.d6.relay.data.network.awaitBody
import za.co.d6.relay.data.transformers.EventTransformer
import za.co.d6.relay.domain.models.Event
import za.co.d6.relay.domain.models.output.ZenlarelEventDetails
import za.co.d6.relay.domain.repositories.MainRepository

/**
 * State of the event tab: the month shown and its events; the main screen clears it on a refresh.
 * The view-event screen has one of its own, for the event it shows.
 */
class EventViewModel(
    private val mainRepository: MainRepository,
    private val relayNetworkService: BaseNetworkService,
    private val spm: SharedPreferencesManager
) : ViewModel() {

    val events = MutableLiveData<List<Event>>(emptyList())
    /** A day of the month shown: today at first, then the first of each month moved to. */
    val month = MutableLiveData(Date())
    val event = MutableLiveData<Event?>()
    val zenlarelEventDetails = MutableLiveData<ZenlarelEventDetails>()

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
        eventsJob = launchCall(_errorMessage) {
            try {
                events.value = relayNetworkService.getEvents(
                    spm.getValueString(SharedPreferencesManager.APP_ID), communityId, monthShown
                ).awaitBody().orEmpty().map { EventTransformer.toEvent(it) }
            } catch (exception: IOException) {
                // No message of the API's: the load has ended (the tab stops its refresh), and the
                // failure goes on to AppActivity's handler, which shows it.
                _errorMessage.value = null
                throw exception
            }
        }
    }

    fun getEvent(eventId: UUID) {
        launchCall(_errorMessage) {
            event.value = relayNetworkService.getEvent(eventId).awaitBody()?.let { EventTransformer.toEvent(it) }
        }
    }

    /** The lift-club event of an event of a rides-enabled community. */
    fun getZenlarelEventDetails(eventId: UUID, communityId: UUID) {
        launchCall(_errorMessage) {
            zenlarelEventDetails.value = mainRepository.getZenlarelEventDetails(eventId, communityId).getOrThrow()
        }
    }

    fun clear() {
        events.value = emptyList()
    }
}
