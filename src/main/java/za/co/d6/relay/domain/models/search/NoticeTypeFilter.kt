package za.co.d6.relay.domain.models.search

/**
 * id is a search filter (Globals.SEARCH_FILTER_*), type the label the API gives it.
 */
data class NoticeTypeFilter(val id: String?, val type: String?)
