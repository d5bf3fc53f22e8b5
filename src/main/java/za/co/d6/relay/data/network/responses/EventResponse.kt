package za.co.d6.relay.data.network.responses

import java.util.UUID

/**
 * date is the event's day as yyyy-MM-dd.
 */
data class EventResponse(
    val id: UUID,
    val community_id: UUID?,
    val title: String?,
    val location: String?,
    val date: String?
)
