package za.co.d6.relay.domain.models

import java.util.UUID

/**
 * Cached as JSON in SharedPreferencesManager.USER.
 */
data class User(
    val id: UUID,
    val firstName: String?,
    val lastName: String?,
    val phoneNumber: String?,
    val email: String?
)
