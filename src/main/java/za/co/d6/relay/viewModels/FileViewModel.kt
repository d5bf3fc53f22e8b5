package za.co.d6.relay.viewModels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import za.co.d6.relay.domain.models.ResourceCategory

/**
 * State of the file tab; the main screen clears it on a refresh.
 */
class FileViewModel : ViewModel() {

    val resourceCategories = MutableLiveData<List<ResourceCategory>>(emptyList())

    fun clear() {
        resourceCategories.value = emptyList()
    }
}
