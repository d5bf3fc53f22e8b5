package za.co.zenlarel.zenlarel.viewmodels

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import za.co.zenlarel.zenlarel.models.RiderRequest
import za.co.zenlarel.zenlarel.models.User
import za.co.zenlarel.zenlarel.services.NetworkResponseListener
import za.co.zenlarel.zenlarel.utils.SharedPreferencesManager

/**
 * Hands the fetched profile on: it is stored as USER, put in the view model's user, then given to
 * the listener.
 */
open class UserListener(
    private val listener: NetworkResponseListener<User>,
    private val user: MutableLiveData<User>,
    private val context: Context
) : NetworkResponseListener<User> {
    override fun notReached() = listener.notReached()

    override fun isLoading(isLoading: Boolean) = listener.isLoading(isLoading)

    override fun success(code: Int, data: User) {
        SharedPreferencesManager(context).save(SharedPreferencesManager.USER, Gson().toJson(data))
        user.value = data
        listener.success(code, data)
    }

    override fun failure(code: Int, errorMessage: String) = listener.failure(code, errorMessage)
}

class CreateTripUserListener(listener: NetworkResponseListener<User>, viewModel: CreateTripViewModel, context: Context) :
    UserListener(listener, viewModel.user, context)

class DrivingTripUserListener(listener: NetworkResponseListener<User>, viewModel: DrivingTripViewModel, context: Context) :
    UserListener(listener, viewModel.user, context)

class SearchTripUserListener(listener: NetworkResponseListener<User>, viewModel: SearchTripViewModel, context: Context) :
    UserListener(listener, viewModel.user, context)

/**
 * Also takes the user's rider id in the organisation the request is for (the first one with a
 * rider id when none is chosen).
 */
class CreateRiderRequestUserListener(
    listener: NetworkResponseListener<User>,
    private val viewModel: CreateRiderRequestViewModel,
    context: Context
) : UserListener(listener, viewModel.user, context) {
    override fun success(code: Int, data: User) {
        val riders = data.organisations.filter { it.riderId != null }
        val organisation = if (viewModel.initOrgId.value != null) riders.find { it.id == viewModel.initOrgId.value } else riders.firstOrNull()
        viewModel.riderId.value = organisation?.riderId
        super.success(code, data)
    }
}

/**
 * Puts the fetched or created rider request in the view model, then tells the listener it is
 * there.
 */
open class RiderRequestListener(
    private val listener: NetworkResponseListener<Boolean>,
    private val riderRequest: MutableLiveData<RiderRequest>
) : NetworkResponseListener<RiderRequest> {
    override fun notReached() = listener.notReached()

    override fun isLoading(isLoading: Boolean) = listener.isLoading(isLoading)

    override fun success(code: Int, data: RiderRequest) {
        riderRequest.value = data
        listener.success(code, true)
    }

    override fun failure(code: Int, errorMessage: String) = listener.failure(code, errorMessage)
}

class CreateTripRiderRequestListener(listener: NetworkResponseListener<Boolean>, viewModel: CreateTripViewModel) :
    RiderRequestListener(listener, viewModel.riderRequest)

class CreateRiderRequestListener(listener: NetworkResponseListener<Boolean>, viewModel: CreateRiderRequestViewModel) :
    RiderRequestListener(listener, viewModel.riderRequest)
