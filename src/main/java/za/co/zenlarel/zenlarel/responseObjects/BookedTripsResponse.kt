package za.co.zenlarel.zenlarel.responseObjects

import za.co.zenlarel.zenlarel.models.BookedTrip

class BookedTripsResponse(var bookedTrips: List<BookedTrip> = listOf())
