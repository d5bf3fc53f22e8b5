package za.co.d6.relay.presentation.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import za.co.d6.relay.R
import za.co.d6.relay.data.utils.Globals
import za.co.d6.relay.domain.models.Notice
import za.co.d6.relay.domain.models.components.ContactComponent
import za.co.d6.relay.presentation.views.HTMLTextView
import za.co.d6.relay.presentation.views.components.previews.ContactsChip

/**
 * The notices list: title and body (as plain text), with a ContactsChip previewing the notice's contacts.
 */
class NoticeAdapter(
    private val context: Context,
    private val onNoticeSelected: (Notice) -> Unit
) : RecyclerView.Adapter<NoticeAdapter.ViewHolder>() {

    private var notices: List<Notice> = emptyList()

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_notice, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val notice = notices[position]
        val view = holder.itemView
        view.findViewById<TextView>(R.id.text_title).text = notice.title
        view.findViewById<HTMLTextView>(R.id.text_subtitle).setPlainText(notice.body.orEmpty())
        val previews = view.findViewById<LinearLayout>(R.id.container_previews)
        previews.removeAllViews()
        val contacts = notice.components.filter { it.type == Globals.NOTICE_TYPE_CONTACT }.map { it.component as ContactComponent }
        if (contacts.isNotEmpty()) {
            previews.addView(ContactsChip(context, contacts).getLayout(0))
        }
        view.setOnClickListener { onNoticeSelected(notice) }
    }

    override fun getItemCount(): Int = notices.size

    fun setNotices(notices: List<Notice>) {
        this.notices = notices
        notifyDataSetChanged()
    }
}
