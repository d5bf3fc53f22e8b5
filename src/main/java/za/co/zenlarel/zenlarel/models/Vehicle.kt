package za.co.zenlarel.zenlarel.models

import java.util.UUID

class Vehicle(
    var id: UUID? = null,
    var make: String? = null,
    var model: String? = null,
    var registration: String? = null,
    var numPassengerSeats: Int = 0
)
