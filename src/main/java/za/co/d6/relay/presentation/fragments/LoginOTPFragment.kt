package za.co.d6.relay.presentation.fragments

import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import za.co.d6.relay.di.zenlarelConfig
import za.co.d6.relay.presentation.activities.AppActivity
import za.co.d6.relay.viewModels.OnboardingViewModel
import za.co.zenlarel.zenlarel.sdk.Zenlarel

/**
 * The sign-in PIN screen: the PIN is exchanged for tokens, then the app goes on as after the splash.
 */
class LoginOTPFragment : PinFragment("Login OTP") {

    private val viewModel: OnboardingViewModel by lazy {
        requireParentFragment().getSharedViewModel<OnboardingViewModel>()
    }

    override val destination get() = viewModel.destination
    override val byEmail get() = viewModel.byEmail
    override val errorMessage get() = viewModel.errorMessage
    override val pinRequested get() = viewModel.pinRequested
    override val pinAccepted get() = viewModel.signedIn

    override fun submit(pin: String) = viewModel.signIn(pin)

    override fun resend() = viewModel.requestPin(viewModel.destination!!, viewModel.byEmail)

    /** The lift-club module is set up again, now with the signed-in user. */
    override fun onPinAccepted() {
        Zenlarel(requireContext(), zenlarelConfig(requireContext(), get()))
        (requireActivity() as AppActivity).continueAfterSplash()
    }
}
