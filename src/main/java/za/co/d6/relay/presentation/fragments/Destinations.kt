package za.co.d6.relay.presentation.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import za.co.d6.relay.R
import za.co.d6.relay.databinding.FragmentComposeContentBinding
import za.co.d6.relay.databinding.FragmentContactCommunityBinding
import za.co.d6.relay.databinding.FragmentEmptyBinding
import za.co.d6.relay.databinding.FragmentEventsV2Binding
import za.co.d6.relay.databinding.FragmentFilesBinding
import za.co.d6.relay.databinding.FragmentMediaBinding

/**
 * A destination that shows its screen's layout and nothing more: the view of its binding, or a
 * plain view where the screen has no binding.
 */
open class BindingFragment(
    private val inflateBinding: ((LayoutInflater, ViewGroup?, Boolean) -> ViewBinding)? = null
) : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflateBinding?.invoke(inflater, container, false)?.root ?: FrameLayout(requireContext())
}

class EventsV2Fragment : BindingFragment(FragmentEventsV2Binding::inflate)
class MediaFragment : BindingFragment(FragmentMediaBinding::inflate)
class FilesFragment : BindingFragment(FragmentFilesBinding::inflate)
/** The main screen shows it while the user has no communities. */
class EmptyFragment : BindingFragment(FragmentEmptyBinding::inflate) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FragmentEmptyBinding.bind(view).containerEmpty.apply {
            setUp(null, getString(R.string.no_communities), null, null, null)
            show()
        }
    }
}

class ViewArticleFragment : BindingFragment()
class ViewAlbumFragment : BindingFragment()
class ViewVideoFragment : BindingFragment()
class ResourceFragment : BindingFragment()
class ContactCommunityFragment : BindingFragment(FragmentContactCommunityBinding::inflate)
class ChannelCustomisationFragment : BindingFragment()
class ComposeContentFragment : BindingFragment(FragmentComposeContentBinding::inflate)
class ManageCommunityFragment : BindingFragment()
