/*
 * Holds the form state for a new rider request in LiveData fields and submits it through
 * RiderRequestRepository, with currentStep starting at 0. Both network calls hand the caller's
 * listener to a wrapper that also receives this view model, so results return through that wrapper
 * rather than as return values. Set description and riderId before calling createRequest.
 */
package za.co.zenlarel.zenlarel.viewmodels

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import java.util.UUID

import za.co.zenlarel.zenlarel.models.RiderRequest
import za.co.zenlarel.zenlarel.models.User
import za.co.zenlarel.zenlarel.repositories.RiderRequestRepository
import za.co.zenlarel.zenlarel.repositories.UserRepository
import za.co.zenlarel.zenlarel.services.NetworkResponseListener

class CreateRiderRequestViewModel : ViewModel() {
    var eventId: MutableLiveData<UUID> = MutableLiveData()
    var description: MutableLiveData<String> = MutableLiveData()
    var currentStep: MutableLiveData<Int> = MutableLiveData()
    var user: MutableLiveData<User> = MutableLiveData()
    var riderId: MutableLiveData<UUID> = MutableLiveData()
    var initOrgId: MutableLiveData<UUID> = MutableLiveData()
    var riderRequest: MutableLiveData<RiderRequest> = MutableLiveData()
    private var riderRequestRepository: RiderRequestRepository? = null

    init {
        currentStep.value = 0
    }

    fun createRequest(context: Context, networkResponseListener: NetworkResponseListener<Boolean>) {
        // A new repository is built on every call and kept in the field, replacing any earlier
        // one.
        riderRequestRepository = RiderRequestRepository(context)
        // Unset description or riderId makes !! throw NullPointerException before any request is
        // sent; eventId is passed as-is and may be null.
        riderRequestRepository!!.createRiderRequest(this.description.value!!, this.riderId.value!!, this.eventId.value, CreateRiderRequestListener(networkResponseListener, this))
    }

    fun getUser(context: Context, listener: NetworkResponseListener<User>) {
        // The profile result goes to CreateRiderRequestUserListener, which receives the caller's
        // listener, this view model and the context.
        UserRepository(context).getProfile(
            CreateRiderRequestUserListener(listener, this, context)
        )
    }
}
