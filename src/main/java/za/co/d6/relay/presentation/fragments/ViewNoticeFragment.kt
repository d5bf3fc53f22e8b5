package za.co.d6.relay.presentation.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import za.co.d6.relay.data.utils.Globals
import za.co.d6.relay.domain.models.Notice
import za.co.d6.relay.presentation.views.components.AlbumComponentView

/**
 * A notice: an AlbumComponentView for each of its albums.
 */
class ViewNoticeFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val content = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        val notice = arguments?.getSerializable("notice") as Notice? ?: return content
        notice.components.filter { it.type == Globals.NOTICE_TYPE_ALBUM }.forEach { component ->
            content.addView(AlbumComponentView(requireActivity()).apply { setNotice(notice.id, component.id, component.component) })
        }
        return content
    }
}
