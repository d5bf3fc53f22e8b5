package za.co.d6.relay.domain.models

import java.io.Serializable
import java.util.UUID

/**
 * read is a var: the search screen flips it after marking the notice read or unread.
 */
data class Notice(
    val id: UUID,
    val communityId: UUID?,
    val title: String?,
    val body: String?,
    val recipients: List<Recipient>?,
    var read: Boolean,
    val components: List<NoticeComponent>
) : Serializable

data class Recipient(val id: UUID, val name: String?) : Serializable

/**
 * One part of a notice; component is the AlbumComponent or ContactComponent that type names.
 */
data class NoticeComponent(val id: UUID, val type: String, val component: Serializable) : Serializable
