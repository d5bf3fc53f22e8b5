package za.co.d6.relay.data.network.responses

/**
 * blocked is false when this app version may run; the other fields then stay null.
 */
data class BlockMessageResponse(
    val blocked: Boolean,
    val title: String?,
    val body: String?,
    val action: String?,
    val url: String?
)
