package za.co.zenlarel.stub

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.UUID
import stubhttp.Refusal
import stubhttp.Reply
import stubhttp.pathParts
import stubhttp.queryParameters
import stubhttp.reply

/**
 * Stand-in for the lift-club API server, which can't be had. It keeps organisations, users, their
 * driver and rider memberships, vehicles, trips, rider requests, bookings, installations and card
 * checkouts in memory, and serves the paths of za.co.zenlarel.zenlarel.services.Webservice on this
 * machine: JSON with snake_case names, dates as "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" (UTC), the caller
 * named by "Authorization: Bearer <access token>", refusals as {"message": ...}. The apps it lets log
 * in (client id and secret), the people, organisations and vehicles are added through its methods
 * (as the club's admin would); drivers add vehicles through the API too. Card
 * checkouts stay unpaid unless a test's own call to payCheckout pays one.
 */
class LiftClubServer {
    class Organisation(val id: UUID, val name: String, val seatPriceCents: Int)
    class User(val id: UUID, var firstName: String?, var lastName: String?, var phoneNumber: String?) {
        var email: String? = null
        var homeAddress: String? = null
        var image: ByteArray? = null
        val accessToken = UUID.randomUUID().toString()
        val refreshToken = UUID.randomUUID().toString()
    }
    // A user's driver or rider id in one organisation
    class Member(val id: UUID, val userId: UUID, val organisationId: UUID)
    class Vehicle(val id: UUID, val driverId: UUID, val make: String, val model: String, val registration: String, val numPassengerSeats: Int)
    class Trip(val id: UUID, val driver: Member, val vehicleId: UUID, val eventId: UUID?, val requestId: UUID?, val direction: String,
               val googlePlaceId: String, val description: String?, val startDate: Instant, val numPassengerSeats: Int) {
        var status = "scheduled"
    }
    class RiderRequest(val id: UUID, val rider: Member, val eventId: UUID?, var description: String, var updatedAt: Instant) {
        var archived = false
    }
    class Booking(val id: UUID, val trip: Trip, val rider: Member, val numSeats: Int) {
        var status = "pending"
        val actions = mutableListOf("booked" to Instant.now())
    }
    class Installation(val id: UUID, val userId: UUID, var body: JsonObject)
    class Checkout(val id: UUID, val userId: UUID) {
        var status = "pending"
        var token: String? = null
    }

    private class Request(val method: String, val path: List<String>, val query: Map<String, String>, val body: ByteArray, val token: String?) {
        fun at(method: String, pattern: String): List<String>? {
            val parts = pattern.split('/')
            if (method != this.method || parts.size != path.size) return null
            val ids = mutableListOf<String>()
            for (i in parts.indices) {
                if (parts[i] == "*") ids.add(path[i]) else if (parts[i] != path[i]) return null
            }
            return ids
        }

        fun json(): JsonObject = JsonParser.parseString(String(body)).asJsonObject
    }


    // The apps that may log their users in: client id to client secret
    val clients = mutableMapOf<String, String>()
    val organisations = mutableListOf<Organisation>()
    val users = mutableListOf<User>()
    val drivers = mutableListOf<Member>()
    val riders = mutableListOf<Member>()
    val vehicles = mutableListOf<Vehicle>()
    val trips = mutableListOf<Trip>()
    val riderRequests = mutableListOf<RiderRequest>()
    val bookings = mutableListOf<Booking>()
    val installations = mutableListOf<Installation>()
    val checkouts = mutableListOf<Checkout>()

