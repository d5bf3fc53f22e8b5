package za.co.d6.relay.presentation.fragments

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.findNavController
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerCallback
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import za.co.d6.relay.R
import za.co.d6.relay.RelayApplication
import za.co.d6.relay.data.local.SharedPreferencesManager
import za.co.d6.relay.databinding.FragmentMigrationVideoBinding
import za.co.d6.relay.presentation.activities.AppActivity
import za.co.d6.relay.viewModels.OnboardingViewModel

/**
 * Shown once to users moved over from the previous app: the app's welcome video, then Skip goes on
 * to the drawer and the video is not shown again.
 */
class MigrationVideoFragment : BindingFragment(FragmentMigrationVideoBinding::inflate) {

    private val viewModel: OnboardingViewModel by lazy {
        requireParentFragment().getSharedViewModel<OnboardingViewModel>()
    }
    private val spm: SharedPreferencesManager by inject()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentMigrationVideoBinding.bind(view)
        viewLifecycleOwner.lifecycle.addObserver(binding.youtubePlayerView)

        viewModel.welcomeVideoId.observe(viewLifecycleOwner) { videoId ->
            videoId?.let {
                binding.youtubePlayerView.getYouTubePlayerWhenReady(object : YouTubePlayerCallback {
                    override fun onYouTubePlayer(youTubePlayer: YouTubePlayer) = youTubePlayer.cueVideo(it, 0f)
                })
            }
        }
        viewModel.errorMessage.observe(viewLifecycleOwner) {
            it?.let {
                (activity as AppActivity).showGeneralMessage(it)
                viewModel.errorMessage.value = null
            }
        }
        viewModel.getWelcomeVideo()

        binding.buttonSkip.setOnClickListener {
            spm.save(SharedPreferencesManager.SHOW_MIGRATION_VIDEO, false)
            findNavController().navigate(R.id.drawerFragment, null, RelayApplication.navOptions)
        }
    }
}
