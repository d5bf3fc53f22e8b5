package za.co.d6.relay.presentation.fragments.profile

import za.co.d6.relay.databinding.FragmentOTPBinding
import za.co.d6.relay.presentation.fragments.BindingFragment

class UpdatePhoneOTPFragment : BindingFragment(FragmentOTPBinding::inflate)
