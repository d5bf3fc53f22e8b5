package za.co.d6.relay.presentation.fragments

import android.os.Bundle
import androidx.navigation.NavDirections
import za.co.d6.relay.R

/**
 * The navigation action that leaves the drawer: back to the splash screen.
 */
class DrawerFragmentDirections private constructor() {
  private data class ActionDrawerFragmentToSplashFragment(
    val blockScreenTest: Boolean = false
  ) : NavDirections {
    override val actionId: Int = R.id.action_drawerFragment_to_splashFragment

    override val arguments: Bundle
      get() = Bundle().apply {
        putBoolean("blockScreenTest", this@ActionDrawerFragmentToSplashFragment.blockScreenTest)
      }
  }

  companion object {
    fun actionDrawerFragmentToSplashFragment(blockScreenTest: Boolean = false): NavDirections =
        ActionDrawerFragmentToSplashFragment(blockScreenTest)
  }
}
