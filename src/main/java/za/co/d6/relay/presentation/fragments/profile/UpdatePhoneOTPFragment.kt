package za.co.d6.relay.presentation.fragments.profile

import androidx.navigation.Navigation
import com.d6.ridgewaymuslimschool.R as NavR
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import za.co.d6.relay.R
import za.co.d6.relay.presentation.fragments.PinFragment
import za.co.d6.relay.viewModels.MainViewModel
import za.co.d6.relay.viewModels.UpdatePhoneViewModel

/**
 * The PIN sent to the new number: once it is confirmed, the user is loaded again and the profile
 * shows the new number.
 */
class UpdatePhoneOTPFragment : PinFragment("Update Phone Number OTP") {

    private val viewModel: UpdatePhoneViewModel by lazy {
        requireParentFragment().getSharedViewModel<UpdatePhoneViewModel>()
    }

    private val mainViewModel: MainViewModel by lazy {
        requireParentFragment().getSharedViewModel<MainViewModel>()
    }

    override val destination get() = viewModel.phone
    override val errorMessage get() = viewModel.errorMessage
    override val pinRequested get() = viewModel.otpRequested
    override val pinAccepted get() = viewModel.phoneConfirmed

    override fun submit(pin: String) = viewModel.confirmPhone(pin)

    override fun resend() = viewModel.updatePhone(viewModel.phone!!)

    override fun onPinAccepted() {
        mainViewModel.getUser()
        Navigation.findNavController(requireActivity(), NavR.id.nav_host_drawer_fragment)
            .popBackStack(R.id.profileFragment, false)
    }
}
