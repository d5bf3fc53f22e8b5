package za.co.d6.relay.presentation.fragments

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.doAfterTextChanged
import androidx.navigation.fragment.findNavController
import com.zoho.livechat.android.ZohoLiveChat
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import za.co.d6.relay.R
import za.co.d6.relay.RelayApplication
import za.co.d6.relay.data.local.SharedPreferencesManager
import za.co.d6.relay.data.utils.Globals
import za.co.d6.relay.databinding.FragmentLoginBinding
import za.co.d6.relay.presentation.activities.AppActivity
import za.co.d6.relay.utils.VersionHelper
import za.co.d6.relay.viewModels.OnboardingViewModel

/**
 * Sign-in: the person gives a phone number (or, after "Use email instead", an e-mail address), the
 * Relay API sends a PIN there, and the PIN screen takes it.
 */
class LoginFragment : BaseFragment("Login") {

    private val viewModel: OnboardingViewModel by lazy {
        requireParentFragment().getSharedViewModel<OnboardingViewModel>()
    }
    private val spm: SharedPreferencesManager by inject()
    private lateinit var binding: FragmentLoginBinding
    private var byEmail = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentLoginBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = requireActivity() as AppActivity

        binding.buttonNext.isEnabled = false
        binding.editPhoneNumber.doAfterTextChanged { binding.buttonNext.isEnabled = !it.isNullOrEmpty() }
        binding.countryCodePicker.setCcpDialogShowTitle(false)
        showMethod()

        binding.buttonSwitchMethod.setOnClickListener {
            byEmail = !byEmail
            binding.editPhoneNumber.text.clear()
            showMethod()
        }

        binding.buttonNext.setOnClickListener {
            // as on the update-phone screen, an invalid number only shows a message
            if (!byEmail && !binding.countryCodePicker.isValidFullNumber) {
                activity.showGeneralMessage(getString(R.string.invalid_number), getString(R.string.invalid_number_message))
                return@setOnClickListener
            }
            activity.onLoadingStart()
            val destination = if (byEmail) binding.editPhoneNumber.text.toString().trim() else binding.countryCodePicker.fullNumberWithPlus
            viewModel.requestPin(destination, byEmail)
        }

        binding.buttonAction.setOnClickListener {
            firebaseAnalytics.logEvent("contact_support", null)
            ZohoLiveChat.Chat.show()
        }

        binding.textVersion.text = VersionHelper.getAppVersion(requireContext())
        binding.textAndroid.text = VersionHelper.androidVersionLong
        val mode = spm.getValueString(SharedPreferencesManager.MODE, Globals.MODE_DEFAULT)
        val env = spm.getValueString(SharedPreferencesManager.ENV, Globals.ENV_PROD)
        binding.textModeEnv.visibility = if (mode == Globals.MODE_DEFAULT && env == Globals.ENV_PROD) View.GONE else View.VISIBLE
        binding.textModeEnv.text = VersionHelper.getModeEnv(requireContext(), mode, env)

        viewModel.errorMessage.observe(viewLifecycleOwner) {
            it?.let {
                activity.onLoadingStop()
                activity.showGeneralMessage(it)
                viewModel.errorMessage.value = null
            }
        }

        viewModel.pinRequested.observe(viewLifecycleOwner) {
            if (it == true) {
                activity.onLoadingStop()
                // reset, so that coming back to this screen does not open the PIN screen again
                viewModel.pinRequested.value = null
                findNavController().navigate(R.id.loginOTPFragment, null, RelayApplication.navOptions)
            }
        }
    }

    /** The phone field with its country picker, or the same field for an e-mail address. */
    private fun showMethod() {
        binding.countryCodePicker.visibility = if (byEmail) View.GONE else View.VISIBLE
        if (byEmail) {
            binding.countryCodePicker.deregisterCarrierNumberEditText()
            binding.editPhoneNumber.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        } else {
            binding.editPhoneNumber.inputType = InputType.TYPE_CLASS_PHONE
            // the picker reads this field for fullNumberWithPlus and isValidFullNumber
            binding.countryCodePicker.registerCarrierNumberEditText(binding.editPhoneNumber)
        }
        binding.editPhoneNumber.setHint(if (byEmail) R.string.email else R.string.phone_number)
        binding.textPrompt.setText(if (byEmail) R.string.login_prompt_email else R.string.login_prompt)
        binding.buttonSwitchMethod.setText(if (byEmail) R.string.use_phone else R.string.use_email)
    }
}
