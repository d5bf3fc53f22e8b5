package za.co.d6.relay.data.network

import org.json.JSONObject
import retrofit2.Call
import retrofit2.awaitResponse
import za.co.d6.relay.data.utils.GarbageResponseHelper
import za.co.d6.relay.data.utils.NetworkCallException

/**
 * Waits for the call and gives its body. An error body throws NetworkCallException with the
 * server's "message", as MainRepositoryImpl does.
 */
suspend fun <T> Call<T>.awaitBody(): T? {
    val response = awaitResponse()
    if (response.isSuccessful) {
        return response.body()
    }
    val errorText = response.errorBody()?.charStream()?.readText() ?: throw NetworkCallException()
    val errorJson = JSONObject(GarbageResponseHelper.sanitiseResponse(errorText))
    throw if (errorJson.has("message")) NetworkCallException(errorJson.getString("message")) else NetworkCallException()
}
