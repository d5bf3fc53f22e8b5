/*
 * Shows a completion screen with a next button and an optional share button, and passes both
 * clicks to the host activity through OnDoneClickListener. The host becomes the listener in
 * onAttach and is released in onDetach, so clicks in between reach it and later ones are dropped
 * by the safe calls. The share area is hidden, and its button gets no handler, when no deep link
 * URL is stored.
 */
package za.co.zenlarel.zenlarel.fragments.updateRiderRequest

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import za.co.zenlarel.zenlarel.databinding.ZpFragmentUrrDoneBinding
import za.co.zenlarel.zenlarel.utils.SharedPreferencesManager

class URRDoneFragment : Fragment() {
    private lateinit var binding: ZpFragmentUrrDoneBinding
    /**
     * Nullable because it is set only while the fragment is attached; clearing it on detach stops
     * the fragment from holding the host activity.
     */
    private var listener: OnDoneClickListener? = null
    private lateinit var spm: SharedPreferencesManager

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ZpFragmentUrrDoneBinding.inflate(LayoutInflater.from(requireContext()))
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        spm = SharedPreferencesManager(requireContext())

        binding.buttonNext.setOnClickListener {
            onDoneClick()
        }

        // Sharing is only offered when a deep link has been stored
        if (spm.getValueString(SharedPreferencesManager.DEEP_LINK_URL) == "") {
            binding.containerShare.visibility = View.GONE
        } else {
            binding.buttonShare.setOnClickListener {
                listener?.onShareClick()
            }
        }
    }

    fun onDoneClick(){
        listener?.onDoneClick()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // A host that does not implement the interface makes attaching fail with a
        // RuntimeException.
        if (context is OnDoneClickListener)
            listener = context
        else
            throw RuntimeException(context.toString() + " must implement OnNextClickListener")
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    interface OnDoneClickListener {
        fun onDoneClick()
        fun onShareClick()
    }
}
