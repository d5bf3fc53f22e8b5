package za.co.zenlarel.zenlarel.services

import com.google.gson.JsonObject
import java.util.UUID
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.QueryMap
import za.co.zenlarel.zenlarel.models.BookedTrip
import za.co.zenlarel.zenlarel.models.BookedTripAction
import za.co.zenlarel.zenlarel.models.DrivingTrip
import za.co.zenlarel.zenlarel.models.RiderRequest
import za.co.zenlarel.zenlarel.models.Trip
import za.co.zenlarel.zenlarel.models.User
import za.co.zenlarel.zenlarel.models.Vehicle
import za.co.zenlarel.zenlarel.models.Zenlarel
import za.co.zenlarel.zenlarel.requestObjects.BookTripRequest
import za.co.zenlarel.zenlarel.requestObjects.CreateTripRequest
import za.co.zenlarel.zenlarel.requestObjects.TripCostEstRequest
import za.co.zenlarel.zenlarel.requestObjects.UpdateRiderRequestRequest
import za.co.zenlarel.zenlarel.responseObjects.BookedTripsResponse
import za.co.zenlarel.zenlarel.responseObjects.DrivingTripsResponse

/**
 * The lift-club API. Each call takes the "Bearer <access token>" header.
 */
interface Webservice {
    @GET("rider-requests")
    fun getRiderRequests(@Header("Authorization") token: String, @QueryMap params: Map<String, String>): Call<List<RiderRequest>>

    @GET("rider-requests/{id}")
    fun getRiderRequest(@Header("Authorization") token: String, @Path("id") id: UUID?): Call<RiderRequest>

    @POST("rider-requests")
    fun createRiderRequests(@Header("Authorization") token: String, @Body body: JsonObject): Call<RiderRequest>

    @PUT("rider-requests/{id}")
    fun updateRiderRequests(@Header("Authorization") token: String, @Path("id") id: UUID?, @Body body: UpdateRiderRequestRequest): Call<RiderRequest>

    @POST("rider-requests/{id}/archive")
    fun archiveRiderRequests(@Header("Authorization") token: String, @Path("id") id: UUID?): Call<Void>

    @GET("rider-requests/count")
    fun countRiderRequests(@Header("Authorization") token: String, @QueryMap params: Map<String, String>): Call<Int>

    @GET("trips")
    fun getTrips(@Header("Authorization") token: String, @QueryMap params: Map<String, String>): Call<List<Trip>>

    @GET("trips/count")
    fun countTrips(@Header("Authorization") token: String, @QueryMap params: Map<String, String>): Call<Int>

    @POST("trips/{id}/cost-estimate")
    fun getTripCostEst(@Header("Authorization") token: String, @Path("id") id: UUID?, @Body body: TripCostEstRequest): Call<String>

    @POST("trips/{id}/bookings")
    fun bookTrip(@Header("Authorization") token: String, @Path("id") id: UUID, @Body body: BookTripRequest): Call<BookedTrip>

    @GET("booked-trips")
    fun getBookedTrips(@Header("Authorization") token: String, @QueryMap params: Map<String, String>): Call<BookedTripsResponse>

    @GET("booked-trips/{id}")
    fun getBookedTrip(@Header("Authorization") token: String, @Path("id") id: UUID?): Call<BookedTrip>

    @GET("booked-trips/{id}/actions")
    fun getBookedTripActions(@Header("Authorization") token: String, @Path("id") id: UUID?): Call<List<BookedTripAction>>

    @POST("auth/login")
    fun login(@Body body: JsonObject): Call<JsonObject>

    @GET("profile")
    fun getProfile(@Header("Authorization") token: String): Call<User>

    @PUT("profile")
    fun updateProfile(@Header("Authorization") token: String, @Body user: User): Call<User>

    @PUT("profile/image")
    fun updateProfileImage(@Header("Authorization") token: String, @Body image: RequestBody): Call<User>

    @POST("installations")
    fun createInstallation(@Header("Authorization") token: String, @Body body: JsonObject): Call<JsonObject>

    @PUT("installations/{id}")
    fun updateInstallation(@Header("Authorization") token: String, @Path("id") id: String, @Body body: JsonObject): Call<JsonObject>

    @GET("vehicles")
    fun getVehicles(@Header("Authorization") token: String, @QueryMap params: Map<String, String>): Call<List<Vehicle>>

    @POST("vehicles")
    fun addVehicle(@Header("Authorization") token: String, @Body body: JsonObject): Call<Vehicle>

    @POST("driving-trips")
    fun createTrip(@Header("Authorization") token: String, @Body body: CreateTripRequest): Call<DrivingTrip>

    @GET("driving-trips")
    fun getDrivingTrips(@Header("Authorization") token: String, @QueryMap params: Map<String, String>): Call<DrivingTripsResponse>

    @GET("driving-trips/{id}")
    fun getDrivingTrip(@Header("Authorization") token: String, @Path("id") id: UUID?): Call<DrivingTrip>

    @POST("driving-trips/{id}/start")
    fun startTrip(@Header("Authorization") token: String, @Path("id") id: UUID?): Call<Void>

    @POST("driving-trips/{id}/end")
    fun endTrip(@Header("Authorization") token: String, @Path("id") id: UUID?): Call<Void>

    @POST("driving-trips/{id}/cancel")
    fun cancelDrivingTrip(@Header("Authorization") token: String, @Path("id") id: UUID?, @Body body: Map<String, String>): Call<Void>

    @POST("allocations/{id}/accept")
    fun acceptAllocation(@Header("Authorization") token: String, @Path("id") id: UUID?): Call<Void>

    @POST("allocations/{id}/reject")
    fun rejectAllocation(@Header("Authorization") token: String, @Path("id") id: UUID?, @Body body: Map<String, String>): Call<Void>

    @GET("zenlarels")
    fun getZipalongs(@Header("Authorization") token: String): Call<List<Zenlarel>>

    @POST("payments/checkouts")
    fun createCheckout(@Header("Authorization") token: String): Call<JsonObject>

    @GET("payments/checkouts/{id}")
    fun getCheckout(@Header("Authorization") token: String, @Path("id") id: String): Call<JsonObject>
}
