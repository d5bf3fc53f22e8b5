package za.co.zenlarel.zenlarel.models

import java.util.UUID

/**
 * A driver's trip to (Globals.TO) or from (Globals.FROM) an event address; startDate is in the
 * API's date format; status is scheduled, started, ended or cancelled.
 */
open class Trip(
    var id: UUID? = null,
    var organisationId: UUID? = null,
    var eventId: UUID? = null,
    var direction: String? = null,
    var googlePlaceId: String? = null,
    var description: String? = null,
    var startDate: String? = null,
    var numPassengerSeats: Int = 0,
    var numAvailableSeats: Int = 0,
    var driverFirstName: String? = null,
    var driverLastName: String? = null,
    var status: String? = null
)
