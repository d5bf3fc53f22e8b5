package za.co.d6.relay.presentation.fragments.profile

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import za.co.d6.relay.R

class UpdatePhoneFragmentDirections private constructor() {
  companion object {
    fun actionUpdatePhoneNumberFragmentToUpdatePhoneOTPFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_updatePhoneNumberFragment_to_updatePhoneOTPFragment)
  }
}
