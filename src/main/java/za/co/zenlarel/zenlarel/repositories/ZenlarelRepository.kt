package za.co.zenlarel.zenlarel.repositories

import android.content.Context
import javax.inject.Inject
import za.co.zenlarel.zenlarel.models.Zenlarel
import za.co.zenlarel.zenlarel.services.ApiClient
import za.co.zenlarel.zenlarel.services.NetworkResponseListener
import za.co.zenlarel.zenlarel.services.Webservice
import za.co.zenlarel.zenlarel.utils.SharedPreferencesManager

class ZenlarelRepository @Inject constructor(val context: Context) {
    private val webservice: Webservice = ApiClient.create(context, ApiClient.URL_OPTION_ZENLAREL)
    private val spm = SharedPreferencesManager(context)

    /**
     * The lift clubs the user belongs to.
     */
    fun getZipalongs(networkResponseListener: NetworkResponseListener<List<Zenlarel>>) {
        networkResponseListener.isLoading(true)
        webservice.getZipalongs("Bearer " + spm.getValueString(SharedPreferencesManager.ACCESS_TOKEN))
            .enqueue(BodyCallback(networkResponseListener))
    }
}
