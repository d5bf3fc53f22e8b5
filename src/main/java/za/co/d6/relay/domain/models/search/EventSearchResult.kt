/*
 * Describes one search hit by a required UUID id; all display fields are nullable.
 */
package za.co.d6.relay.domain.models.search

import java.util.UUID

data class EventSearchResult(val id: UUID, val title: String?, val subtitle: String?, val imageUrl: String?, val style: String?, val dayFormatted: String?, val monthFormatted: String?)
