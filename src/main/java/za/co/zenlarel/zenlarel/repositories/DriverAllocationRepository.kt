package za.co.zenlarel.zenlarel.repositories

import android.content.Context
import java.util.UUID
import javax.inject.Inject
import za.co.zenlarel.zenlarel.services.ApiClient
import za.co.zenlarel.zenlarel.services.NetworkResponseListener
import za.co.zenlarel.zenlarel.services.Webservice
import za.co.zenlarel.zenlarel.utils.SharedPreferencesManager

/**
 * A driver's answer to a booking allocated to one of the driver's trips.
 */
class DriverAllocationRepository @Inject constructor(val context: Context) {
    private val webservice: Webservice = ApiClient.create(context, ApiClient.URL_OPTION_ZENLAREL)
    private val spm = SharedPreferencesManager(context)
    private val token get() = "Bearer " + spm.getValueString(SharedPreferencesManager.ACCESS_TOKEN)

    fun acceptAllocation(id: UUID?, networkResponseListener: NetworkResponseListener<Boolean>) {
        networkResponseListener.isLoading(true)
        webservice.acceptAllocation(token, id).enqueue(ApiCallback<Void, Boolean>(networkResponseListener) { true })
    }

    fun rejectAllocation(id: UUID?, reason: String, networkResponseListener: NetworkResponseListener<Boolean>) {
        networkResponseListener.isLoading(true)
        webservice.rejectAllocation(token, id, mapOf("reason" to reason))
            .enqueue(ApiCallback<Void, Boolean>(networkResponseListener) { true })
    }
}
