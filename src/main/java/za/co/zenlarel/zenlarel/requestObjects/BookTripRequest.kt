package za.co.zenlarel.zenlarel.requestObjects

class BookTripRequest(var numSeats: Int = 1)
