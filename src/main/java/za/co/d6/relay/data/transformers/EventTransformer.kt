package za.co.d6.relay.data.transformers

import java.text.SimpleDateFormat
import java.util.Locale
import za.co.d6.relay.data.network.responses.EventResponse
import za.co.d6.relay.domain.models.Event

class EventTransformer {
    companion object {
        fun toEvent(eventResponse: EventResponse): Event {
            return Event(
                id = eventResponse.id,
                communityId = eventResponse.community_id,
                title = eventResponse.title,
                // the day starts at midnight here
                date = eventResponse.date?.let { SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(it) },
                location = eventResponse.location
            )
        }
    }
}
