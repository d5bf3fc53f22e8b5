package za.co.zenlarel.zenlarel.requestObjects

class TripCostEstRequest(var numSeats: Int = 1)
