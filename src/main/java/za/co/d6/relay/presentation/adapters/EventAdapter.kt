package za.co.d6.relay.presentation.adapters

import android.content.Context
import android.view.View
import android.widget.TextView
import java.text.DateFormat
import za.co.d6.relay.R
import za.co.d6.relay.domain.models.Event

/**
 * The events list: title, then the day and the place.
 */
class EventAdapter(context: Context, onEventSelected: (Event) -> Unit) :
    RowAdapter<Event>(context, R.layout.item_event, onEventSelected) {

    override fun bind(view: View, item: Event) {
        view.findViewById<TextView>(R.id.text_title).text = item.title
        view.findViewById<TextView>(R.id.text_date).text =
            listOfNotNull(item.date?.let { DateFormat.getDateInstance(DateFormat.MEDIUM).format(it) }, item.location).joinToString(" · ")
    }
}
