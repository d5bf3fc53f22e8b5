/*
 * Single-field request body carrying the event_id string to send.
 */
package za.co.d6.relay.data.network.requests

data class ZenlarelEventRequest(
    var event_id: String
)
