package za.co.d6.relay.data.utils

/**
 * Cleans an error body before it is parsed: anything around the JSON object (a byte-order mark, a
 * proxy's text before or after it) is cut off. A body with no object in it is only trimmed.
 */
object GarbageResponseHelper {
    fun sanitiseResponse(response: String): String {
        val start = response.indexOf('{')
        val end = response.lastIndexOf('}')
        return if (start == -1 || end < start) response.trim() else response.substring(start, end + 1)
    }
}
