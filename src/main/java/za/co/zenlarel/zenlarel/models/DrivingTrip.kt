package za.co.zenlarel.zenlarel.models

/**
 * A trip as its driver sees it, with the bookings allocated to it.
 */
class DrivingTrip(var allocations: List<Allocation> = listOf()) : Trip()
