/*
 * Wraps each Relay network call in a coroutine on the IO dispatcher and turns the HTTP response
 * into a Result. Some calls send the installation id kept in shared preferences, and getMe also
 * caches the transformed user there as JSON and falls back to that copy. Most methods share one
 * failure path: the error body is sanitised, parsed as a JSON object and thrown as
 * NetworkCallException, carrying its "message" field when present. Result.failure is returned only
 * when a failed response has no error body. The event lookup instead uses awaitBody and wraps
 * whatever it gets in a success.
 */
package za.co.d6.relay.data.repositories

import com.google.gson.Gson
import com.google.gson.JsonParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import retrofit2.awaitResponse
import za.co.d6.relay.data.local.SharedPreferencesManager
import za.co.d6.relay.data.network.BaseNetworkService
import za.co.d6.relay.data.network.awaitBody
import za.co.d6.relay.data.network.requests.ZenlarelEventRequest
import za.co.d6.relay.data.transformers.BlockMessageTransformer
import za.co.d6.relay.data.transformers.UserTransformer
import za.co.d6.relay.data.utils.GarbageResponseHelper
import za.co.d6.relay.data.utils.NetworkCallException
import za.co.d6.relay.domain.models.BlockMessage
import za.co.d6.relay.domain.models.User
import za.co.d6.relay.domain.models.output.ZenlarelEventDetails
import za.co.d6.relay.domain.repositories.MainRepository
import za.co.d6.relay.utils.CommunityHelper
import java.util.UUID

