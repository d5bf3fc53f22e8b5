package za.co.d6.relay.viewModels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import za.co.d6.relay.domain.models.Event

/**
 * State of the event tab; the main screen clears it on a refresh.
 */
class EventViewModel : ViewModel() {

    val events = MutableLiveData<List<Event>>(emptyList())

    fun clear() {
        events.value = emptyList()
    }
}
