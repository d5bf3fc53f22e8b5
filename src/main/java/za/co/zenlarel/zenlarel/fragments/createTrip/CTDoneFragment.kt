package za.co.zenlarel.zenlarel.fragments.createTrip

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import za.co.zenlarel.zenlarel.databinding.ZpFragmentCtDoneBinding
import za.co.zenlarel.zenlarel.utils.SharedPreferencesManager

/**
 * Final screen of trip creation. It forwards the done and share taps to the host that attached
 * it; sharing is offered only when a deep link is stored.
 */
class CTDoneFragment : Fragment() {
    private lateinit var binding: ZpFragmentCtDoneBinding
    private var listener: OnTripCreatedListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ZpFragmentCtDoneBinding.inflate(LayoutInflater.from(requireContext()))
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.buttonNext.setOnClickListener {
            listener?.onDoneClick()
        }

        if (SharedPreferencesManager(requireContext()).getValueString(SharedPreferencesManager.DEEP_LINK_URL) == "") {
            binding.containerShare.visibility = View.GONE
        } else {
            binding.buttonShare.setOnClickListener {
                listener?.onShareClick()
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnTripCreatedListener)
            listener = context
        else
            throw RuntimeException(context.toString() + " must implement OnTripCreatedListener")
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    interface OnTripCreatedListener {
        fun onDoneClick()
        fun onShareClick()
    }
}
