/*
 * Carries the paging figures for one search section: total, count, per-page size, current page and
 * total pages.
 */
package za.co.d6.relay.data.network.responses.search

data class SearchPaginationResponse(
    val total: Int,
    val count: Int,
    val per_page: Int,
    val current_page: Int,
    val total_pages: Int
)
