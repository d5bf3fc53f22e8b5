package za.co.d6.relay.presentation.fragments

import android.os.Bundle
import androidx.navigation.NavDirections
import java.util.UUID
import za.co.d6.relay.R

/**
 * The navigation action that leaves the notice screen: the album of one of its components.
 */
class ViewNoticeFragmentDirections private constructor() {
  private data class ActionViewNoticeFragmentViewAlbumFragment(
    val albumId: UUID
  ) : NavDirections {
    override val actionId: Int = R.id.action_viewNoticeFragment_viewAlbumFragment

    override val arguments: Bundle get() = Bundle().apply {
      putSerializable("albumId", this@ActionViewNoticeFragmentViewAlbumFragment.albumId)
    }
  }

  companion object {
    fun actionViewNoticeFragmentViewAlbumFragment(albumId: UUID): NavDirections =
        ActionViewNoticeFragmentViewAlbumFragment(albumId)
  }
}
