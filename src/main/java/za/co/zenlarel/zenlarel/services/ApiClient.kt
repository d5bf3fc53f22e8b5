package za.co.zenlarel.zenlarel.services

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import za.co.zenlarel.zenlarel.R
import za.co.zenlarel.zenlarel.utils.SharedPreferencesManager

object ApiClient {
    // The setting that holds the lift-club API's base URL (R.string.zp_api_url when unset)
    const val URL_OPTION_ZENLAREL = SharedPreferencesManager.API_URL

    /**
     * The API at the base URL the option's setting names. JSON names are snake_case, and the
     * answers are handed on on the main thread.
     */
    fun create(context: Context, option: String): Webservice {
        val baseUrl = SharedPreferencesManager(context).getValueString(option)
            .ifEmpty { context.getString(R.string.zp_api_url) }
        val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()
        val mainThread = Handler(Looper.getMainLooper())
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .callbackExecutor { mainThread.post(it) }
            .build()
            .create(Webservice::class.java)
    }
}
