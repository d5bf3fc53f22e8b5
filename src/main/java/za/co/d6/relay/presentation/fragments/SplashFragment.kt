package za.co.d6.relay.presentation.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import za.co.d6.relay.R
import za.co.d6.relay.data.utils.Globals
import za.co.d6.relay.databinding.ViewSplashBinding
import za.co.d6.relay.domain.models.BlockMessage
import za.co.d6.relay.presentation.activities.AppActivity
import za.co.d6.relay.viewModels.OnboardingViewModel

/**
 * The first screen: asks the API whether this app version is blocked. A block message stays until
 * its button lets the user continue; without one the activity goes on at once. The argument
 * blockScreenTest (the debug menu's block-screen test) shows a test message instead.
 */
class SplashFragment : BindingFragment(ViewSplashBinding::inflate) {

    private val viewModel: OnboardingViewModel by lazy {
        requireParentFragment().getSharedViewModel<OnboardingViewModel>()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = ViewSplashBinding.bind(view)

        if (arguments?.getBoolean("blockScreenTest") == true) {
            showBlockMessage(binding, BlockMessage(true, getString(R.string.block_screen_test_title),
                getString(R.string.block_screen_test_body), Globals.BLOCK_MESSAGE_ACTION_CONTINUE, null))
            return
        }

        viewModel.blockMessage.observe(viewLifecycleOwner) { blockMessage ->
            if (blockMessage != null) {
                showBlockMessage(binding, blockMessage)
            } else {
                (activity as AppActivity).continueAfterSplash()
            }
        }
        viewModel.checkBlockMessage(requireContext().packageManager.getPackageInfo(requireContext().packageName, 0).versionName.orEmpty())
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
