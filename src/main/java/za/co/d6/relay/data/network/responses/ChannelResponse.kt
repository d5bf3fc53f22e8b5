package za.co.d6.relay.data.network.responses

import java.util.UUID

/**
 * is_subscribed is a var: CommunityTransformer marks it on the targetable channels.
 */
data class ChannelResponse(
    val id: UUID,
    val name: String?,
    var is_subscribed: Boolean?,
    val can_create: Boolean?
)
