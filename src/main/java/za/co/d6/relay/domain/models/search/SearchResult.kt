/*
 * Bundles search sections with timing and paging flags; only token is a var, so it can be
 * reassigned after construction.
 */
package za.co.d6.relay.domain.models.search

import java.util.UUID

data class SearchResult(val sections: List<SearchSection>, val hasFilters: List<String>?,
                        val time: Float, var token: UUID, val hasNext: Boolean, val hasPrev: Boolean)
