package za.co.d6.relay.domain.models.components

import java.io.Serializable
import za.co.d6.relay.domain.models.Media

/**
 * The newest media of an album and how many more it holds.
 */
data class AlbumComponent(val albumName: String?, val latestMedias: List<Media>, val moreCount: Int) : Serializable
