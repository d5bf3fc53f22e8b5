package za.co.d6.relay.presentation.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.util.UUID
import za.co.d6.relay.R
import za.co.d6.relay.domain.models.Community

/**
 * The drawer's community filter: "all communities" first, then one row a community. The current
 * filter's row is marked activated.
 */
class CommunityFilterAdapter(
    private val context: Context,
    private val communities: MutableList<Community>,
    private val listener: OnFilterSelectListener
) : RecyclerView.Adapter<CommunityFilterAdapter.ViewHolder>() {

    interface OnFilterSelectListener {
        /** community is null for "all communities". */
        fun onFilterSelected(view: View, community: Community?)
    }

    private var currentFilterId: UUID? = null

    class ViewHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_community_filter, parent, false) as TextView)

    override fun getItemCount(): Int = communities.size + 1

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val community = if (position == 0) null else communities[position - 1]
        holder.text.text = community?.name ?: context.getString(R.string.all_communities)
        holder.text.isActivated = community?.id == currentFilterId
        holder.text.setOnClickListener { listener.onFilterSelected(it, community) }
    }

    fun setCommunities(communities: List<Community>) {
        this.communities.clear()
        this.communities.addAll(communities)
        notifyDataSetChanged()
    }

    fun setCurrentFilterId(id: UUID?) {
        currentFilterId = id
        notifyDataSetChanged()
    }
}
