/*
 * Groups one section's items, typed as List<Any> and reassignable through var, with that section's
 * pagination.
 */
package za.co.d6.relay.domain.models.search

data class SearchSection(val titleFormatted: String, val type: String, val identifier: String,
                         var items: List<Any>, val pagination: SearchPagination)
