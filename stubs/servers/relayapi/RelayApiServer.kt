// Stand-in for the Relay API (the app's own back end, not available here): a small HTTP server on
// this machine that keeps everything in memory. It serves the paths and JSON names of the app's
// BaseNetworkService and really does the work: it stores what it is sent, filters, counts and pages.
// Tests and the start command fill it through the Kotlin methods below (the "admin" side).
package relayapi

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URI
import java.time.LocalDate
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import stubhttp.Refusal
import stubhttp.Reply
import stubhttp.pathParts
import stubhttp.queryParameters
import stubhttp.reply

class RelayApiServer : AutoCloseable {

    class User(val id: UUID, val firstName: String, val lastName: String, var phoneNumber: String, val email: String?, val token: String)
    class Channel(val id: UUID, val name: String)
    class Community(
        val id: UUID, val appId: String, val name: String, val channels: List<Channel>,
        val calendar: Boolean = false, val resources: Boolean = false, val gallery: Boolean = false,
        val zenlarelOrganisationId: UUID? = null, val zenlarelEvents: Boolean = false
    )
    class Membership(val userId: UUID, val communityId: UUID, val admin: Boolean)
    class Notice(val id: UUID, val communityId: UUID, val title: String, val body: String, val recipients: List<Pair<UUID, String>>, val components: List<JsonObject>)
    class Event(val id: UUID, val communityId: UUID, val title: String, val location: String?, val date: LocalDate, val style: String)
    class BlockRule(val appId: String, val belowVersion: String, val title: String, val body: String, val action: String, val url: String?)
    class Installation(val id: UUID, val userId: UUID, var token: String, var pushProvider: String, var debugAllNotifications: Boolean)
    class SubscriptionUpdate(val id: UUID, val userId: UUID, val community: Community, val isSubscription: Boolean)
    class Rating(val isNegative: Boolean, val body: String?)
    class Request(val method: String, val path: String, val headers: Map<String, String>)
    class PhoneChange(val userId: UUID, val phoneNumber: String, val otp: String)
    /** A sign-in PIN sent to a phone number or an e-mail address. */
    class SignInPin(val userId: UUID, val to: String, val pin: String)
    /** A text message or e-mail this server sent. */
    class Message(val to: String, val text: String)

    val users = CopyOnWriteArrayList<User>()
    val communities = CopyOnWriteArrayList<Community>()
    val memberships = CopyOnWriteArrayList<Membership>()
    val notices = CopyOnWriteArrayList<Notice>()
    val events = CopyOnWriteArrayList<Event>()
    val blockRules = CopyOnWriteArrayList<BlockRule>()
    val welcomeVideos = ConcurrentHashMap<String, Pair<String, String>>()
    val installations = CopyOnWriteArrayList<Installation>()
    /** Installations of the previous app: id to push token, until they are migrated. */
    val legacyInstallations = ConcurrentHashMap<String, String>()
    val subscriptionUpdates = CopyOnWriteArrayList<SubscriptionUpdate>()
    val ratings = CopyOnWriteArrayList<Rating>()
    val remindLater = CopyOnWriteArrayList<String>()
    val readNotices = mutableSetOf<Pair<UUID, UUID>>()
    val phoneChanges = CopyOnWriteArrayList<PhoneChange>()
    val signInPins = CopyOnWriteArrayList<SignInPin>()
    /** What a person would receive: each PIN goes out as a message. */
    val messages = CopyOnWriteArrayList<Message>()
    val requests = CopyOnWriteArrayList<Request>()
    /** Events linked to a lift-club event: Relay event id to lift-club event id. */
    val zenlarelEvents = ConcurrentHashMap<UUID, UUID>()
    var perPage = 10

    private val gson = Gson()
    private val random = java.security.SecureRandom()
    private val phonePattern = Regex("\\+[1-9][0-9]{7,14}")
    private var server: HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /** The address the app's BASE_URL setting points at. */
    val baseUrl: String get() = "http://localhost:${server.address.port}/"

    init {
        server.createContext("/") { exchange -> handle(exchange) }
        server.start()
    }

    override fun close() = server.stop(0)