    private val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val dates = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC)

    /** The base URL to give the app's API_URL setting. */
    val url: String get() = "http://localhost:${http.address.port}/"

    fun start(): LiftClubServer {
        http.createContext("/") { handle(it) }
        http.start()
        return this
    }

    fun stop() = http.stop(0)

    @Synchronized
    fun addClient(id: String, secret: String) {
        clients[id] = secret
    }

    @Synchronized
    fun addOrganisation(name: String, seatPriceCents: Int = 2500) = Organisation(UUID.randomUUID(), name, seatPriceCents).also { organisations.add(it) }

    @Synchronized
    fun addUser(firstName: String?, lastName: String?, phoneNumber: String?) = User(UUID.randomUUID(), firstName, lastName, phoneNumber).also { users.add(it) }

    @Synchronized
    fun addDriver(user: User, organisation: Organisation) = Member(UUID.randomUUID(), user.id, organisation.id).also { drivers.add(it) }

    @Synchronized
    fun addRider(user: User, organisation: Organisation) = Member(UUID.randomUUID(), user.id, organisation.id).also { riders.add(it) }

    @Synchronized
    fun addVehicle(driver: Member, make: String, model: String, registration: String, numPassengerSeats: Int) =
        Vehicle(UUID.randomUUID(), driver.id, make, model, registration, numPassengerSeats).also { vehicles.add(it) }

    /** The payment service's word that the checkout was paid: only a test's own call says so. */
    @Synchronized
    fun payCheckout(id: UUID) {
        val checkout = checkouts.first { it.id == id }
        checkout.status = "paid"
        checkout.token = UUID.randomUUID().toString()
    }

    @Synchronized
    private fun handle(exchange: HttpExchange) = exchange.reply {
        route(Request(exchange.requestMethod, exchange.pathParts, exchange.queryParameters,
            exchange.requestBody.readBytes(), exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")))
    }

    private fun json(code: Int, body: JsonElement) = Reply(code, body)

    private fun ok(body: JsonElement) = json(200, body)

    private fun noContent() = Reply(204, ByteArray(0))

    private fun route(r: Request): Reply {
        r.at("GET", "profile/image/*")?.let { (id) ->
            val image = users.find { it.id.toString() == id }?.image ?: throw Refusal(404, "No picture")
            return Reply(200, image, "image/jpeg")
        }
        r.at("POST", "auth/login")?.let {
            val body = r.json()
            val secret = clients[body.string("client_id")]
            if (secret == null || secret != body.string("client_secret")) throw Refusal(401, "Unknown app")
            val user = users.find { it.phoneNumber != null && it.phoneNumber == body.string("phone_number") }
                ?: throw Refusal(404, "No lift-club account has this phone number")
            return ok(JsonObject().apply { addProperty("access_token", user.accessToken); addProperty("refresh_token", user.refreshToken) })
        }
        val user = users.find { it.accessToken == r.token } ?: throw Refusal(401, "Please log in again")
        r.at("GET", "profile")?.let { return ok(profile(user)) }
        r.at("PUT", "profile")?.let {
            val body = r.json()
            user.firstName = body.string("first_name") ?: user.firstName
            user.lastName = body.string("last_name") ?: user.lastName
            user.phoneNumber = body.string("phone_number") ?: user.phoneNumber
            user.email = body.string("email") ?: user.email
            user.homeAddress = body.string("home_address") ?: user.homeAddress
            return ok(profile(user))
        }
        r.at("PUT", "profile/image")?.let {
            if (r.body.isEmpty()) throw Refusal(422, "No picture sent")
            user.image = r.body
            return ok(profile(user))
        }
        r.at("POST", "installations")?.let {
            val installation = Installation(UUID.randomUUID(), user.id, r.json())
            installations.add(installation)
            return json(201, JsonObject().apply { addProperty("id", installation.id.toString()) })
        }
        r.at("PUT", "installations/*")?.let { (id) ->
            val installation = installations.find { it.id.toString() == id && it.userId == user.id } ?: throw Refusal(404, "No such installation")
            installation.body = r.json()
            return ok(JsonObject().apply { addProperty("id", id) })
        }
        r.at("GET", "zenlarels")?.let {
            return ok(JsonArray().apply {
                organisationsOf(user).forEach { o -> add(JsonObject().apply { addProperty("id", o.id.toString()); addProperty("name", o.name) }) }
            })
        }
        r.at("GET", "vehicles")?.let {
            val own = drivers.filter { it.userId == user.id }.map { it.id }
            val driverIds = r.query["driver_id"]?.let { id -> own.filter { it.toString() == id } } ?: own
            return ok(JsonArray().apply { vehicles.filter { it.driverId in driverIds }.forEach { add(vehicle(it)) } })
        }
        r.at("POST", "vehicles")?.let {
            val body = r.json()
            val driver = drivers.find { it.id.toString() == body.string("driver_id") && it.userId == user.id }
                ?: throw Refusal(403, "You are not a driver in this organisation")
            val (make, model, registration) = listOf("make", "model", "registration").map {
                body.string(it)?.takeIf(String::isNotBlank) ?: throw Refusal(422, "Please give the vehicle's $it")
            }
            val seats = body.int("num_passenger_seats")
            if (seats < 1) throw Refusal(422, "Please give the vehicle's passenger seats")
            return json(201, vehicle(addVehicle(driver, make, model, registration, seats)))
        }
        r.at("POST", "driving-trips")?.let { return createTrip(user, r.json()) }
        r.at("GET", "driving-trips")?.let {
            val own = trips.filter { it.driver.userId == user.id && matches(it, r.query) }.sortedBy { it.startDate }
            return ok(JsonObject().apply { add("driving_trips", JsonArray().apply { own.forEach { add(drivingTrip(it)) } }) })
        }
        r.at("GET", "driving-trips/*")?.let { (id) -> return ok(drivingTrip(ownTrip(user, id))) }
        r.at("POST", "driving-trips/*/start")?.let { (id) -> return changeTrip(ownTrip(user, id), "scheduled", "started") }
        r.at("POST", "driving-trips/*/end")?.let { (id) -> return changeTrip(ownTrip(user, id), "started", "ended") }
        r.at("POST", "driving-trips/*/cancel")?.let { (id) ->
            if (r.json().string("reason").isNullOrBlank()) throw Refusal(422, "Please give a reason")
            return changeTrip(ownTrip(user, id), "scheduled", "cancelled")
        }
        r.at("POST", "allocations/*/accept")?.let { (id) -> return allocate(user, id, "accepted") }
        r.at("POST", "allocations/*/reject")?.let { (id) ->
            if (r.json().string("reason").isNullOrBlank()) throw Refusal(422, "Please give a reason")
            return allocate(user, id, "rejected")
        }
        r.at("GET", "trips")?.let { return ok(JsonArray().apply { visibleTrips(user, r.query).forEach { add(trip(it)) } }) }
        r.at("GET", "trips/count")?.let { return ok(JsonPrimitive(visibleTrips(user, r.query).size)) }
        r.at("POST", "trips/*/cost-estimate")?.let { (id) ->
            val trip = visibleTrip(user, id)
            val seats = r.json().int("num_seats")
            if (seats < 1) throw Refusal(422, "Book at least one seat")
            val cents = seats * organisations.first { it.id == trip.driver.organisationId }.seatPriceCents
            return ok(JsonPrimitive("R%d.%02d".format(cents / 100, cents % 100)))
        }
        r.at("POST", "trips/*/bookings")?.let { (id) -> return book(user, visibleTrip(user, id), r.json().int("num_seats")) }
        r.at("GET", "booked-trips")?.let {
            val own = bookings.filter { it.rider.userId == user.id && matches(it.trip, r.query) }.sortedBy { it.trip.startDate }
            return ok(JsonObject().apply { add("booked_trips", JsonArray().apply { own.forEach { add(booking(it)) } }) })
        }
        r.at("GET", "booked-trips/*")?.let { (id) -> return ok(booking(ownBooking(user, id))) }
        r.at("GET", "booked-trips/*/actions")?.let { (id) ->
            return ok(JsonArray().apply {
                ownBooking(user, id).actions.forEach { (action, at) ->
                    add(JsonObject().apply { addProperty("action", action); addProperty("created_at", dates.format(at)) })
                }
            })
        }
        r.at("GET", "rider-requests")?.let { return ok(JsonArray().apply { visibleRequests(user, r.query).forEach { add(riderRequest(it)) } }) }
        r.at("GET", "rider-requests/count")?.let { return ok(JsonPrimitive(visibleRequests(user, r.query).size)) }
        r.at("GET", "rider-requests/*")?.let { (id) ->
            return ok(riderRequest(visibleRequests(user, emptyMap()).find { it.id.toString() == id } ?: throw Refusal(404, "No such rider request")))
        }
        r.at("POST", "rider-requests")?.let {
            val body = r.json()
            val rider = riders.find { it.id.toString() == body.string("rider_id") && it.userId == user.id }
                ?: throw Refusal(403, "You are not a rider in this organisation")
            val description = body.string("description")
            if (description.isNullOrBlank()) throw Refusal(422, "Please describe the lift you need")
            val request = RiderRequest(UUID.randomUUID(), rider, body.string("event_id")?.let(UUID::fromString), description, Instant.now())
            riderRequests.add(request)
            return json(201, riderRequest(request))
        }
        r.at("PUT", "rider-requests/*")?.let { (id) ->
            val request = ownRequest(user, id)
            val description = r.json().string("description")
            if (description.isNullOrBlank()) throw Refusal(422, "Please describe the lift you need")
            request.description = description
            request.updatedAt = Instant.now()
            return ok(riderRequest(request))
        }
        r.at("POST", "rider-requests/*/archive")?.let { (id) ->
            ownRequest(user, id).archived = true
            return noContent()
        }
        r.at("POST", "payments/checkouts")?.let {
            val checkout = Checkout(UUID.randomUUID(), user.id)
            checkouts.add(checkout)
            return json(201, JsonObject().apply { addProperty("id", checkout.id.toString()) })
        }
        r.at("GET", "payments/checkouts/*")?.let { (id) ->
            val checkout = checkouts.find { it.id.toString() == id && it.userId == user.id } ?: throw Refusal(404, "No such checkout")
            return ok(JsonObject().apply {
                addProperty("id", id)
                addProperty("status", checkout.status)
                addProperty("token", checkout.token)
            })
        }
        throw Refusal(404, "No such path: ${r.method} /${r.path.joinToString("/")}")
    }

    private fun createTrip(user: User, body: JsonObject): Reply {
        val vehicle = vehicles.find { it.id.toString() == body.string("vehicle_id") } ?: throw Refusal(422, "Please choose a vehicle")
        val driver = drivers.find { it.id == vehicle.driverId && it.userId == user.id } ?: throw Refusal(403, "Please choose one of your vehicles")
        val direction = body.string("direction")
        if (direction != "to" && direction != "from") throw Refusal(422, "Please choose whether you drive to or from the event")
        val placeId = body.string("google_place_id")
        if (placeId.isNullOrBlank()) throw Refusal(422, "Please choose the event address")
        val start = body.string("start_date")?.let { Instant.parse(it) } ?: throw Refusal(422, "Please choose a date")
        if (start.isBefore(Instant.now())) throw Refusal(422, "The trip on ${dates.format(start)} would start in the past")
        val seats = body.int("num_passenger_seats")
        if (seats < 1 || seats > vehicle.numPassengerSeats) throw Refusal(422, "Please offer 1 to ${vehicle.numPassengerSeats} seats")
        val requestId = body.string("request_id")?.let(UUID::fromString)
        if (requestId != null && riderRequests.none { it.id == requestId && !it.archived }) throw Refusal(404, "No such rider request")
        if (trips.any { it.vehicleId == vehicle.id && it.startDate == start && it.status != "cancelled" })
            throw Refusal(409, "This vehicle already has a trip on ${dates.format(start)}")
        val trip = Trip(UUID.randomUUID(), driver, vehicle.id, body.string("event_id")?.let(UUID::fromString), requestId, direction,
            placeId, body.string("description"), start, seats)
        if (body.get("validate_only")?.asBoolean == true) return ok(drivingTrip(trip).apply { add("id", JsonNull.INSTANCE) })
        trips.add(trip)
        return json(201, drivingTrip(trip))
    }

    private fun book(user: User, trip: Trip, seats: Int): Reply {
        val rider = riders.find { it.userId == user.id && it.organisationId == trip.driver.organisationId }
            ?: throw Refusal(403, "You are not a rider in this organisation")
        if (trip.driver.userId == user.id) throw Refusal(422, "You drive this trip")
        if (trip.status != "scheduled") throw Refusal(409, "This trip is ${trip.status}")
        if (seats < 1) throw Refusal(422, "Book at least one seat")
        if (seats > availableSeats(trip)) throw Refusal(409, "Only ${availableSeats(trip)} seats are left")
        val booking = Booking(UUID.randomUUID(), trip, rider, seats)
        bookings.add(booking)
        return json(201, booking(booking))
    }

    private fun changeTrip(trip: Trip, from: String, to: String): Reply {
        if (trip.status != from) throw Refusal(409, "This trip is ${trip.status}")
        trip.status = to
        bookings.filter { it.trip == trip }.forEach { it.actions.add("trip_$to" to Instant.now()) }
        return noContent()
    }

    private fun allocate(user: User, id: String, status: String): Reply {
        val booking = bookings.find { it.id.toString() == id && it.trip.driver.userId == user.id } ?: throw Refusal(404, "No such allocation")
        if (booking.status != "pending") throw Refusal(409, "This booking is already ${booking.status}")
        booking.status = status
        booking.actions.add(status to Instant.now())
        return noContent()
    }

    private fun organisationsOf(user: User): List<Organisation> {
        val ids = (drivers + riders).filter { it.userId == user.id }.map { it.organisationId }
        return organisations.filter { it.id in ids }
    }

    private fun matches(trip: Trip, query: Map<String, String>) =
        (query["organisation_id"]?.let { it == trip.driver.organisationId.toString() } ?: true) &&
            (query["event_id"]?.let { it == trip.eventId?.toString() } ?: true) &&
            (query["trip_id"]?.let { it == trip.id.toString() } ?: true) &&
            (query["direction"]?.let { it == trip.direction } ?: true) &&
            (query["google_place_id"]?.let { it == trip.googlePlaceId } ?: true) &&
            (query["start_date"]?.let { !trip.startDate.isBefore(Instant.parse(it)) } ?: true) &&
            (query["end_date"]?.let { !trip.startDate.isAfter(Instant.parse(it)) } ?: true)

    private fun visibleTrips(user: User, query: Map<String, String>): List<Trip> {
        val ids = organisationsOf(user).map { it.id }
        return trips.filter { it.status == "scheduled" && it.driver.organisationId in ids && matches(it, query) }.sortedBy { it.startDate }
    }

    private fun visibleTrip(user: User, id: String) =
        visibleTrips(user, emptyMap()).find { it.id.toString() == id } ?: throw Refusal(404, "No such trip")

    private fun ownTrip(user: User, id: String) =
        trips.find { it.id.toString() == id && it.driver.userId == user.id } ?: throw Refusal(404, "No such trip")

    private fun ownBooking(user: User, id: String) =
        bookings.find { it.id.toString() == id && it.rider.userId == user.id } ?: throw Refusal(404, "No such booking")

    private fun visibleRequests(user: User, query: Map<String, String>): List<RiderRequest> {
        val ids = organisationsOf(user).map { it.id }
        return riderRequests.filter {
            !it.archived && it.rider.organisationId in ids &&
                (query["organisation_id"]?.let { o -> o == it.rider.organisationId.toString() } ?: true) &&
                (query["event_id"]?.let { e -> e == it.eventId?.toString() } ?: true)
        }.sortedByDescending { it.updatedAt }
    }

    private fun ownRequest(user: User, id: String) =
        riderRequests.find { it.id.toString() == id && it.rider.userId == user.id && !it.archived } ?: throw Refusal(404, "No such rider request")

    private fun availableSeats(trip: Trip) =
        trip.numPassengerSeats - bookings.filter { it.trip == trip && it.status != "rejected" }.sumOf { it.numSeats }

    private fun profile(user: User) = JsonObject().apply {
        addProperty("id", user.id.toString())
        addProperty("first_name", user.firstName)
        addProperty("last_name", user.lastName)
        addProperty("phone_number", user.phoneNumber)
        addProperty("email", user.email)
        addProperty("home_address", user.homeAddress)
        addProperty("image", user.image?.let { "${url}profile/image/${user.id}" })
        add("organisations", JsonArray().apply {
            organisationsOf(user).forEach { o ->
                add(JsonObject().apply {
                    addProperty("id", o.id.toString())
                    addProperty("name", o.name)
                    addProperty("driver_id", drivers.find { it.userId == user.id && it.organisationId == o.id }?.id?.toString())
                    addProperty("rider_id", riders.find { it.userId == user.id && it.organisationId == o.id }?.id?.toString())
                })
            }
        })
    }

    private fun vehicle(vehicle: Vehicle) = JsonObject().apply {
        addProperty("id", vehicle.id.toString())
        addProperty("make", vehicle.make)
        addProperty("model", vehicle.model)
        addProperty("registration", vehicle.registration)
        addProperty("num_passenger_seats", vehicle.numPassengerSeats)
    }

    private fun trip(trip: Trip) = JsonObject().apply {
        val driver = users.first { it.id == trip.driver.userId }
        addProperty("id", trip.id.toString())
        addProperty("organisation_id", trip.driver.organisationId.toString())
        addProperty("event_id", trip.eventId?.toString())
        addProperty("direction", trip.direction)
        addProperty("google_place_id", trip.googlePlaceId)
        addProperty("description", trip.description)
        addProperty("start_date", dates.format(trip.startDate))
        addProperty("num_passenger_seats", trip.numPassengerSeats)
        addProperty("num_available_seats", availableSeats(trip))
        addProperty("driver_first_name", driver.firstName)
        addProperty("driver_last_name", driver.lastName)
        addProperty("status", trip.status)
    }

    private fun drivingTrip(trip: Trip) = trip(trip).apply {
        add("allocations", JsonArray().apply {
            bookings.filter { it.trip == trip }.forEach { b ->
                val rider = users.first { it.id == b.rider.userId }
                add(JsonObject().apply {
                    addProperty("id", b.id.toString())
                    addProperty("rider_first_name", rider.firstName)
                    addProperty("rider_last_name", rider.lastName)
                    addProperty("num_seats", b.numSeats)
                    addProperty("status", b.status)
                })
            }
        })
    }

    private fun booking(booking: Booking) = JsonObject().apply {
        addProperty("id", booking.id.toString())
        add("trip", trip(booking.trip))
        addProperty("num_seats", booking.numSeats)
        addProperty("status", booking.status)
    }

    private fun riderRequest(request: RiderRequest) = JsonObject().apply {
        val rider = users.first { it.id == request.rider.userId }
        addProperty("id", request.id.toString())
        addProperty("organisation_id", request.rider.organisationId.toString())
        addProperty("rider_id", request.rider.id.toString())
        addProperty("event_id", request.eventId?.toString())
        addProperty("description", request.description)
        addProperty("rider_first_name", rider.firstName)
        addProperty("rider_last_name", rider.lastName)
        addProperty("rider_image", rider.image?.let { "${url}profile/image/${rider.id}" })
        addProperty("updated_at", dates.format(request.updatedAt))
    }

    private fun JsonObject.string(name: String): String? = get(name)?.takeUnless { it.isJsonNull }?.asString

    private fun JsonObject.int(name: String): Int = get(name)?.takeUnless { it.isJsonNull }?.asInt ?: 0
}
