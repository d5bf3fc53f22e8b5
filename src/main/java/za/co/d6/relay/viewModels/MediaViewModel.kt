package za.co.d6.relay.viewModels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import za.co.d6.relay.domain.models.Media

/**
 * State of the media tab; the main screen clears it on a refresh.
 */
class MediaViewModel : ViewModel() {

    val medias = MutableLiveData<List<Media>>(emptyList())

    fun clear() {
        medias.value = emptyList()
    }
}
