/*
 * Holds one event hit from a search response; only `id` and `style` are required, while the
 * display fields may be null.
 */
package za.co.d6.relay.data.network.responses.search

import java.util.UUID

data class EventSearchResultResponse(
    val id: UUID,
    val title: String?,
    val subtitle: String?,
    val image_url: String?,
    val style: String,
    val day_formatted: String?,
    val month_formatted: String?
)
