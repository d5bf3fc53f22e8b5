package za.co.d6.relay.presentation.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.text.DateFormat
import za.co.d6.relay.R
import za.co.d6.relay.domain.models.Event

/**
 * The events list: title, then the day and the place.
 */
class EventAdapter(
    private val context: Context,
    private val onEventSelected: (Event) -> Unit
) : RecyclerView.Adapter<EventAdapter.ViewHolder>() {

    private var events: List<Event> = emptyList()

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_event, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val event = events[position]
        val view = holder.itemView
        view.findViewById<TextView>(R.id.text_title).text = event.title
        view.findViewById<TextView>(R.id.text_date).text =
            listOfNotNull(event.date?.let { DateFormat.getDateInstance(DateFormat.MEDIUM).format(it) }, event.location).joinToString(" · ")
        view.setOnClickListener { onEventSelected(event) }
    }

    override fun getItemCount(): Int = events.size

    fun setEvents(events: List<Event>) {
        this.events = events
        notifyDataSetChanged()
    }
}
