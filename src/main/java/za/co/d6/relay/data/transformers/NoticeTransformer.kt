package za.co.d6.relay.data.transformers

import java.io.Serializable
import za.co.d6.relay.data.network.responses.NoticeComponentResponse
import za.co.d6.relay.data.network.responses.NoticeResponse
import za.co.d6.relay.data.utils.Globals
import za.co.d6.relay.domain.models.Media
import za.co.d6.relay.domain.models.Notice
import za.co.d6.relay.domain.models.NoticeComponent
import za.co.d6.relay.domain.models.Recipient
import za.co.d6.relay.domain.models.components.AlbumComponent
import za.co.d6.relay.domain.models.components.ContactComponent

class NoticeTransformer {
    companion object {
        fun toNotice(noticeResponse: NoticeResponse): Notice {
            return Notice(
                id = noticeResponse.id,
                communityId = noticeResponse.community_id,
                title = noticeResponse.title,
                body = noticeResponse.body,
                recipients = noticeResponse.recipients?.map { Recipient(it.id, it.name) },
                read = noticeResponse.read,
                // Only the component types the app draws are kept.
                components = noticeResponse.components.orEmpty().mapNotNull { component ->
                    toComponent(component)?.let { NoticeComponent(component.id, component.type, it) }
                }
            )
        }

        private fun toComponent(component: NoticeComponentResponse): Serializable? = when (component.type) {
            Globals.NOTICE_TYPE_ALBUM -> AlbumComponent(
                albumName = component.album_name,
                latestMedias = component.latest_medias.orEmpty().map { Media(it.id, it.thumbnail_url) },
                moreCount = component.more_count ?: 0
            )
            Globals.NOTICE_TYPE_CONTACT -> ContactComponent(component.first_name, component.last_name)
            else -> null
        }
    }
}
