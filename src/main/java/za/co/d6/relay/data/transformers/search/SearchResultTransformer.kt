package za.co.d6.relay.data.transformers.search

import com.google.gson.Gson
import za.co.d6.relay.data.network.responses.NoticeResponse
import za.co.d6.relay.data.network.responses.search.EventSearchResultResponse
import za.co.d6.relay.data.network.responses.search.SearchResultResponse
import za.co.d6.relay.data.network.responses.search.SearchSectionResponse
import za.co.d6.relay.data.transformers.NoticeTransformer
import za.co.d6.relay.data.utils.Globals
import za.co.d6.relay.domain.models.search.EventSearchResult
import za.co.d6.relay.domain.models.search.SearchPagination
import za.co.d6.relay.domain.models.search.SearchResult
import za.co.d6.relay.domain.models.search.SearchSection

class SearchResultTransformer {
    companion object {
        fun toSearchResult(searchResultResponse: SearchResultResponse): SearchResult {
            return SearchResult(
                sections = searchResultResponse.sections.map { toSearchSection(it) },
                hasFilters = searchResultResponse.has_filters,
                time = searchResultResponse.time,
                token = searchResultResponse.token,
                hasNext = searchResultResponse.has_next,
                hasPrev = searchResultResponse.has_prev
            )
        }

        /**
         * An events section holds events; every other section holds notices.
         */
        private fun toSearchSection(section: SearchSectionResponse): SearchSection {
            val gson = Gson()
            return SearchSection(
                titleFormatted = section.title_formatted,
                type = section.type,
                identifier = section.identifier,
                items = section.items.map { item ->
                    if (section.type == Globals.SEARCH_FILTER_EVENTS) {
                        val event = gson.fromJson(item, EventSearchResultResponse::class.java)
                        EventSearchResult(event.id, event.title, event.subtitle, event.image_url, event.style, event.day_formatted, event.month_formatted)
                    } else {
                        NoticeTransformer.toNotice(gson.fromJson(item, NoticeResponse::class.java))
                    }
                },
                pagination = section.pagination.let {
                    SearchPagination(it.total, it.count, it.per_page, it.current_page, it.total_pages)
                }
            )
        }
    }
}
