/*
 * Collects a new phone number for the profile, checks it with a country code picker and passes it
 * to a view model shared with the parent fragment. The Next button is enabled only while the
 * number field holds text. A tap reads the number with its plus prefix, shows an error dialog if
 * the picker rejects it, and otherwise starts the activity's loading indicator before calling the
 * view model. Two observers stop that indicator: one shows and clears an error message, and the
 * other opens the OTP screen once the OTP request is reported as true.
 */
package za.co.d6.relay.presentation.fragments.profile

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import com.d6.ridgewaymuslimschool.R as NavR
import com.hbb20.CountryCodePicker
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import za.co.d6.relay.R
import za.co.d6.relay.RelayApplication
import za.co.d6.relay.presentation.activities.AppActivity
import za.co.d6.relay.presentation.fragments.BaseFragment
import za.co.d6.relay.viewModels.UpdatePhoneViewModel
import androidx.navigation.Navigation

class UpdatePhoneFragment : BaseFragment("Update Phone Number") {

    /**
     * Resolved lazily from the parent fragment's scope, so other child screens of that parent can
     * see the same instance; reading it before the fragment has a parent throws.
     */
    private val viewModel : UpdatePhoneViewModel by lazy {
        requireParentFragment().getSharedViewModel<UpdatePhoneViewModel>()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        return inflater.inflate(R.layout.fragment_update_phone, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<EditText>(R.id.edit_phone_number).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

                requireView().findViewById<Button>(R.id.button_next).isEnabled = s.toString().isNotEmpty()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        requireView().findViewById<CountryCodePicker>(R.id.country_code_picker).setCcpDialogShowTitle(false)
        // Binding the edit text to the picker lets fullNumberWithPlus and isValidFullNumber
        // combine the typed digits with the selected country code.
        requireView().findViewById<CountryCodePicker>(R.id.country_code_picker).registerCarrierNumberEditText(requireView().findViewById(R.id.edit_phone_number))

        requireView().findViewById<Button>(R.id.button_next).setOnClickListener {


            val phoneNumber = requireView().findViewById<CountryCodePicker>(R.id.country_code_picker).fullNumberWithPlus

            // An invalid number returns early, before onLoadingStart, so no observer has to stop a
            // loading indicator on this path.
            if(!requireView().findViewById<CountryCodePicker>(R.id.country_code_picker).isValidFullNumber){

                val activity = requireActivity() as AppActivity
                activity.showGeneralMessage(
                    getString(R.string.invalid_number),
                    getString(
                        R.string.invalid_number_message))


                return@setOnClickListener
            }

            (activity as AppActivity).onLoadingStart()
            viewModel.updatePhone(phoneNumber)
        }

        viewModel.errorMessage.observe(viewLifecycleOwner) {

            it?.let {

                (activity as AppActivity).onLoadingStop()
                (activity as AppActivity).showGeneralMessage(it)

                // Setting null marks the error as handled; the let guard above skips that null
                // emission, so the dialog is not shown twice.
                viewModel.errorMessage.value = null
            }
        }

        viewModel.otpRequested.observe(viewLifecycleOwner) {

            (activity as AppActivity).onLoadingStop()

            if (it != null) {
                if(it) {
                    val action = UpdatePhoneFragmentDirections.actionUpdatePhoneNumberFragmentToUpdatePhoneOTPFragment()
                    Navigation.findNavController(requireActivity(), NavR.id.nav_host_drawer_fragment)
                        .navigate(action, RelayApplication.navOptions)
                    // The observer is removed before null is posted, so it never receives the
                    // cleared value; clearing keeps a later observer of the shared view model from
                    // acting on an old true.
                    viewModel.otpRequested.removeObservers(viewLifecycleOwner)
                    viewModel.otpRequested.postValue(null)
                }
            }
        }

        (requireActivity() as AppActivity).showSoftKeyboard(requireView().findViewById(R.id.edit_phone_number))

    }
}
