package za.co.d6.relay.data.transformers

import za.co.d6.relay.data.network.responses.BlockMessageResponse
import za.co.d6.relay.domain.models.BlockMessage

class BlockMessageTransformer {
    companion object {
        fun toBlockMessage(blockMessageResponse: BlockMessageResponse): BlockMessage {
            return BlockMessage(
                blocked = blockMessageResponse.blocked,
                title = blockMessageResponse.title,
                body = blockMessageResponse.body,
                action = blockMessageResponse.action,
                url = blockMessageResponse.url
            )
        }
    }
}
