package za.co.d6.relay.presentation.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import java.io.IOException
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import za.co.d6.relay.R
import za.co.d6.relay.data.local.SharedPreferencesManager
import za.co.d6.relay.data.utils.Globals
import za.co.d6.relay.data.utils.NetworkCallException
import za.co.d6.relay.databinding.ViewSplashBinding
import za.co.d6.relay.domain.models.BlockMessage
import za.co.d6.relay.domain.repositories.MainRepository
import za.co.d6.relay.presentation.activities.AppActivity

/**
 * The first screen: asks the API whether this app version is blocked. A block message stays until
 * its button lets the user continue; without one the activity goes on at once. The argument
 * blockScreenTest (the debug menu's block-screen test) shows a test message instead.
 */
class SplashFragment : BaseFragment() {

    private val mainRepository: MainRepository by inject()
    private val spm: SharedPreferencesManager by inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ViewSplashBinding.inflate(inflater, container, false).root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = ViewSplashBinding.bind(view)

        if (arguments?.getBoolean("blockScreenTest") == true) {
            showBlockMessage(binding, BlockMessage(true, getString(R.string.block_screen_test_title),
                getString(R.string.block_screen_test_body), Globals.BLOCK_MESSAGE_ACTION_CONTINUE, null))
            return
        }

        val version = requireContext().packageManager.getPackageInfo(requireContext().packageName, 0).versionName.orEmpty()
        viewLifecycleOwner.lifecycleScope.launch {
            // A failed check does not keep the user out.
            val blockMessage = try {
                mainRepository.getBlockedMessage(spm.getValueString(SharedPreferencesManager.APP_ID), version).getOrNull()
            } catch (exception: NetworkCallException) {
                null
            } catch (exception: IOException) {
                null
            }
            if (blockMessage?.blocked == true) {
                showBlockMessage(binding, blockMessage)
            } else {
                (activity as AppActivity).continueAfterSplash()
            }
        }
    }

    private fun showBlockMessage(binding: ViewSplashBinding, blockMessage: BlockMessage) {
        binding.containerBlockMessage.visibility = View.VISIBLE
        binding.textTitle.text = blockMessage.title
        binding.textBody.text = blockMessage.body
        if (blockMessage.action == Globals.BLOCK_MESSAGE_ACTION_UPDATE) {
            // The app stays blocked: the button only opens where the update is.
            binding.buttonAction.text = getString(R.string.update)
            binding.buttonAction.setOnClickListener {
                val url = blockMessage.url ?: "market://details?id=${requireContext().packageName}"
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            }
        } else {
            binding.buttonAction.text = getString(R.string.continue_label)
            binding.buttonAction.setOnClickListener {
                binding.containerBlockMessage.visibility = View.GONE
                (activity as AppActivity).continueAfterSplash()
            }
        }
    }
}
