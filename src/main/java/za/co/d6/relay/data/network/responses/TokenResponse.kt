package za.co.d6.relay.data.network.responses

/**
 * expires_in is in seconds.
 */
data class TokenResponse(
    val access_token: String,
    val refresh_token: String?,
    val expires_in: Long
)
