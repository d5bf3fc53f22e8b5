package za.co.zenlarel.zenlarel.models

import java.io.Serializable
import java.util.UUID

/**
 * A rider asking for a lift to or from an event; updatedAt is in the API's date format.
 */
class RiderRequest(
    var id: UUID? = null,
    var organisationId: UUID? = null,
    var riderId: UUID? = null,
    var eventId: UUID? = null,
    var description: String? = null,
    var riderFirstName: String? = null,
    var riderLastName: String? = null,
    var riderImage: String? = null,
    var updatedAt: String? = null
) : Serializable
