package za.co.d6.relay.presentation.adapters

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import za.co.d6.relay.R
import za.co.d6.relay.data.utils.Globals
import za.co.d6.relay.domain.models.Notice
import za.co.d6.relay.domain.models.components.ContactComponent
import za.co.d6.relay.presentation.views.HTMLTextView
import za.co.d6.relay.presentation.views.components.previews.ContactsChip

/**
 * The notices list: title and body (as plain text), with a ContactsChip previewing the notice's contacts.
 */
class NoticeAdapter(context: Context, onNoticeSelected: (Notice) -> Unit) :
    RowAdapter<Notice>(context, R.layout.item_notice, onNoticeSelected) {

    override fun bind(view: View, item: Notice) {
        view.findViewById<TextView>(R.id.text_title).text = item.title
        view.findViewById<HTMLTextView>(R.id.text_subtitle).setPlainText(item.body.orEmpty())
        val previews = view.findViewById<LinearLayout>(R.id.container_previews)
        previews.removeAllViews()
        val contacts = item.components.filter { it.type == Globals.NOTICE_TYPE_CONTACT }.map { it.component as ContactComponent }
        if (contacts.isNotEmpty()) {
            previews.addView(ContactsChip(context, contacts).getLayout(0))
        }
    }
}
