package za.co.d6.relay.presentation.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import za.co.d6.relay.R
import za.co.d6.relay.presentation.activities.AppActivity
import za.co.d6.relay.viewModels.MainViewModel

/**
 * Asks for a rating after a like (isNegative false) or a dislike (true): the comment goes to the
 * API with the rating, or the user asks to be reminded later.
 */
class RateAppFragment() : DialogFragment() {

    /** The side is kept in the arguments, so the framework can re-create the dialog. */
    constructor(isNegative: Boolean) : this() {
        arguments = bundleOf("isNegative" to isNegative)
    }

    private val isNegative: Boolean get() = requireArguments().getBoolean("isNegative")

    /** Shown on the activity, so it shares the activity's view model. */
    private val mainViewModel: MainViewModel by lazy { getSharedViewModel<MainViewModel>() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_rate_app, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.text_title).text =
            getString(if (isNegative) R.string.rate_app_negative else R.string.rate_app_positive)

        view.findViewById<Button>(R.id.button_submit).setOnClickListener {
            val body = view.findViewById<EditText>(R.id.edit_body).text.toString().takeIf { it.isNotBlank() }
            mainViewModel.submitAppRating(isNegative, body)
        }
        view.findViewById<Button>(R.id.button_later).setOnClickListener {
            mainViewModel.remindAppRatingLater()
        }
        mainViewModel.appRatingSent.observe(viewLifecycleOwner) {
            if (it == true) {
                mainViewModel.appRatingSent.value = null
                dismiss()
            }
        }
        mainViewModel.appRatingErrorMessage.observe(viewLifecycleOwner) {
            it?.let {
                (requireActivity() as AppActivity).showGeneralMessage(it)
                mainViewModel.appRatingErrorMessage.value = null
            }
        }
    }
}
