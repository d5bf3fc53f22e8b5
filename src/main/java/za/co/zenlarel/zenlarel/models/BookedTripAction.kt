package za.co.zenlarel.zenlarel.models

/**
 * One step in a booking's history, e.g. "booked" or "accepted", with its time in the API's date
 * format.
 */
class BookedTripAction(
    var action: String? = null,
    var createdAt: String? = null
)
