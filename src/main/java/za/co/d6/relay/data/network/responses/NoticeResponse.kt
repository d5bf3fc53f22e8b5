package za.co.d6.relay.data.network.responses

import java.util.UUID

data class NoticeResponse(
    val id: UUID,
    val community_id: UUID?,
    val title: String?,
    val body: String?,
    val recipients: List<RecipientResponse>?,
    val read: Boolean,
    val components: List<NoticeComponentResponse>?
)

data class RecipientResponse(val id: UUID, val name: String?)

/**
 * One shape for every component type: an album fills album_name, latest_medias and more_count, a
 * contact first_name and last_name.
 */
data class NoticeComponentResponse(
    val id: UUID,
    val type: String,
    val album_name: String?,
    val latest_medias: List<MediaResponse>?,
    val more_count: Int?,
    val first_name: String?,
    val last_name: String?
)

data class MediaResponse(val id: UUID, val thumbnail_url: String?)
