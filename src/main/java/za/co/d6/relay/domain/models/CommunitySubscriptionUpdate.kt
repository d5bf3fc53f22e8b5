package za.co.d6.relay.domain.models

import java.util.UUID

/**
 * A community the user was added to (isSubscription) or removed from by someone else.
 */
data class CommunitySubscriptionUpdate(
    val id: UUID,
    val communityId: UUID?,
    val communityName: String?,
    val communityImage: String?,
    val isSubscription: Boolean
)
