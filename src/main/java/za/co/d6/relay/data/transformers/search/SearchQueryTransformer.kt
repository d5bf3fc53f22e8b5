/*
 * Builds the JSON body of a search request from the app ID, the device's default time zone, and an
 * optional community, search text and filter list. Any optional key whose value is null or empty
 * is left out.
 */
package za.co.d6.relay.data.transformers.search

import java.util.TimeZone
import java.util.UUID

import kotlin.jvm.Throws

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import za.co.d6.relay.data.utils.Globals

class SearchQueryTransformer {
    companion object {
        @Throws(JSONException::class)
        fun getSearchQuery(
            appId: String,
            communityId: UUID?,
            search: String?,
            filters: List<String>?
        ): JSONObject {
            val query = JSONObject()
            query.put("app_id", appId)
            query.put("timezone", TimeZone.getDefault().id)

            communityId?.let {
                query.put("community_id", it.toString())
            }

            search.takeIf { !it.isNullOrEmpty() }?.let { query.put("search", it) }

            filters.takeIf { !it.isNullOrEmpty() }?.let {
                val array = arrayListOf<JSONObject>()

                // Add first filter manually (notices first)
                val firstFilter = JSONObject()
                // Whenever at least one filter is given, the notices filter is placed first. For
                // example, filters ["x"] yield filter_content [{"filter": notices}, {"filter":
                // "x"}], and a notices entry passed in is kept as a second copy.
                firstFilter.put("filter", Globals.SEARCH_FILTER_NOTICES)
                array.add(firstFilter)

                filters?.forEach {
                    val filter = JSONObject()
                    filter.put("filter", it)
                    array.add(filter)
                }
                if (array.isNotEmpty()) {
                    query.put("filter_content", JSONArray(array))
                }
            }
            return query
        }
    }
}