    /** Out of reach, as when the phone has no connection, until resume(): then at the same address, with the same data. */
    fun pause() = close()

    fun resume() {
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), URI(baseUrl).port), 0)
        server.createContext("/") { exchange -> handle(exchange) }
        server.start()
    }

    // --- the admin side ---

    fun addUser(firstName: String, lastName: String, phoneNumber: String, email: String? = null): User =
        User(UUID.randomUUID(), firstName, lastName, phoneNumber, email, UUID.randomUUID().toString()).also { users += it }

    fun addCommunity(community: Community): Community = community.also { communities += it }

    /** byOther: someone else added the user, so the app is told (a subscription update). */
    fun subscribe(user: User, community: Community, admin: Boolean = false, byOther: Boolean = false) {
        memberships += Membership(user.id, community.id, admin)
        if (byOther) subscriptionUpdates += SubscriptionUpdate(UUID.randomUUID(), user.id, community, true)
    }

    fun addNotice(community: Community, title: String, body: String, recipients: List<Pair<UUID, String>> = emptyList(), components: List<JsonObject> = emptyList()): Notice =
        Notice(UUID.randomUUID(), community.id, title, body, recipients, components).also { notices += it }

    fun addEvent(community: Community, title: String, date: LocalDate, location: String? = null, style: String = "NORMAL"): Event =
        Event(UUID.randomUUID(), community.id, title, location, date, style).also { events += it }

    /** The event's lift club: its community's lift-club organisation runs trips to zenlarelEventId. */
    fun linkZenlarelEvent(event: Event, zenlarelEventId: UUID) {
        zenlarelEvents[event.id] = zenlarelEventId
    }

    fun isMember(user: User, communityId: UUID) = memberships.any { it.userId == user.id && it.communityId == communityId }

    // --- HTTP ---

    private fun handle(exchange: HttpExchange) = exchange.reply {
        requests += Request(exchange.requestMethod, exchange.requestURI.path, exchange.requestHeaders.mapValues { it.value.joinToString(",") })
        Reply(200, gson.toJson(route(exchange)).toByteArray())
    }

    private fun route(exchange: HttpExchange): JsonElement {
        val method = exchange.requestMethod
        val path = exchange.pathParts
        val query = exchange.queryParameters
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            .let { if (it.isBlank()) JsonObject() else JsonParser.parseString(it).asJsonObject }
        val user by lazy { authorise(exchange) }

        return when {
            method == "GET" && path == listOf("me") -> me(user)
            method == "POST" && path == listOf("me", "phone-number") -> updatePhone(user, body)
            method == "POST" && path == listOf("me", "phone-number", "confirm") -> confirmPhone(user, body)
            method == "POST" && path == listOf("auth", "pin") -> sendSignInPin(body)
            method == "POST" && path == listOf("oauth", "token") -> token(body)
            method == "GET" && path.size == 3 && path[0] == "apps" && path[2] == "block-message" -> blockMessage(path[1], query["version"].orEmpty())
            method == "GET" && path.size == 3 && path[0] == "apps" && path[2] == "welcome-video" -> welcomeVideo(path[1])
            method == "POST" && path == listOf("app-ratings") -> rate(user, body)
            method == "POST" && path == listOf("installations") -> installation(user, body)
            method == "POST" && path.size == 3 && path[0] == "installations" && path[2] == "remind-rating-later" -> remindLater(user, path[1])
            method == "POST" && path.size == 3 && path[0] == "installations" && path[2] == "migrate" -> migrate(user, path[1])
            method == "GET" && path == listOf("communities") -> userCommunities(user, query["app_id"]).let { list -> JsonArray().apply { list.forEach { add(communityJson(user, it)) } } }
            method == "POST" && path.size == 3 && path[0] == "communities" && path[2] == "unsubscribe" -> unsubscribe(user, UUID.fromString(path[1]))
            method == "GET" && path == listOf("community-subscription-updates") -> subscriptionUpdatesOf(user)
            method == "DELETE" && path.size == 2 && path[0] == "community-subscription-updates" -> deleteSubscriptionUpdate(user, UUID.fromString(path[1]))
            method == "GET" && path == listOf("notices") -> noticesOf(user, query["app_id"], query["community_id"], query["page"]?.toInt() ?: 1)
            method == "POST" && path == listOf("search") -> search(user, body, query["page"]?.toInt() ?: 1)
            method == "GET" && path == listOf("search", "filters") -> searchFilters(user, query["app_id"], query["community_id"])
            method == "POST" && path.size == 3 && path[0] == "notices" && path[2] in listOf("read", "unread") -> markRead(user, UUID.fromString(path[1]), body, path[2] == "read")
            method == "GET" && path == listOf("events") -> eventsOf(user, query["app_id"], query["community_id"], YearMonth.parse(query["month"]))
            method == "GET" && path.size == 2 && path[0] == "events" -> eventJson(eventOf(user, UUID.fromString(path[1])))
            method == "POST" && path == listOf("integrations", "zenlarel", "events") -> zenlarelEvent(user, body)
            else -> throw Refusal(404, "No such path: $method /${path.joinToString("/")}")
        }
    }

    private fun authorise(exchange: HttpExchange): User {
        val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
        return users.find { it.token == token } ?: throw Refusal(401, "Unauthorized")
    }

    private fun me(user: User) = JsonObject().apply {
        addProperty("id", user.id.toString())
        addProperty("first_name", user.firstName)
        addProperty("last_name", user.lastName)
        addProperty("phone_number", user.phoneNumber)
        addProperty("email", user.email)
    }

    /** A new number gets a six-digit PIN; it must look like +<digits> and belong to no one else. */
    private fun updatePhone(user: User, body: JsonObject): JsonObject {
        val phone = body.get("phone_number")?.asString.orEmpty()
        if (!phonePattern.matches(phone)) throw Refusal(422, "Invalid phone number")
        if (users.any { it.phoneNumber == phone && it.id != user.id }) throw Refusal(422, "This phone number is already in use")
        phoneChanges += PhoneChange(user.id, phone, sendPin(phone))
        return JsonObject()
    }

    /** The PIN last sent to the new number makes it the user's; a PIN is used once. */
    private fun confirmPhone(user: User, body: JsonObject): JsonObject {
        val phone = body.get("phone_number")?.asString
        val change = phoneChanges.lastOrNull { it.userId == user.id && it.phoneNumber == phone }
        if (change == null || change.otp != body.get("token")?.asString) throw Refusal(422, "Invalid PIN")
        phoneChanges.removeIf { it.userId == user.id }
        user.phoneNumber = change.phoneNumber
        return JsonObject()
    }

    private fun sendPin(to: String): String =
        String.format("%06d", random.nextInt(1_000_000)).also { messages += Message(to, "Your Relay PIN is $it") }

    /** A PIN to the phone number or e-mail address of a user. */
    private fun sendSignInPin(body: JsonObject): JsonObject {
        val phone = body.get("phone_number")?.asString
        val email = body.get("email")?.asString
        val user = when {
            phone != null -> {
                if (!phonePattern.matches(phone)) throw Refusal(422, "Invalid phone number")
                users.find { it.phoneNumber == phone } ?: throw Refusal(404, "No account has this phone number")
            }
            email != null -> users.find { it.email.equals(email, ignoreCase = true) } ?: throw Refusal(404, "No account has this e-mail address")
            else -> throw Refusal(422, "A phone number or an e-mail address is required")
        }
        val to = phone ?: email!!
        signInPins += SignInPin(user.id, to, sendPin(to))
        return JsonObject()
    }

    /** The grant: the last PIN sent to that phone number or e-mail address, used once, for tokens. */
    private fun token(body: JsonObject): JsonObject {
        val to = when (body.get("grant_type")?.asString) {
            "phone_number_token" -> body.get("phone_number")?.asString
            "email_token" -> body.get("email")?.asString
            else -> throw Refusal(400, "Unsupported grant type")
        }
        val sent = signInPins.lastOrNull { it.to == to }
        if (sent == null || sent.pin != body.get("token")?.asString) throw Refusal(422, "Invalid PIN")
        signInPins.removeIf { it.to == to }
        val user = users.first { it.id == sent.userId }
        return JsonObject().apply {
            addProperty("access_token", user.token)
            addProperty("refresh_token", UUID.randomUUID().toString())
            addProperty("expires_in", 3600)
        }
    }

    /** The first rule whose version bound lies above this version blocks it. */
    private fun blockMessage(appId: String, version: String) = JsonObject().apply {
        val rule = blockRules.firstOrNull { it.appId == appId && compareVersions(version, it.belowVersion) < 0 }
        addProperty("blocked", rule != null)
        if (rule != null) {
            addProperty("title", rule.title)
            addProperty("body", rule.body)
            addProperty("action", rule.action)
            addProperty("url", rule.url)
        }
    }

    private fun compareVersions(a: String, b: String): Int {
        val x = a.split('.').map { it.toIntOrNull() ?: 0 }
        val y = b.split('.').map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(x.size, y.size)) {
            val c = x.getOrElse(i) { 0 }.compareTo(y.getOrElse(i) { 0 })
            if (c != 0) return c
        }
        return 0
    }

    private fun welcomeVideo(appId: String): JsonObject {
        val (url, youtubeId) = welcomeVideos[appId] ?: throw Refusal(404, "This app has no welcome video")
        return JsonObject().apply {
            addProperty("url", url)
            addProperty("youtube_video_id", youtubeId)
        }
    }

    private fun rate(user: User, body: JsonObject): JsonObject {
        ratings += Rating(body.get("is_negative").asBoolean, body.get("body")?.asString)
        return JsonObject()
    }

    private fun remindLater(user: User, installationId: String): JsonObject {
        installations.find { it.id.toString() == installationId && it.userId == user.id } ?: throw Refusal(404, "Unknown installation")
        remindLater += installationId
        return JsonObject()
    }

    /** Registers a push token; an installation id the user already has is updated, not doubled. */
    private fun installation(user: User, body: JsonObject): JsonObject {
        val token = body.get("token")?.asString.orEmpty()
        if (token.isEmpty()) throw Refusal(422, "A push token is required")
        val known = installations.find { it.id.toString() == body.get("installation_id")?.asString && it.userId == user.id }
        val installation = known ?: Installation(UUID.randomUUID(), user.id, token, "", false)
            .also { installations += it }
        installation.token = token
        installation.pushProvider = body.get("push_provider")?.asString.orEmpty()
        installation.debugAllNotifications = body.get("debug_all_notifications")?.asBoolean ?: false
        return JsonObject().apply { addProperty("id", installation.id.toString()) }
    }

    private fun migrate(user: User, legacyId: String): JsonObject {
        val token = legacyInstallations.remove(legacyId) ?: throw Refusal(404, "Unknown installation of the previous app")
        val installation = Installation(UUID.randomUUID(), user.id, token, "fcm", false).also { installations += it }
        return JsonObject().apply { addProperty("id", installation.id.toString()) }
    }

    private fun userCommunities(user: User, appId: String?) =
        communities.filter { (appId == null || it.appId == appId) && isMember(user, it.id) }

    private fun communityJson(user: User, community: Community) = JsonObject().apply {
        val admin = memberships.any { it.userId == user.id && it.communityId == community.id && it.admin }
        fun channels(canCreate: Boolean) = JsonArray().apply {
            community.channels.forEach { channel ->
                add(JsonObject().apply {
                    addProperty("id", channel.id.toString())
                    addProperty("name", channel.name)
                    addProperty("can_create", canCreate)
                })
            }
        }
        addProperty("id", community.id.toString())
        addProperty("name", community.name)
        addProperty("invite_only", false)
        addProperty("is_subscribed", true)
        add("channels", channels(false))
        // only an admin of the community may post to its channels
        add("targetable_channels", if (admin) channels(true) else JsonArray())
        add("contact_form_categories", JsonArray())
        addProperty("ads_sponsor_enabled", false)
        addProperty("ads_sponsored_articles_enabled", false)
        addProperty("ads_banners_enabled", false)
        addProperty("feature_resources_enabled", community.resources)
        addProperty("feature_gallery_enabled", community.gallery)
        addProperty("feature_calendar_enabled", community.calendar)
        addProperty("contact_form_enabled", false)
        addProperty("integrations_zenlarel_organisation_id", community.zenlarelOrganisationId?.toString())
        addProperty("integrations_zenlarel_events_enabled", community.zenlarelEvents)
        add("resource_categories", JsonArray())
    }

    private fun unsubscribe(user: User, communityId: UUID): JsonObject {
        if (!memberships.removeIf { it.userId == user.id && it.communityId == communityId }) throw Refusal(404, "Not a member of this community")
        return JsonObject()
    }

    private fun subscriptionUpdatesOf(user: User) = JsonArray().apply {
        subscriptionUpdates.filter { it.userId == user.id }.forEach { update ->
            add(JsonObject().apply {
                addProperty("id", update.id.toString())
                addProperty("community_id", update.community.id.toString())
                addProperty("community_name", update.community.name)
                addProperty("is_subscription", update.isSubscription)
            })
        }
    }

    private fun deleteSubscriptionUpdate(user: User, id: UUID): JsonObject {
        if (!subscriptionUpdates.removeIf { it.id == id && it.userId == user.id }) throw Refusal(404, "Unknown subscription update")
        return JsonObject()
    }

    /** Newest first, a page at a time. */
    private fun noticesOf(user: User, appId: String?, communityId: String?, page: Int) = JsonArray().apply {
        val communityIds = visibleCommunities(user, appId, communityId)
        notices.filter { it.communityId in communityIds }.reversed().drop((page - 1) * perPage).take(perPage)
            .forEach { add(noticeJson(user, it)) }
    }

    private fun markRead(user: User, noticeId: UUID, body: JsonObject, read: Boolean): JsonObject {
        val notice = notices.find { it.id == noticeId && isMember(user, it.communityId) } ?: throw Refusal(404, "Unknown notice")
        val recipients = body.getAsJsonArray("recipients")?.map { UUID.fromString(it.asString) }.orEmpty()
        if (recipients.any { id -> notice.recipients.none { it.first == id } }) throw Refusal(422, "Not a recipient of this notice")
        synchronized(readNotices) { if (read) readNotices += user.id to noticeId else readNotices -= user.id to noticeId }
        return JsonObject()
    }

    /** The user's events (or one community's) of one month, by date. */
    private fun eventsOf(user: User, appId: String?, communityId: String?, month: YearMonth) = JsonArray().apply {
        val communityIds = visibleCommunities(user, appId, communityId)
        events.filter { it.communityId in communityIds && YearMonth.from(it.date) == month }.sortedBy { it.date }
            .forEach { add(eventJson(it)) }
    }

    private fun eventOf(user: User, eventId: UUID) =
        events.find { it.id == eventId && isMember(user, it.communityId) } ?: throw Refusal(404, "Unknown event")

    private fun eventJson(event: Event) = JsonObject().apply {
        addProperty("id", event.id.toString())
        addProperty("community_id", event.communityId.toString())
        addProperty("title", event.title)
        addProperty("location", event.location)
        addProperty("date", event.date.toString())
    }

    /** The lift-club event of one of the user's events (null while it has none). */
    private fun zenlarelEvent(user: User, body: JsonObject): JsonObject {
        val eventId = UUID.fromString(body.get("event_id").asString)
        eventOf(user, eventId)
        return JsonObject().apply { addProperty("zenlarel_event_id", zenlarelEvents[eventId]?.toString()) }
    }

    // --- search ---

    private val filterLabels = linkedMapOf(
        "notices" to "Notices", "events" to "Events", "files" to "Files", "images" to "Images",
        "payments" to "Payments", "questionnaires" to "Questionnaires"
    )

    /** The component types that put a notice under a filter. */
    private fun componentTypes(filter: String): List<String> = when (filter) {
        "files" -> listOf("file")
        "images" -> listOf("image", "album")
        "payments" -> listOf("payment")
        "questionnaires" -> listOf("response_text", "response_boolean", "response_choice", "response_image", "response_file")
        else -> emptyList()
    }

    private fun visibleCommunities(user: User, appId: String?, communityId: String?) =
        userCommunities(user, appId).filter { communityId == null || it.id.toString() == communityId }.map { it.id }

    private fun sectionItems(filter: String, communityIds: List<UUID>, term: String?): List<Any> {
        fun matches(vararg texts: String?) = term == null || texts.any { it?.contains(term, ignoreCase = true) == true }
        return if (filter == "events") {
            events.filter { it.communityId in communityIds && matches(it.title, it.location) }.sortedBy { it.date }
        } else {
            val types = componentTypes(filter)
            notices.filter { notice ->
                notice.communityId in communityIds && matches(notice.title, notice.body) &&
                    (filter == "notices" || notice.components.any { it.get("type").asString in types })
            }
        }
    }

    private fun search(user: User, query: JsonObject, page: Int): JsonObject {
        val started = System.nanoTime()
        val communityIds = visibleCommunities(user, query.get("app_id")?.asString, query.get("community_id")?.asString)
        val term = query.get("search")?.asString
        val filters = query.getAsJsonArray("filter_content")?.map { it.asJsonObject.get("filter").asString }?.distinct()
            ?: listOf("notices", "events")
        var hasNext = false
        val sections = JsonArray()
        filters.filter { it in filterLabels }.forEach { filter ->
            val items = sectionItems(filter, communityIds, term)
            if (items.isEmpty()) return@forEach
            val totalPages = (items.size + perPage - 1) / perPage
            val pageItems = items.drop((page - 1) * perPage).take(perPage)
            hasNext = hasNext || page < totalPages
            sections.add(JsonObject().apply {
                addProperty("title_formatted", filterLabels[filter])
                addProperty("type", filter)
                addProperty("identifier", filter)
                add("items", JsonArray().apply { pageItems.forEach { add(itemJson(user, it)) } })
                add("pagination", JsonObject().apply {
                    addProperty("total", items.size)
                    addProperty("count", pageItems.size)
                    addProperty("per_page", perPage)
                    addProperty("current_page", page)
                    addProperty("total_pages", totalPages)
                })
            })
        }
        return JsonObject().apply {
            add("sections", sections)
            add("has_filters", gson.toJsonTree(filters))
            addProperty("time", (System.nanoTime() - started) / 1e9f)
            addProperty("token", UUID.nameUUIDFromBytes(query.toString().toByteArray()).toString())
            addProperty("has_next", hasNext)
            addProperty("has_prev", page > 1)
        }
    }

    private fun noticeJson(user: User, notice: Notice) = JsonObject().apply {
        addProperty("id", notice.id.toString())
        addProperty("community_id", notice.communityId.toString())
        addProperty("title", notice.title)
        addProperty("body", notice.body)
        add("recipients", JsonArray().apply {
            notice.recipients.forEach { (id, name) -> add(JsonObject().apply { addProperty("id", id.toString()); addProperty("name", name) }) }
        })
        addProperty("read", synchronized(readNotices) { user.id to notice.id in readNotices })
        add("components", JsonArray().apply { notice.components.forEach { add(it) } })
    }

    private fun itemJson(user: User, item: Any): JsonObject = when (item) {
        is Notice -> noticeJson(user, item)
        is Event -> JsonObject().apply {
            addProperty("id", item.id.toString())
            addProperty("title", item.title)
            addProperty("subtitle", item.location)
            addProperty("image_url", null as String?)
            addProperty("style", item.style)
            addProperty("day_formatted", item.date.format(DateTimeFormatter.ofPattern("dd")))
            addProperty("month_formatted", item.date.format(DateTimeFormatter.ofPattern("MMM", Locale.ENGLISH)))
        }
        else -> throw IllegalArgumentException(item.toString())
    }

    /** The filters that have content among the user's (or one community's) notices and events. */
    private fun searchFilters(user: User, appId: String?, communityId: String?) = JsonArray().apply {
        val communityIds = visibleCommunities(user, appId, communityId)
        filterLabels.filterKeys { it != "notices" }.forEach { (filter, label) ->
            if (sectionItems(filter, communityIds, null).isNotEmpty()) {
                add(JsonObject().apply { addProperty("id", filter); addProperty("type", label) })
            }
        }
    }
}
