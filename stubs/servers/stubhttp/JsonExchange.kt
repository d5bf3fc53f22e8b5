// What the server stand-ins (RelayApiServer, LiftClubServer) share: reading a request, the JSON body
// of a refusal, and writing the answer.
package stubhttp

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import java.net.URLDecoder

/** A request the stand-in refuses: its status, and the message that the app shows. */
class Refusal(val status: Int, message: String) : Exception(message)

/** An answer; an empty body is sent as none. */
class Reply(val status: Int, val body: ByteArray, val type: String = "application/json") {
    constructor(status: Int, json: JsonElement) : this(status, json.toString().toByteArray())
}

/** The parts of the request's path. */
val HttpExchange.pathParts: List<String> get() = requestURI.path.trim('/').split('/')

/** The parameters of the request's query, decoded. */
val HttpExchange.queryParameters: Map<String, String>
    get() = requestURI.rawQuery.orEmpty().split('&').filter { it.contains('=') }.associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
    }

/** Answers with what answer gives; a refusal, or any other failure (as 400), as {"message": ...}. */
fun HttpExchange.reply(answer: () -> Reply) {
    val reply = try {
        answer()
    } catch (refusal: Refusal) {
        message(refusal.status, refusal.message)
    } catch (error: Exception) {
        message(400, "Bad request: $error")
    }
    responseHeaders.add("Content-Type", reply.type)
    sendResponseHeaders(reply.status, if (reply.body.isEmpty()) -1 else reply.body.size.toLong())
    responseBody.use { it.write(reply.body) }
}

private fun message(status: Int, text: String?) = Reply(status, JsonObject().apply { addProperty("message", text) })
