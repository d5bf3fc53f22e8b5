package za.co.zenlarel.zenlarel.viewmodels

import kotlin.jvm.internal.Ref
import za.co.zenlarel.zenlarel.models.DrivingTrip
import za.co.zenlarel.zenlarel.services.NetworkResponseListener

/**
 * The creation pass of CreateTripViewModel.createTrip: one answer per date, each noted in
 * createTripCheck. When every date has answered, the listener gets success if all were created,
 * else the last refusal, or notReached if nothing refused but some went unanswered.
 */
class CreateTripsListener(
    private val datesIndex: Ref.IntRef,
    private val viewModel: CreateTripViewModel,
    private val listener: NetworkResponseListener<Boolean>,
    private val dates: List<String>
) : NetworkResponseListener<Any> {
    private var failureCode = 0
    private var failureMessage: String? = null

    override fun notReached() {
        answered(false)
    }

    override fun isLoading(isLoading: Boolean) {}

    override fun success(code: Int, data: Any) {
        viewModel.trip.value = data as DrivingTrip
        answered(true, code)
    }

    override fun failure(code: Int, errorMessage: String) {
        failureCode = code
        failureMessage = errorMessage
        answered(false)
    }

    private fun answered(created: Boolean, code: Int = 0) {
        viewModel.createTripCheck.add(created)
        datesIndex.element++
        if (datesIndex.element < dates.size) return
        listener.isLoading(false)
        when {
            viewModel.createTripCheck.all { it } -> listener.success(code, true)
            failureMessage != null -> listener.failure(failureCode, failureMessage!!)
            else -> listener.notReached()
        }
    }
}
