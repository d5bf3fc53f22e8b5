package za.co.d6.relay.presentation.views.components.previews

import android.content.Context
import android.widget.LinearLayout
import za.co.d6.relay.data.utils.Globals

/**
 * A small preview of a notice's components in the notices list. priority orders chips
 * (Globals.PREVIEW_CHIP_PRIORITY_*), layoutMode is Globals.PREVIEW_CHIP_LAYOUT_*.
 */
abstract class PreviewChip(context: Context, val components: List<Any>) : LinearLayout(context) {

    open val priority: Int? = null

    open var layoutMode: String = Globals.PREVIEW_CHIP_LAYOUT_NORMAL

    var index: Int = 0

    abstract fun getLayout(index: Int): PreviewChip
}