class MainRepositoryImpl(private val sharedPreferencesManager: SharedPreferencesManager, private val relayNetworkService: BaseNetworkService):
    MainRepository {

    override suspend fun getMe(appId: String): Result<User> = withContext(Dispatchers.IO) {
        val params : MutableMap<String, String> = mutableMapOf()

        params["app_id"] = appId

        // An empty installation id leaves the installation_id parameter out of the request
        // entirely, so only app_id is sent.
        val installationId = sharedPreferencesManager.getValueString(SharedPreferencesManager.INSTALLATION_ID)
        if (installationId.isNotEmpty()) {
            params["installation_id"] = installationId
        }

        val response = relayNetworkService.getMe(params).awaitResponse()
        return@withContext if (response.isSuccessful) {
            val me = response.body()
            // Falls back to the locally stored user when the response cannot be transformed
            var user = Gson().fromJson(sharedPreferencesManager.getValueString(SharedPreferencesManager.USER), User::class.java)
            me?.let {
                // If the transform throws, the exception is swallowed, user keeps the cached value
                // and nothing new is saved.
                try {
                    user = UserTransformer.toUser(it)
                    // Saving here means a later call whose transform fails falls back to this
                    // latest user.
                    sharedPreferencesManager.save(SharedPreferencesManager.USER, Gson().toJson(user))
                } catch (exception: Exception) {
                    exception.message
                }
            }
            Result.success(user)
        } else {
            // When an error body exists this block always throws, so the failure below is reached
            // only with a null error body. For example, {"message":"Not found"} throws
            // NetworkCallException("Not found") and {"error":"x"} throws NetworkCallException()
            // with no message.
            response.errorBody()?.let {
                val responseText = GarbageResponseHelper.sanitiseResponse(it.charStream().readText())
                // org.json throws JSONException here if the sanitised text is not a JSON object,
                // so that exception reaches the caller instead of a NetworkCallException.
                val errorJson = JSONObject(responseText)
                throw if (errorJson.has("message")) {
                    NetworkCallException(errorJson.getString("message"))
                } else {
                    NetworkCallException()
                }
            }
            Result.failure(NetworkCallException())
        }
    }

    override suspend fun getBlockedMessage(appId: String, version: String): Result<BlockMessage> = withContext(Dispatchers.IO) {
        val response = relayNetworkService.checkForBlockMessage(appId, version).awaitResponse()
        return@withContext if (response.isSuccessful) {
            // A successful response with no body makes !! throw NullPointerException rather than
            // return a failure.
            val block = response.body()!!
            Result.success(BlockMessageTransformer.toBlockMessage(block))
        } else {
            response.errorBody()?.let {
                val responseText = GarbageResponseHelper.sanitiseResponse(it.charStream().readText())
                val errorJson = JSONObject(responseText)
                throw if (errorJson.has("message")) {
                    NetworkCallException(errorJson.getString("message"))
                } else {
                    NetworkCallException()
                }
            }
            Result.failure(NetworkCallException())
        }
    }

    override suspend fun submitAppRating(isNegative: Boolean, body: String?): Result<Boolean> = withContext(Dispatchers.IO) {
        val jsonObject = JSONObject()
        body?.let {
            jsonObject.put("body", it)
        }
        jsonObject.put("is_negative", isNegative)
        // The explicit "" default means installation_id is always put in the body, even when
        // empty, unlike getMe which omits it.
        jsonObject.put("installation_id", sharedPreferencesManager.getValueString(SharedPreferencesManager.INSTALLATION_ID, ""))
        // The org.json object is serialised and reparsed into a Gson JsonObject, the tree type
        // submitRating is given.
        val requestBody = JsonParser().parse(jsonObject.toString()).asJsonObject

        val response = relayNetworkService.submitRating(requestBody).awaitResponse()
        return@withContext if (response.isSuccessful) {
            // isSuccessful is true on this branch, so the success always carries true.
            Result.success(response.isSuccessful)
        } else {
            response.errorBody()?.let {
                val responseText = GarbageResponseHelper.sanitiseResponse(it.charStream().readText())
                val errorJson = JSONObject(responseText)
                throw if (errorJson.has("message")) {
                    NetworkCallException(errorJson.getString("message"))
                } else {
                    NetworkCallException()
                }
            }
            Result.failure(NetworkCallException())
        }
    }

    override suspend fun remindAppRatingLater(): Result<Boolean> = withContext(Dispatchers.IO) {
        // The stored installation id is passed as it stands, empty or not, since nothing here
        // checks it.
        val response = relayNetworkService.remindAppRatingLater(sharedPreferencesManager.getValueString(SharedPreferencesManager.INSTALLATION_ID)).awaitResponse()
        return@withContext if (response.isSuccessful) {
            Result.success(response.isSuccessful)
        } else {
            response.errorBody()?.let {
                val responseText = GarbageResponseHelper.sanitiseResponse(it.charStream().readText())
                val errorJson = JSONObject(responseText)
                throw if (errorJson.has("message")) {
                    NetworkCallException(errorJson.getString("message"))
                } else {
                    NetworkCallException()
                }
            }
            Result.failure(NetworkCallException())
        }
    }

    override suspend fun getWelcomeVideo(appId: String): Result<String?> = withContext(Dispatchers.IO) {
        // UUID.fromString throws IllegalArgumentException for a malformed appId before any request
        // is made.
        val response = relayNetworkService.getWelcomeVideo(UUID.fromString(appId)).awaitResponse()

        if (response.isSuccessful) {
            val video = response.body()
            // A null body or a missing youtube_video_id both give Result.success(null), not a
            // failure.
            return@withContext Result.success(video?.youtube_video_id)
        } else {
            response.errorBody()?.let {
                val responseText = GarbageResponseHelper.sanitiseResponse(it.charStream().readText())
                val errorJson = JSONObject(responseText)
                throw if (errorJson.has("message")) {
                    NetworkCallException(errorJson.getString("message"))
                } else {
                    NetworkCallException()
                }
            }
            return@withContext Result.failure(NetworkCallException())
        }
    }

    /**
     * The event's lift-club event, from the Relay API, with the lift-club organisation of its
     * community. An error body throws NetworkCallException, as above.
     */
    override suspend fun getZenlarelEventDetails(eventId: UUID, communityId: UUID): Result<ZenlarelEventDetails> = withContext(Dispatchers.IO) {
        // awaitBody can yield null here, which is why the event id below is read with a safe call.
        val response = relayNetworkService.getZenlarelEvent(ZenlarelEventRequest(eventId.toString())).awaitBody()
        // A null response passes a null event id into the details while the community's id is
        // still looked up, so callers must handle a success whose event id is null.
        return@withContext Result.success(ZenlarelEventDetails(response?.zenlarel_event_id, CommunityHelper.getZpId(communityId)))
    }
}
