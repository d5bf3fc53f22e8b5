package za.co.d6.relay.data.network

import android.content.Context
import android.content.Intent
import java.io.IOException
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.Response
import za.co.d6.relay.data.utils.Globals

/**
 * When the API cannot be reached at the base URL, tries the fallback base URLs (the
 * FALLBACK_BASE_URLS setting, comma-separated) in turn. The first that answers serves the following
 * requests too, and Globals.BASE_URL_CHANGED is broadcast with its address as extra "URL".
 */
class FallbackUrlInterceptor(
    private val context: Context,
    private val baseUrl: String,
    fallbackUrls: String
) : Interceptor {

    private val baseUrls = listOf(baseUrl) + fallbackUrls.split(',').map { it.trim() }.filter { it.isNotEmpty() }

    @Volatile
    private var currentBaseUrl = baseUrl

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        var failure: IOException? = null
        for (candidate in listOf(currentBaseUrl) + (baseUrls - currentBaseUrl)) {
            val url = rebase(request.url, candidate)
            try {
                val response = chain.proceed(request.newBuilder().url(url).build())
                if (candidate != currentBaseUrl) {
                    currentBaseUrl = candidate
                    context.sendBroadcast(
                        Intent(Globals.BASE_URL_CHANGED).setPackage(context.packageName).putExtra("URL", candidate)
                    )
                }
                return response
            } catch (exception: IOException) {
                failure = exception
            }
        }
        throw failure!!
    }

    /** The same path and query under another base URL. */
    private fun rebase(url: HttpUrl, base: String): HttpUrl {
        val relative = url.toString().removePrefix(baseUrl)
        return (base + relative).toHttpUrl()
    }
}
