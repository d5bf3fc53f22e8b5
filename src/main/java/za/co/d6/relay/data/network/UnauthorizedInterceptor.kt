package za.co.d6.relay.data.network

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Turns a 401 answer into an UnauthorizedException.
 */
class UnauthorizedInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        if (response.code == 401) {
            response.close()
            throw UnauthorizedException()
        }
        return response
    }
}
