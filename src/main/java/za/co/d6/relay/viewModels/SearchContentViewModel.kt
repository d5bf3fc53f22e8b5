package za.co.d6.relay.viewModels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.UUID
import kotlinx.coroutines.Job
import za.co.d6.relay.data.local.SharedPreferencesManager
import za.co.d6.relay.data.network.BaseNetworkService
import za.co.d6.relay.data.network.awaitBody
import za.co.d6.relay.data.transformers.search.SearchQueryTransformer
import za.co.d6.relay.data.transformers.search.SearchResultTransformer
import za.co.d6.relay.domain.models.Community
import za.co.d6.relay.domain.models.Notice
import za.co.d6.relay.domain.models.search.NoticeTypeFilter
import za.co.d6.relay.domain.models.search.SearchSection

/**
 * The search screen's state. A search asks for page 1; searchLoadMore asks for the next page of
 * the same query and appends its items to the sections already shown.
 */
class SearchContentViewModel(
    private val relayNetworkService: BaseNetworkService,
    private val spm: SharedPreferencesManager
) : ViewModel() {

    val previousSelectedItem = MutableLiveData<Any?>()
    val currentFilter = MutableLiveData<Community?>()
    val selectedNoticeTypeFilter = MutableLiveData<String?>()
    val previousFilter = MutableLiveData<String?>()
    val searchTerm = MutableLiveData<String?>()
    val previousSearchTerm = MutableLiveData<String?>()
    val sections = MutableLiveData<List<SearchSection>>()
    val refreshedNotice = MutableLiveData<Notice?>()

    private val _refresh = MutableLiveData(false)
    val refresh: LiveData<Boolean> = _refresh
    private val _reachedEnd = MutableLiveData<Boolean>()
    val reachedEnd: LiveData<Boolean> = _reachedEnd
    private val _errorMessage = MutableLiveData<String?>()
    val errorMessage: LiveData<String?> = _errorMessage
    /** True once the API could not be reached, until the next search. */
    private val _connectionError = MutableLiveData(false)
    val connectionError: LiveData<Boolean> = _connectionError
    private val _noticeTypeFilters = MutableLiveData<List<NoticeTypeFilter>?>()
    val noticeTypeFilters: LiveData<List<NoticeTypeFilter>?> = _noticeTypeFilters

    private var page = 1
    private var searchJob: Job? = null

    fun clear() {
        searchJob?.cancel()
        page = 1
        previousSelectedItem.value = null
        selectedNoticeTypeFilter.value = null
        previousFilter.value = null
        searchTerm.value = null
        previousSearchTerm.value = null
        sections.value = emptyList()
        _reachedEnd.value = false
        _errorMessage.value = null
        _connectionError.value = false
    }

    fun setUpFilters() {
        launchCall(_errorMessage, _connectionError) {
            _noticeTypeFilters.value = relayNetworkService.getNoticeTypeFilters(
                spm.getValueString(SharedPreferencesManager.APP_ID), currentFilter.value?.id
            ).awaitBody()
        }
    }

    fun searchContent() {
        page = 1
        _refresh.value = true
        search()
    }

    fun searchLoadMore() {
        page++
        search()
    }

    private fun search() {
        val requestedPage = page
        val query = SearchQueryTransformer.getSearchQuery(
            spm.getValueString(SharedPreferencesManager.APP_ID),
            currentFilter.value?.id,
            searchTerm.value,
            selectedNoticeTypeFilter.value?.let { listOf(it) }
        )
        searchJob?.cancel()
        _connectionError.value = false
        searchJob = launchCall(_errorMessage, _connectionError) {
            try {
                val result = SearchResultTransformer.toSearchResult(
                    relayNetworkService.search(JsonParser.parseString(query.toString()).asJsonObject, requestedPage).awaitBody()!!
                )
                sections.value = if (requestedPage == 1) result.sections else appendPage(result.sections)
                _reachedEnd.value = !result.hasNext
            } finally {
                _refresh.value = false
            }
        }
    }

    /** The next page's items go under the sections of the same identifier. */
    private fun appendPage(nextSections: List<SearchSection>): List<SearchSection> {
        val shown = sections.value.orEmpty()
        val merged = shown.map { section ->
            nextSections.find { it.identifier == section.identifier }
                ?.let { next -> section.copy(items = section.items + next.items, pagination = next.pagination) }
                ?: section
        }
        return merged + nextSections.filter { next -> shown.none { it.identifier == next.identifier } }
    }

    fun markNoticeRead(noticeId: UUID, recipientIds: List<UUID>?) {
        launchCall(_errorMessage) {
            relayNetworkService.markNoticeRead(noticeId, recipientsBody(recipientIds)).awaitBody()
        }
    }

    fun markNoticeUnread(noticeId: UUID, recipientIds: List<UUID>?) {
        launchCall(_errorMessage) {
            relayNetworkService.markNoticeUnread(noticeId, recipientsBody(recipientIds)).awaitBody()
        }
    }

    private fun recipientsBody(recipientIds: List<UUID>?) = JsonObject().apply {
        add("recipients", JsonArray().apply { recipientIds?.forEach { add(it.toString()) } })
    }
}
