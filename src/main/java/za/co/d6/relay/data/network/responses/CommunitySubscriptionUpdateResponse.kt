package za.co.d6.relay.data.network.responses

import java.util.UUID

data class CommunitySubscriptionUpdateResponse(
    val id: UUID,
    val community_id: UUID?,
    val community_name: String?,
    val community_image: String?,
    val is_subscription: Boolean
)
