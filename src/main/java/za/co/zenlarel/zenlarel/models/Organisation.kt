package za.co.zenlarel.zenlarel.models

import java.util.UUID

/**
 * An organisation the user belongs to; driverId and riderId are the user's driver and rider ids
 * there, null where the user is not one.
 */
class Organisation(
    var id: UUID? = null,
    var name: String? = null,
    var driverId: UUID? = null,
    var riderId: UUID? = null
)
