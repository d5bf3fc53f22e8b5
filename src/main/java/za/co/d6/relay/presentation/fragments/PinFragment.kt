package za.co.d6.relay.presentation.fragments

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.MutableLiveData
import za.co.d6.relay.R
import za.co.d6.relay.databinding.FragmentOTPBinding
import za.co.d6.relay.presentation.activities.AppActivity

/**
 * A PIN screen (fragment_o_t_p): it says where the PIN went, submits the PIN once all its digits
 * are in, and offers Resend once the timer has run out.
 */
abstract class PinFragment(screenName: String) : BaseFragment(screenName) {

    private lateinit var binding: FragmentOTPBinding
    private var timer: CountDownTimer? = null

    /** A phone number, or an e-mail address when byEmail. */
    abstract val destination: String?
    open val byEmail = false
    abstract val errorMessage: MutableLiveData<String?>
    /** Turns true each time a PIN has been sent. */
    abstract val pinRequested: MutableLiveData<Boolean?>
    /** Turns true once the PIN submitted has been taken. */
    abstract val pinAccepted: MutableLiveData<Boolean?>

    abstract fun submit(pin: String)
    abstract fun resend()
    /** Where the screen goes once the PIN has been taken. */
    abstract fun onPinAccepted()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentOTPBinding.inflate(inflater, container, false)
        if (byEmail) binding.email = destination else binding.phone = destination
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = requireActivity() as AppActivity
        binding.editOtp.doAfterTextChanged {
            if (it?.length == PIN_LENGTH) {
                activity.onLoadingStart()
                submit(it.toString())
            }
        }
        binding.buttonResend.setOnClickListener {
            activity.onLoadingStart()
            resend()
        }
        errorMessage.observe(viewLifecycleOwner) {
            it?.let {
                activity.onLoadingStop()
                activity.showGeneralMessage(it)
                binding.editOtp.text.clear()
                errorMessage.value = null
            }
        }
        pinRequested.observe(viewLifecycleOwner) {
            if (it == true) {
                activity.onLoadingStop()
                startTimer()
                pinRequested.value = null
            }
        }
        pinAccepted.observe(viewLifecycleOwner) {
            if (it == true) {
                pinAccepted.value = null
                activity.onLoadingStop()
                onPinAccepted()
            }
        }
        startTimer()
        activity.showSoftKeyboard(binding.editOtp)
    }

    private fun startTimer() {
        timer?.cancel()
        binding.containerTimer.visibility = View.VISIBLE
        binding.containerResendOtp.visibility = View.GONE
        timer = object : CountDownTimer(RESEND_AFTER_MILLIS, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                binding.textTime.text = getString(R.string.pin_timer, (millisUntilFinished + 999) / 1000)
            }

            override fun onFinish() {
                binding.containerTimer.visibility = View.GONE
                binding.containerResendOtp.visibility = View.VISIBLE
            }
        }.start()
    }

    override fun onDestroyView() {
        timer?.cancel()
        super.onDestroyView()
    }

    companion object {
        const val PIN_LENGTH = 6
        const val RESEND_AFTER_MILLIS = 30_000L
    }
}
