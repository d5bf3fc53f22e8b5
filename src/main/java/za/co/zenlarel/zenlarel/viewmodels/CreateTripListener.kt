package za.co.zenlarel.zenlarel.viewmodels

import kotlin.jvm.internal.Ref
import za.co.zenlarel.zenlarel.requestObjects.CreateTripRequest
import za.co.zenlarel.zenlarel.services.NetworkResponseListener

/**
 * The validation pass of CreateTripViewModel.createTrip: each date is checked in turn, and once
 * all have passed, the trips are created. The first refusal, or an unreached server, ends it.
 */
class CreateTripListener(
    private val datesIndex: Ref.IntRef,
    private val dates: List<String>,
    private val createTripRequest: CreateTripRequest,
    private val viewModel: CreateTripViewModel,
    private val listener: NetworkResponseListener<Boolean>
) : NetworkResponseListener<Any> {
    override fun notReached() {
        listener.isLoading(false)
        listener.notReached()
    }

    override fun isLoading(isLoading: Boolean) {}

    override fun success(code: Int, data: Any) {
        datesIndex.element++
        if (datesIndex.element < dates.size) {
            createTripRequest.startDate = dates[datesIndex.element]
            viewModel.validateTrips(createTripRequest, this)
        } else {
            viewModel.createTrips(dates, createTripRequest, listener)
        }
    }

    override fun failure(code: Int, errorMessage: String) {
        listener.isLoading(false)
        listener.failure(code, errorMessage)
    }
}
