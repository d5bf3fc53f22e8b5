/*
 * Adds app identity, JSON content headers, the device language and, when a non-empty access token
 * is stored, a bearer Authorization header to each outgoing OkHttp request. Both the app id and
 * the token come from the injected preferences manager. If building the headers throws, the
 * untouched request is sent, so the call still goes out without these headers.
 */
package za.co.d6.relay.data.network

import android.content.Context
import java.util.Locale
import okhttp3.Interceptor
import okhttp3.Response
import org.koin.java.KoinJavaComponent
import za.co.d6.relay.data.local.SharedPreferencesManager

class HeaderInterceptor constructor(val context: Context) : Interceptor {

    /**
     * Resolved lazily from Koin on first use inside intercept, so Koin must be started before the
     * first request.
     */
    val spm: SharedPreferencesManager  by KoinJavaComponent.inject(
        SharedPreferencesManager::class.java
    )

    override fun intercept(chain: Interceptor.Chain): Response {

        val request = try {

            var packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)

            var bundle = packageInfo.packageName
            var id = spm.getValueString(SharedPreferencesManager.APP_ID)
            var version = packageInfo.versionName
            var contentType = "application/json"
            var accept = "application/json"
            var acceptLanguage = Locale.getDefault().language

            // addHeader appends rather than replaces, so a request that already has one of these
            // names will carry both values.
            var requestBuilder = chain.request().newBuilder()
                .addHeader("X-Relay-Bundle", bundle)
                .addHeader("X-Relay-App-Id", id)
                .addHeader("X-Relay-App-Version", version)
                .addHeader("Content-Type", contentType)
                .addHeader("Accept", accept)
                .addHeader("Accept-Language",  acceptLanguage)


            if (spm.getValueString(SharedPreferencesManager.ACCESS_TOKEN).isNotEmpty()) {
                requestBuilder.addHeader(
                    "Authorization",
                    "Bearer " + spm.getValueString(SharedPreferencesManager.ACCESS_TOKEN)
                )
            }

            requestBuilder.build()

        } catch (e: Exception) {
            e.printStackTrace()
            // This falls back to the unmodified request so that a header failure never blocks the
            // network call.
            chain.request()
        }
        return chain.proceed(request)
    }
}
