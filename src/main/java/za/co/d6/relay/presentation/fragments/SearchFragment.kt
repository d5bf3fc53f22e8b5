package za.co.d6.relay.presentation.fragments

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.SearchView
import androidx.lifecycle.Observer
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.dialog.MaterialAlertDialogBuilder

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.koin.androidx.viewmodel.ext.android.getSharedViewModel

import za.co.d6.relay.R
import za.co.d6.relay.RelayApplication
import za.co.d6.relay.data.utils.Globals
import za.co.d6.relay.domain.models.Notice
import za.co.d6.relay.domain.models.search.EventSearchResult
import za.co.d6.relay.presentation.activities.AppActivity
import za.co.d6.relay.presentation.adapters.SearchSectionAdapter
import za.co.d6.relay.presentation.views.EmptyStateView
import za.co.d6.relay.viewModels.MainViewModel
import za.co.d6.relay.viewModels.SearchContentViewModel

class SearchFragment : BaseFragment("Search"), SearchView.OnQueryTextListener,
        AppActivity.IOnBackPressed {

    private lateinit var adapter: SearchSectionAdapter
    private lateinit var paginationListener: RecyclerView.OnScrollListener
    private lateinit var searchView: SearchView
    internal val viewModel by lazy {
        requireParentFragment().getSharedViewModel<SearchContentViewModel>()
    }
    private lateinit var filterChip: Chip
    private val mainViewModel by lazy {
        requireParentFragment().getSharedViewModel<MainViewModel>()
    }

    private var initCall = false
    private var searchJob: Job? = null
    private val coroutineScope = CoroutineScope(Dispatchers.Main)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.fragment_search, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //clear everything unless returning from a selected item
        if (viewModel.previousSelectedItem.value == null) {
            viewModel.clear()
            viewModel.setUpFilters()
        }

        filterChip = LayoutInflater.from(context).inflate(R.layout.view_filter_image_tag, null) as Chip
        filterChip.isCloseIconVisible = true
        filterChip.visibility = View.GONE
        filterChip.setOnCloseIconClickListener {
            filterChip.visibility = View.GONE
            viewModel.selectedNoticeTypeFilter.value = null
            searchContent()
        }

        viewModel.currentFilter.value = mainViewModel.currentFilter.value

        val emptyStateView = requireView().findViewById<EmptyStateView>(R.id.container_empty)
        val icon: Int? = if (mainViewModel.currentFilter.value != null) null else R.raw.no_result_search
        val title = getString(R.string.no_results)

        val message = if (mainViewModel.currentFilter.value != null) {
            "${getString(R.string.message_no_search_results)}<br/><br/>${String.format(getString(R.string.search_no_content_community_filter, "<b>${mainViewModel.currentFilter.value?.name}</b>"))}"
        } else {
            getString(R.string.message_no_search_results)
        }

        emptyStateView.setUp(icon, title, message, null, null)

        adapter = SearchSectionAdapter(requireContext(), mutableListOf(), View.OnClickListener { view ->
            view?.tag ?: return@OnClickListener
            when (val item = view.tag) {
                is Notice -> {
                    viewModel.previousSelectedItem.removeObservers(viewLifecycleOwner)
                    viewModel.sections.removeObservers(viewLifecycleOwner)
                    searchJob?.cancel()
                    searchView.setOnQueryTextListener(null)
                    viewModel.previousSelectedItem.value = item
                    viewModel.previousSearchTerm.postValue(viewModel.searchTerm.value)
                    viewModel.previousFilter.postValue(viewModel.selectedNoticeTypeFilter.value)
                    val recipientIds = item.recipients?.map { it.id.toString() }?.toTypedArray()
                    val directions = SearchFragmentDirections.actionSearchFragmentToViewNoticeFragment(item.id, item, recipientIds)

                    try {
                        Navigation.findNavController(requireActivity(), com.d6.ridgewaymuslimschool.R.id.nav_host_drawer_fragment).navigate(directions, RelayApplication.navOptions)
                    } catch (ex: Exception) {

                    }
                }

                is EventSearchResult -> {
                    viewModel.previousSelectedItem.removeObservers(viewLifecycleOwner)
                    viewModel.sections.removeObservers(viewLifecycleOwner)
                    searchJob?.cancel()
                    searchView.setOnQueryTextListener(null)
                    viewModel.previousSelectedItem.value = item
                    viewModel.previousSearchTerm.postValue(viewModel.searchTerm.value)
                    viewModel.previousFilter.postValue(viewModel.selectedNoticeTypeFilter.value)
                    val directions = SearchFragmentDirections.actionSearchFragmentToViewEventFragment(item.id, null)
                    try {
                        Navigation.findNavController(requireActivity(), com.d6.ridgewaymuslimschool.R.id.nav_host_drawer_fragment).navigate(directions, RelayApplication.navOptions)
                    } catch (ex: Exception) {

                    }
                }
            }
        }, View.OnLongClickListener { view ->
            val item = view.tag as Notice

            if (item.read) {
                MaterialAlertDialogBuilder(requireContext())
                        .setMessage(getString(R.string.mark_as_unread_message))
                        .setPositiveButton(getString(R.string.mark_as_unread)) { dialog, _ ->
                            viewModel.markNoticeUnread(item.id, item.recipients?.map { it.id })
                            item.read = false
                        }
                        .setNegativeButton(R.string.cancel, null)
                        .show()
            } else {
                MaterialAlertDialogBuilder(requireContext())
                        .setMessage(getString(R.string.mark_as_read_message))
                        .setPositiveButton(getString(R.string.mark_as_read)) { dialog, _ ->
                            viewModel.markNoticeRead(item.id, item.recipients?.map { it.id })
                            item.read = true
                        }
                        .setNegativeButton(R.string.cancel, null)
                        .show()
            }
            false
        })
        adapter.setHasStableIds(true)

        val list = requireView().findViewById<RecyclerView>(R.id.list_notices)

        list.adapter = adapter

        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).setOnRefreshListener {
            if (viewModel.searchTerm.value.isNullOrEmpty()) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = false
            } else {
                viewModel.searchContent()
            }
        }

        paginationListener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (!recyclerView.canScrollVertically(1)) {
                    if ((requireView().findViewById<RecyclerView>(R.id.list_notices).adapter as SearchSectionAdapter).getItemListCount() > 1 && !(requireView().findViewById<RecyclerView>(R.id.list_notices).adapter as SearchSectionAdapter).isLoaderVisible) {
                        (requireView().findViewById<RecyclerView>(R.id.list_notices).adapter as SearchSectionAdapter).addLoading()
                        requireView().findViewById<RecyclerView>(R.id.list_notices).scrollToPosition(adapter.itemCount - 1)

                        viewModel.searchLoadMore()
                    }
                }
            }
        }

        val filter = arguments?.getString("filter")

        if (filter != null) {
            viewModel.selectedNoticeTypeFilter.value = filter
        }

        // the API out of reach: the spinner stops and the empty state offers to search again
        viewModel.connectionError.observe(viewLifecycleOwner, Observer {
            if (it) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = false
                adapter.removeLoading()
                emptyStateView.showConnectionError {
                    emptyStateView.setUp(icon, title, message, null, null)
                    searchContent()
                }
                showEmptyState()
            }
        })

        observeSearchChanges()

        viewModel.previousSelectedItem.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                viewModel.previousSelectedItem.value = null
            }
        })
    }

    private fun observeSearchChanges() {
        viewModel.searchTerm.observe(viewLifecycleOwner, Observer {
            if (it != viewModel.previousSearchTerm.value) {
                searchContent()
            }
        })

        viewModel.refresh.observe(viewLifecycleOwner, Observer {
            if (it) {
                viewModel.refreshedNotice.postValue(null)
                initCall = false
            }
        })

        viewModel.sections.observe(viewLifecycleOwner, Observer {
            if (isDetached) {
                return@Observer
            }

            adapter.removeLoading()
            requireView().findViewById<EmptyStateView>(R.id.container_empty).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.list_notices).visibility = View.VISIBLE

            adapter.setSections(it)
            requireView().findViewById<SwipeRefreshLayout>(R.id.refresh)?.isRefreshing = false
            if (it.isEmpty()) {
                if (viewModel.searchTerm.value.isNullOrEmpty() && viewModel.selectedNoticeTypeFilter.value.isNullOrEmpty()) {
                    showInitialState()
                } else {
                    showEmptyState()
                }
            } else {
                requireView().findViewById<EmptyStateView>(R.id.container_empty).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.list_notices).visibility = View.VISIBLE
            }
        })

        viewModel.reachedEnd.observe(viewLifecycleOwner, Observer {
            if (isDetached) {
                return@Observer
            }
            val list = requireView().findViewById<RecyclerView>(R.id.list_notices)

            if (it) {
                list.removeOnScrollListener(paginationListener)
            } else {
                list.removeOnScrollListener(paginationListener)
                list.addOnScrollListener(paginationListener)
            }
        })

        viewModel.refreshedNotice.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.refresh)?.isRefreshing = false
            }
        })

        viewModel.errorMessage.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = false
            (requireView().findViewById<RecyclerView>(R.id.list_notices).adapter as SearchSectionAdapter).removeLoading()
            if (it != null) {
                showEmptyState()
            }
        })

        viewModel.noticeTypeFilters.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<ChipGroup>(R.id.container_chips).removeAllViews()

            it?.forEach { filter ->
                val filterChipItem =
                        LayoutInflater.from(context).inflate(R.layout.view_filter_image_tag, null) as Chip
                filterChipItem.tag = filter
                filterChipItem.setOnClickListener {
                    val previousFilter = viewModel.selectedNoticeTypeFilter.value

                    viewModel.previousFilter.postValue(previousFilter)
                    val newFilter = if (previousFilter == filter.id) null else filter.id

                    if (viewModel.selectedNoticeTypeFilter.value != newFilter) {
                        viewModel.selectedNoticeTypeFilter.postValue(newFilter)
                    }
                }

                filterChipItem.isCheckable = false
                filterChipItem.setChipBackgroundColorResource(R.color.color_tag_filter)

                setFilter(filter.id, filterChipItem)

                filterChipItem.text = filter.type

                requireView().findViewById<ChipGroup>(R.id.container_chips).addView(filterChipItem)
            }
        })

        viewModel.selectedNoticeTypeFilter.observe(viewLifecycleOwner, Observer {
            if (it.isNullOrEmpty()) {
                requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar).visibility = View.VISIBLE
            } else {
                requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar).visibility = View.GONE
                setFilter(it, filterChip)
                filterChip.tag = it.first()
                filterChip.visibility = View.VISIBLE
            }

            if (it != viewModel.previousFilter.value) {
                searchContent()
            }
        })
    }

    private fun searchContent() {
        if (viewModel.searchTerm.value.isNullOrEmpty() && viewModel.selectedNoticeTypeFilter.value.isNullOrEmpty()) {
            viewModel.sections.value = emptyList()
            viewModel.setUpFilters()
        } else {
            requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = true
            viewModel.searchContent()
            requireView().findViewById<RecyclerView>(R.id.list_notices).scrollToPosition(0)
            requireView().findViewById<AppBarLayout>(R.id.app_bar_layout).setExpanded(true)
        }
    }

    private fun showInitialState() {
        requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar).visibility = View.VISIBLE
    }

    private fun showEmptyState() {
        requireView().findViewById<EmptyStateView>(R.id.container_empty).visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.list_notices).visibility = View.GONE
        requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar).visibility = View.GONE
    }

    private fun setFilter(filter: String?, filterTagView: Chip) {
        when (filter) {
            Globals.SEARCH_FILTER_EVENTS -> {
                filterTagView.setChipIconResource(R.drawable.ic_event)
                filterTagView.text = getString(R.string.events)
            }
            Globals.SEARCH_FILTER_FILES -> {
                filterTagView.setChipIconResource(R.drawable.ic_files)
                filterTagView.text = getString(R.string.files)
            }
            Globals.SEARCH_FILTER_QUESTIONNAIRES -> {
                filterTagView.setChipIconResource(R.drawable.ic_response_required)
                filterTagView.text = getString(R.string.questionnaires)
            }
            Globals.SEARCH_FILTER_PAYMENTS -> {
                filterTagView.setChipIconResource(R.drawable.ic_payment)
                filterTagView.text = getString(R.string.payments)
            }
            Globals.SEARCH_FILTER_IMAGES -> {
                filterTagView.setChipIconResource(R.drawable.ic_image)
                filterTagView.text = getString(R.string.images)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_search, menu)
        val item = menu.findItem(R.id.action_search)

        item.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                Navigation.findNavController(requireActivity(), com.d6.ridgewaymuslimschool.R.id.nav_host_drawer_fragment).popBackStack()
                return true
            }

            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                return true
            }
        })

        searchView = item.actionView as SearchView
        val tag = View.OnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            if (!(v as SearchView).isIconified) {
                v.removeOnLayoutChangeListener(v.tag as View.OnLayoutChangeListener)

                if (filterChip.parent == null) {
                    (v.getChildAt(0) as LinearLayout).addView(filterChip, 0)
                }

                if (!viewModel.previousSearchTerm.value.isNullOrEmpty()) {
                    v.setQuery(viewModel.previousSearchTerm.value, false)
                    (activity as AppActivity).showSoftKeyboard(v)
                }
            }
        }
        searchView.tag = tag
        searchView.addOnLayoutChangeListener(tag)

        searchView.setOnQueryTextListener(this)

        Handler(Looper.getMainLooper()).postDelayed({
            item.expandActionView()
        }, 300)
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        return false
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        searchJob?.cancel()
        searchJob = coroutineScope.launch {
            newText ?: return@launch

            if (newText.isEmpty() && viewModel.selectedNoticeTypeFilter.value.isNullOrEmpty()) {
                viewModel.previousSearchTerm.postValue(viewModel.searchTerm.value)
                viewModel.searchTerm.postValue(null)
                requireView().findViewById<AppBarLayout>(R.id.app_bar_layout).setExpanded(true, true)
            } else {
                delay(700)
                viewModel.previousSearchTerm.postValue(viewModel.searchTerm.value)
                viewModel.searchTerm.postValue(if (newText.isEmpty()) null else newText)
            }
        }

        return false
    }

    override fun onDestroy() {
        viewModel.previousSelectedItem.value = null
        super.onDestroy()
    }

    override fun onBackPressed(): Boolean {
        NavHostFragment.findNavController(requireParentFragment()).popBackStack()
        return true
    }
}
