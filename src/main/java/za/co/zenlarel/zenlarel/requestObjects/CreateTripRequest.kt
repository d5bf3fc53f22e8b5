package za.co.zenlarel.zenlarel.requestObjects

import java.util.UUID

/**
 * One trip to create; with validateOnly the server only checks it.
 */
class CreateTripRequest {
    var direction: String? = null
    var googlePlaceId: String? = null
    var numPassengerSeats: Int = 0
    var startDate: String? = null
    var eventId: UUID? = null
    var requestId: UUID? = null
    var vehicleId: UUID? = null
    var description: String? = null
    var validateOnly: Boolean = false
}
