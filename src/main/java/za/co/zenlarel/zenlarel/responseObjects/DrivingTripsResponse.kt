package za.co.zenlarel.zenlarel.responseObjects

import za.co.zenlarel.zenlarel.models.DrivingTrip

class DrivingTripsResponse(var drivingTrips: List<DrivingTrip> = listOf())
