/*
 * Builds a low-priority preview chip that sums up a notice's contact components. With several
 * contacts it shows a formatted count, and with one it shows that contact's full name. The layout
 * mode is fixed to normal, so the text is always shown.
 */
package za.co.d6.relay.presentation.views.components.previews

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import za.co.d6.relay.R
import za.co.d6.relay.data.utils.Globals
import za.co.d6.relay.domain.models.components.ContactComponent

class ContactsChip(context: Context, val componentList: List<ContactComponent>) :
    PreviewChip(context, componentList) {

    override val priority: Int?
        get() = Globals.PREVIEW_CHIP_PRIORITY_LOW

    // Contacts chips always use the normal layout; assigned values are ignored
    override var layoutMode: String
        get() = Globals.PREVIEW_CHIP_LAYOUT_NORMAL
        set(value) {}

    override fun getLayout(index: Int): PreviewChip {
        // Stores the position given by the caller, and the method returns this chip, so the caller
        // can add it right after inflating.
        this.index = index

        LinearLayout.inflate(context, R.layout.widget_contact, this)

        // The layoutMode getter always returns the normal mode, so this branch always makes the
        // text visible.
        if (layoutMode == Globals.PREVIEW_CHIP_LAYOUT_COMPACT) {
            findViewById<TextView>(R.id.text).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.text).visibility = View.VISIBLE
        }

        // Three contacts format num_contacts with "3", and a single contact named Ana Lee gives
        // "Ana Lee". An empty list throws IndexOutOfBoundsException at index 0.
        findViewById<TextView>(R.id.text).text = if (componentList.size > 1) {
            String.format(context.getString(R.string.num_contacts), componentList.size.toString())
        } else {
            "${componentList[0].firstName} ${componentList[0].lastName}"
        }

        return this
    }
}
