package za.co.d6.relay.data.transformers

import za.co.d6.relay.data.network.responses.ChannelResponse
import za.co.d6.relay.domain.models.Channel

class ChannelTransformer {
    companion object {
        fun toChannel(channelResponse: ChannelResponse): Channel {
            return Channel(
                id = channelResponse.id,
                name = channelResponse.name,
                isSubscribed = channelResponse.is_subscribed ?: false,
                canCreate = channelResponse.can_create ?: false
            )
        }
    }
}
