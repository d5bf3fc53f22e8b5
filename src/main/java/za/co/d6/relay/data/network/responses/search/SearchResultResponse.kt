/*
 * Top-level search payload holding result sections, optional filter names, a timing value, a
 * reassignable token, and next/previous flags.
 */
package za.co.d6.relay.data.network.responses.search

import java.util.UUID

data class SearchResultResponse(
    val sections: List<SearchSectionResponse>,
    val has_filters: List<String>?,
    val time: Float,
    var token: UUID,
    val has_next: Boolean,
    val has_prev: Boolean
)
