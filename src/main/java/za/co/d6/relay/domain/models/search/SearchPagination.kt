/*
 * Holds paging counters as plain Ints used by SearchSection; nothing checks that they agree.
 */
package za.co.d6.relay.domain.models.search

data class SearchPagination(val total: Int, val count: Int, val perPage: Int, val currentPage: Int, val totalPages: Int)
