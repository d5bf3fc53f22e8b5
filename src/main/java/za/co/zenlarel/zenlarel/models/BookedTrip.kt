package za.co.zenlarel.zenlarel.models

import java.util.UUID

/**
 * A rider's booking of seats on a trip.
 */
class BookedTrip(
    var id: UUID? = null,
    var trip: Trip? = null,
    var numSeats: Int = 0,
    var status: String? = null
)
