package za.co.d6.relay.presentation.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A list whose items each show in one row of the given layout; a tap on a row selects its item.
 */
abstract class RowAdapter<T>(
    protected val context: Context,
    private val rowLayout: Int,
    private val onSelected: (T) -> Unit
) : RecyclerView.Adapter<RowAdapter.ViewHolder>() {

    private var items: List<T> = emptyList()

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /** Shows the item in its row. */
    abstract fun bind(view: View, item: T)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(rowLayout, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        bind(holder.itemView, item)
        holder.itemView.setOnClickListener { onSelected(item) }
    }

    override fun getItemCount(): Int = items.size

    fun setItems(items: List<T>) {
        this.items = items
        notifyDataSetChanged()
    }
}
