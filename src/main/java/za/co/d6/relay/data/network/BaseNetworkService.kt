package za.co.d6.relay.data.network

import com.google.gson.JsonObject
import java.util.UUID
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import za.co.d6.relay.data.network.requests.ZenlarelEventRequest
import za.co.d6.relay.data.network.responses.BlockMessageResponse
import za.co.d6.relay.data.network.responses.CommunityResponse
import za.co.d6.relay.data.network.responses.CommunitySubscriptionUpdateResponse
import za.co.d6.relay.data.network.responses.EventResponse
import za.co.d6.relay.data.network.responses.InstallationResponse
import za.co.d6.relay.data.network.responses.MeResponse
import za.co.d6.relay.data.network.responses.NoticeResponse
import za.co.d6.relay.data.network.responses.TokenResponse
import za.co.d6.relay.data.network.responses.WelcomeVideoResponse
import za.co.d6.relay.data.network.responses.ZenlarelEventResponse
import za.co.d6.relay.data.network.responses.search.SearchResultResponse
import za.co.d6.relay.domain.models.search.NoticeTypeFilter

/**
 * The Relay API. The base URL is the BASE_URL setting (NetworkModule).
 */
interface BaseNetworkService {

    @GET("me")
    fun getMe(@QueryMap params: Map<String, String>): Call<MeResponse?>

    @GET("apps/{app_id}/block-message")
    fun checkForBlockMessage(@Path("app_id") appId: String, @Query("version") version: String): Call<BlockMessageResponse>

    @POST("app-ratings")
    fun submitRating(@Body body: JsonObject): Call<Unit>

    @POST("installations/{installation_id}/remind-rating-later")
    fun remindAppRatingLater(@Path("installation_id") installationId: String): Call<Unit>

    @GET("apps/{app_id}/welcome-video")
    fun getWelcomeVideo(@Path("app_id") appId: UUID): Call<WelcomeVideoResponse>

    @GET("communities")
    fun getCommunities(@Query("app_id") appId: String): Call<List<CommunityResponse>>

    @POST("communities/{community_id}/unsubscribe")
    fun unsubscribeCommunity(@Path("community_id") communityId: UUID): Call<Unit>

    @GET("community-subscription-updates")
    fun getCommunitySubscriptionUpdates(): Call<List<CommunitySubscriptionUpdateResponse>>

    @DELETE("community-subscription-updates/{id}")
    fun deleteCommunitySubscriptionUpdate(@Path("id") id: UUID): Call<Unit>

    @POST("installations")
    fun installation(@Body body: JsonObject): Call<InstallationResponse>

    @POST("installations/{d6_comms_installation_id}/migrate")
    fun migratePushToken(@Path("d6_comms_installation_id") d6CommsInstallationId: String): Call<InstallationResponse>

    @POST("me/phone-number")
    fun updatePhone(@Body body: JsonObject): Call<Unit>

    /** Confirms the new phone number with the PIN that was sent to it. */
    @POST("me/phone-number/confirm")
    fun confirmPhone(@Body body: JsonObject): Call<Unit>

    /** Sends a sign-in PIN to a phone number or an e-mail address. */
    @POST("auth/pin")
    fun requestPin(@Body body: JsonObject): Call<Unit>

    /** Exchanges a sign-in PIN for tokens (grant type Globals.SSO_GRANT_TYPE_PHONE or _EMAIL). */
    @POST("oauth/token")
    fun getToken(@Body body: JsonObject): Call<TokenResponse>

    @POST("search")
    fun search(@Body query: JsonObject, @Query("page") page: Int): Call<SearchResultResponse>

    @GET("search/filters")
    fun getNoticeTypeFilters(@Query("app_id") appId: String, @Query("community_id") communityId: UUID?): Call<List<NoticeTypeFilter>>

    @GET("notices")
    fun getNotices(@Query("app_id") appId: String, @Query("community_id") communityId: UUID?, @Query("page") page: Int): Call<List<NoticeResponse>>

    @POST("notices/{notice_id}/read")
    fun markNoticeRead(@Path("notice_id") noticeId: UUID, @Body body: JsonObject): Call<Unit>

    @POST("notices/{notice_id}/unread")
    fun markNoticeUnread(@Path("notice_id") noticeId: UUID, @Body body: JsonObject): Call<Unit>

    /** The events of one month (yyyy-MM), by date. */
    @GET("events")
    fun getEvents(@Query("app_id") appId: String, @Query("community_id") communityId: UUID?, @Query("month") month: String): Call<List<EventResponse>>

    @GET("events/{event_id}")
    fun getEvent(@Path("event_id") eventId: UUID): Call<EventResponse>

    /** The lift-club event of a Relay event (none while the event has no lift club). */
    @POST("integrations/zenlarel/events")
    fun getZenlarelEvent(@Body body: ZenlarelEventRequest): Call<ZenlarelEventResponse>
}
