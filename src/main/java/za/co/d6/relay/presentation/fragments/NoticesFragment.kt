package za.co.d6.relay.presentation.fragments

import android.os.Bundle
import android.view.View
import androidx.navigation.Navigation
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import za.co.d6.relay.RelayApplication
import za.co.d6.relay.databinding.FragmentNoticesBinding
import za.co.d6.relay.presentation.adapters.NoticeAdapter
import za.co.d6.relay.viewModels.MainViewModel

/**
 * The notices tab: the notices of the current filter; a tap opens the notice.
 */
class NoticesFragment : BindingFragment(FragmentNoticesBinding::inflate) {

    private val mainViewModel: MainViewModel by lazy {
        requireParentFragment().getSharedViewModel<MainViewModel>()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentNoticesBinding.bind(view)
        val adapter = NoticeAdapter(requireContext()) { notice ->
            val directions = MainFragmentDirections.actionMainFragmentToViewNoticeFragment(
                notice.id, notice, notice.recipients?.map { it.id.toString() }?.toTypedArray()
            )
            Navigation.findNavController(requireActivity(), com.d6.ridgewaymuslimschool.R.id.nav_host_drawer_fragment)
                .navigate(directions, RelayApplication.navOptions)
        }
        binding.listNotices.adapter = adapter
        binding.refresh.setOnRefreshListener { mainViewModel.getNotices() }

        mainViewModel.currentFilter.observe(viewLifecycleOwner) { mainViewModel.getNotices() }
        mainViewModel.notices.observe(viewLifecycleOwner) { notices ->
            adapter.setItems(notices)
            binding.refresh.isRefreshing = false
        }
    }
}
