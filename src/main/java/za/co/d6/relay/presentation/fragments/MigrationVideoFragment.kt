package za.co.d6.relay.presentation.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerCallback
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import za.co.d6.relay.R
import za.co.d6.relay.RelayApplication
import za.co.d6.relay.data.local.SharedPreferencesManager
import za.co.d6.relay.data.utils.NetworkCallException
import za.co.d6.relay.databinding.FragmentMigrationVideoBinding
import za.co.d6.relay.domain.repositories.MainRepository
import za.co.d6.relay.presentation.activities.AppActivity

/**
 * Shown once to users moved over from the previous app: the app's welcome video, then Skip goes on
 * to the drawer and the video is not shown again.
 */
class MigrationVideoFragment : BaseFragment() {

    private val mainRepository: MainRepository by inject()
    private val spm: SharedPreferencesManager by inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return FragmentMigrationVideoBinding.inflate(inflater, container, false).root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentMigrationVideoBinding.bind(view)
        viewLifecycleOwner.lifecycle.addObserver(binding.youtubePlayerView)

        viewLifecycleOwner.lifecycleScope.launch {
            try {
                mainRepository.getWelcomeVideo(spm.getValueString(SharedPreferencesManager.APP_ID)).getOrNull()?.let { videoId ->
                    binding.youtubePlayerView.getYouTubePlayerWhenReady(object : YouTubePlayerCallback {
                        override fun onYouTubePlayer(youTubePlayer: YouTubePlayer) = youTubePlayer.cueVideo(videoId, 0f)
                    })
                }
            } catch (exception: NetworkCallException) {
                (activity as AppActivity).showGeneralMessage(exception.message)
            }
        }

        binding.buttonSkip.setOnClickListener {
            spm.save(SharedPreferencesManager.SHOW_MIGRATION_VIDEO, false)
            findNavController().navigate(R.id.drawerFragment, null, RelayApplication.navOptions)
        }
    }
}
