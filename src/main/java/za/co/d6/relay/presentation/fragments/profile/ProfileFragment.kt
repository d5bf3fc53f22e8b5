package za.co.d6.relay.presentation.fragments.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.Navigation
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import za.co.d6.relay.R
import za.co.d6.relay.RelayApplication
import za.co.d6.relay.databinding.FragmentProfileBinding
import za.co.d6.relay.presentation.activities.AppActivity
import za.co.d6.relay.presentation.fragments.BaseFragment
import za.co.d6.relay.viewModels.MainViewModel

/**
 * The user's details; a tap on the phone number goes to changing it, Log out signs out.
 */
class ProfileFragment : BaseFragment() {

    private val mainViewModel: MainViewModel by lazy {
        requireParentFragment().getSharedViewModel<MainViewModel>()
    }

    private lateinit var binding: FragmentProfileBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentProfileBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mainViewModel.user.observe(viewLifecycleOwner) { binding.user = it }
        binding.editPhone.isFocusable = false
        binding.editPhone.setOnClickListener {
            Navigation.findNavController(requireActivity(), R.id.nav_host_drawer_fragment)
                .navigate(R.id.updatePhoneNumberFragment, null, RelayApplication.navOptions)
        }
        binding.buttonLogout.setOnClickListener { (requireActivity() as AppActivity).logout(false) }
    }
}
