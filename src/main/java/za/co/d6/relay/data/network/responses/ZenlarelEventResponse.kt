/*
 * Response holding one event UUID, which may be null.
 */
package za.co.d6.relay.data.network.responses

import java.util.UUID

data class ZenlarelEventResponse(
    val zenlarel_event_id: UUID?
)
