package za.co.d6.relay.presentation.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import za.co.d6.relay.R
import za.co.d6.relay.data.utils.Globals
import za.co.d6.relay.domain.models.Notice
import za.co.d6.relay.presentation.views.HTMLTextView
import za.co.d6.relay.presentation.views.components.AlbumComponentView

/**
 * A notice: its title, its body (HTML: links, line breaks) and an AlbumComponentView for each of
 * its albums.
 */
class ViewNoticeFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val content = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        val notice = arguments?.getSerializable("notice") as Notice? ?: return content
        content.addView(TextView(requireContext()).apply { id = R.id.text_title; text = notice.title })
        content.addView(HTMLTextView(requireContext()).apply { id = R.id.text_body; text = notice.body.orEmpty() })
        notice.components.filter { it.type == Globals.NOTICE_TYPE_ALBUM }.forEach { component ->
            content.addView(AlbumComponentView(requireActivity()).apply { setNotice(notice.id, component.id, component.component) })
        }
        return content
    }
}
