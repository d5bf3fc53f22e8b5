package za.co.d6.relay.presentation.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import za.co.d6.relay.R
import za.co.d6.relay.domain.models.Notice
import za.co.d6.relay.domain.models.search.EventSearchResult
import za.co.d6.relay.domain.models.search.SearchSection
import za.co.d6.relay.presentation.views.HTMLTextView

/**
 * Search results: each section's title, then its items, and a loading row at the end while the
 * next page is fetched. An item's view carries the Notice or EventSearchResult as its tag.
 */
class SearchSectionAdapter(
    private val context: Context,
    private val sections: MutableList<SearchSection>,
    private val onClickListener: View.OnClickListener,
    private val onLongClickListener: View.OnLongClickListener
) : RecyclerView.Adapter<SearchSectionAdapter.ViewHolder>() {

    /** Each row with the identifier of its section: one notice may stand in two sections. */
    private var rows: List<Pair<String, Any>> = emptyList()

    var isLoaderVisible = false
        private set

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemViewType(position: Int): Int = when (rows[position].second) {
        is SearchSection -> TYPE_SECTION
        LOADING -> TYPE_LOADING
        else -> TYPE_ITEM
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layout = when (viewType) {
            TYPE_SECTION -> R.layout.item_search_section
            TYPE_LOADING -> R.layout.item_loading
            else -> R.layout.item_search_result
        }
        return ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val view = holder.itemView
        when (val row = rows[position].second) {
            is SearchSection -> (view as TextView).text = row.titleFormatted
            is Notice -> bindItem(view, row, row.title, row.body)
            is EventSearchResult -> bindItem(view, row, row.title, row.subtitle)
        }
    }

    private fun bindItem(view: View, item: Any, title: String?, subtitle: String?) {
        view.tag = item
        view.findViewById<TextView>(R.id.text_title).text = title
        view.findViewById<HTMLTextView>(R.id.text_subtitle).setPlainText(subtitle.orEmpty())
        view.setOnClickListener(onClickListener)
        // a long tap marks a notice read or unread; other results have none
        view.setOnLongClickListener(if (item is Notice) onLongClickListener else null)
    }

    override fun getItemCount(): Int = rows.size

    override fun getItemId(position: Int): Long {
        val (section, row) = rows[position]
        return when (row) {
            is Notice -> "$section/${row.id}"
            is EventSearchResult -> "$section/${row.id}"
            LOADING -> "loading"
            else -> section
        }.hashCode().toLong()
    }

    /** The number of result items, section titles and loading row left out. */
    fun getItemListCount(): Int = sections.sumOf { it.items.size }

    fun setSections(sections: List<SearchSection>) {
        this.sections.clear()
        this.sections.addAll(sections)
        updateRows()
    }

    fun addLoading() {
        isLoaderVisible = true
        updateRows()
    }

    fun removeLoading() {
        isLoaderVisible = false
        updateRows()
    }

    private fun updateRows() {
        rows = sections.flatMap { section -> (listOf(section) + section.items).map { section.identifier to it } } +
            if (isLoaderVisible) listOf("" to LOADING) else emptyList()
        notifyDataSetChanged()
    }

    companion object {
        private const val TYPE_SECTION = 0
        private const val TYPE_ITEM = 1
        private const val TYPE_LOADING = 2
        private val LOADING = Any()
    }
}
