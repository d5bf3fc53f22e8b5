package za.co.d6.relay.data.utils

/**
 * A failed API call. Without a message from the server it carries RELAY_DEFAULT_ERROR, which the
 * activity replaces by its unexpected-error text.
 */
class NetworkCallException(message: String) : Exception(message) {

    constructor() : this(RELAY_DEFAULT_ERROR)

    companion object {
        const val RELAY_DEFAULT_ERROR = "RELAY_DEFAULT_ERROR"
    }
}
