package za.co.zenlarel.zenlarel.models

import java.util.UUID

/**
 * A rider's booking on the driver's trip; status is pending until the driver accepts or rejects it.
 */
class Allocation(
    var id: UUID? = null,
    var riderFirstName: String? = null,
    var riderLastName: String? = null,
    var numSeats: Int = 0,
    var status: String? = null
)
