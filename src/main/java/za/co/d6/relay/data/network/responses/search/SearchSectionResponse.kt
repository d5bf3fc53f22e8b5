/*
 * Describes one titled search section whose items stay as raw Gson `JsonObject`s, with a `var`
 * list that can be replaced after parsing.
 */
package za.co.d6.relay.data.network.responses.search

import com.google.gson.JsonObject

data class SearchSectionResponse(
    val title_formatted: String,
    val type: String,
    val identifier: String,
    var items: List<JsonObject>,
    val pagination: SearchPaginationResponse
)
