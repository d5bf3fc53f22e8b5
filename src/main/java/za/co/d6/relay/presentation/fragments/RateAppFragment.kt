package za.co.d6.relay.presentation.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import za.co.d6.relay.R
import za.co.d6.relay.data.utils.NetworkCallException
import za.co.d6.relay.domain.repositories.MainRepository
import za.co.d6.relay.presentation.activities.AppActivity

/**
 * Asks for a rating after a like (isNegative false) or a dislike (true): the comment goes to the
 * API with the rating, or the user asks to be reminded later.
 */
class RateAppFragment(private val isNegative: Boolean) : DialogFragment() {

    private val mainRepository: MainRepository by inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_rate_app, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.text_title).text =
            getString(if (isNegative) R.string.rate_app_negative else R.string.rate_app_positive)

        view.findViewById<Button>(R.id.button_submit).setOnClickListener {
            val body = view.findViewById<EditText>(R.id.edit_body).text.toString().takeIf { it.isNotBlank() }
            send { mainRepository.submitAppRating(isNegative, body) }
        }
        view.findViewById<Button>(R.id.button_later).setOnClickListener {
            send { mainRepository.remindAppRatingLater() }
        }
    }

    private fun send(call: suspend () -> Result<Boolean>) {
        val activity = requireActivity() as AppActivity
        lifecycleScope.launch {
            try {
                call().getOrThrow()
                dismiss()
            } catch (exception: NetworkCallException) {
                activity.showGeneralMessage(exception.message)
            }
        }
    }
}
