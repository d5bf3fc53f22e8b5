/*
 * Runs the main screen. It inflates the layout with an options menu, then links LiveData from four
 * view models, shared through the parent fragment, to the UI and to navigation. On view creation
 * it asks for pending subscription updates and may set the refresh flag from the arguments.
 * Observers then clear all view models on refresh, switch the inner nav host between an empty
 * screen and notices, and show a dialog for each update. Search picks a filter from the current
 * tab, and back goes to the home screen.
 */
package za.co.d6.relay.presentation.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.navigation.Navigation
import com.bumptech.glide.Glide
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import za.co.d6.relay.R
import za.co.d6.relay.RelayApplication
import za.co.d6.relay.data.utils.Globals
import za.co.d6.relay.domain.models.CommunitySubscriptionUpdate
import za.co.d6.relay.presentation.activities.AppActivity
import za.co.d6.relay.viewModels.EventViewModel
import za.co.d6.relay.viewModels.FileViewModel
import za.co.d6.relay.viewModels.MainViewModel
import za.co.d6.relay.viewModels.MediaViewModel
import java.util.UUID

class MainFragment : BaseFragment(),
	AppActivity.IOnBackPressed{
	//Instantiate the viewModel
	private val mainViewModel: MainViewModel by lazy {
		requireParentFragment().getSharedViewModel<MainViewModel>()
	}
	private val eventViewModel: EventViewModel by lazy {
		requireParentFragment().getSharedViewModel<EventViewModel>()
	}
	private val fileViewModel: FileViewModel by lazy {
		requireParentFragment().getSharedViewModel<FileViewModel>()
	}
	private val mediaViewModel: MediaViewModel by lazy {
		requireParentFragment().getSharedViewModel<MediaViewModel>()
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		setHasOptionsMenu(true)
		return inflater.inflate(R.layout.fragment_main, container, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		mainViewModel.getCommunitySubscriptionUpdates()
		// The flag is set from the arguments only when it is currently false. A null value leaves
		// it as it is.
		if (mainViewModel.refresh.value == false) {
			mainViewModel.refresh.postValue(arguments?.getBoolean("refresh"))
		}
		// A subscription change forces a refresh only when it concerns the community selected by
		// the current filter. For example, if the argument's id matches currentFilter.value.id,
		// refresh becomes true.
		if (arguments?.getBoolean("community_subscription_change") == true) {
			val communityId = arguments?.getString("community_id")
			if (communityId != null) {
				if (UUID.fromString(communityId) == mainViewModel.currentFilter.value?.id) {
					mainViewModel.refresh.postValue(true)
				}
			}
		}
		mainViewModel.mainFragmentReady.value = true
		// Any error emission just stops the activity's loading indicator. The message itself is
		// ignored here.
		mainViewModel.errorMessage.observe(viewLifecycleOwner) { _ ->
			(activity as AppActivity).onLoadingStop()
		}

		// After clearing, the flag is posted back to false, so each true value triggers one
		// clear-out. Without the reset, observing again on a recreated view would wipe the data
		// again.
		mainViewModel.refresh.observe(viewLifecycleOwner) {
			if (it) {
				eventViewModel.clear()
				fileViewModel.clear()
				mediaViewModel.clear()
				mainViewModel.clear()
				mainViewModel.refresh.postValue(false)
			}
		}
		// A null or empty list retitles the toolbar and sends the inner nav host to the empty
		// screen.
		mainViewModel.communities.observe(viewLifecycleOwner) {
			if (it.isNullOrEmpty()) {
				val toolbar =
					(requireActivity() as AppActivity).supportActionBar
				toolbar?.title = getString(R.string.no_communities)
				Navigation.findNavController(
					requireActivity(),
					R.id.nav_host_main_fragment
				)
					.navigate(
						R.id.emptyFragment,
						null,
						RelayApplication.navOptions
					)
			} else {
				val navController =
					Navigation.findNavController(
						requireActivity(),
						R.id.nav_host_main_fragment
					)
				// With communities present, it navigates only when it is on the empty screen. This
				// keeps the user's current tab from being reset on every emission.
				if (navController.currentDestination?.id == R.id.emptyFragment) {
					Navigation.findNavController(
						requireActivity(),
						R.id.nav_host_main_fragment
					)
						.navigate(
							R.id.nav_notices,
							null,
							RelayApplication.navOptions
						)
				}

			}
		}
		mainViewModel.communitySubscriptionUpdates.observe(viewLifecycleOwner) {
			if(!it.isNullOrEmpty()){
				showUpdateDialog(it)
			}
		}

	}

	override fun onAttach(context: Context) {super.onAttach(context)}

	/**
	 * Returning true marks back as handled. Instead of popping the stack, it launches the home
	 * screen, which leaves the app in the background.
	 */
	override fun onBackPressed(): Boolean {
		val startMain = Intent(Intent.ACTION_MAIN)
		startMain.addCategory(Intent.CATEGORY_HOME)
		startMain.flags = Intent.FLAG_ACTIVITY_NEW_TASK
		startActivity(startMain)
		return true
	}

	/**
	 * Builds and shows one dialog per update, all at once. OK deletes the stored update. For an
	 * added community, Leave also unsubscribes, deletes the update and relaunches the app. That
	 * path requires communityId to be non-null.
	 */
	private fun showUpdateDialog(updates: List<CommunitySubscriptionUpdate>) {
		updates.forEach { communitySubscriptionUpdate ->
			val dialogView =
				layoutInflater.inflate(R.layout.dialog_community_subscription, null, false)
			val image = dialogView.findViewById<ImageView>(R.id.image_community_logo)
			val communityName = dialogView.findViewById<TextView>(com.d6.ridgewaymuslimschool.R.id.text_community_name)
			val title = dialogView.findViewById<TextView>(com.d6.ridgewaymuslimschool.R.id.text_title)
			Glide.with(requireContext()).load(communitySubscriptionUpdate.communityImage)
				.into(image)
			communityName.text = communitySubscriptionUpdate.communityName
			title.text = if (communitySubscriptionUpdate.isSubscription) {
				getString(R.string.community_added)
			} else {
				getString(R.string.community_removed)
			}
			val dialog = MaterialAlertDialogBuilder(requireContext())
				.setView(dialogView)
				.setPositiveButton(getString(R.string.ok)) { _, _ ->
					mainViewModel.deleteCommunitySubscriptionUpdates(communitySubscriptionUpdate.id)
				}
			if (communitySubscriptionUpdate.isSubscription){
				dialog.setNegativeButton(getString(R.string.leave)) { _, _ ->
					mainViewModel.unsubscribeCommunity(communitySubscriptionUpdate.communityId!!)
					mainViewModel.deleteCommunitySubscriptionUpdates(communitySubscriptionUpdate.id)
					(requireActivity() as AppActivity).relaunchApp()
				}
			}
			dialog.show()
		}

	}

	override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
		inflater.inflate(R.menu.menu_main, menu)
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean =
		when (item.itemId) {
			R.id.action_search -> {
				// Maps the tab in use to a search filter. A tab with no mapping passes null to the
				// search screen.
				val filter = when (mainViewModel.currentTab) {
					R.id.nav_resources -> Globals.SEARCH_FILTER_FILES
					R.id.nav_events -> Globals.SEARCH_FILTER_EVENTS
					R.id.nav_gallery -> Globals.SEARCH_FILTER_IMAGES
					else -> null
				}
				val direction = MainFragmentDirections.actionMainFragmentToSearchFragment(filter)
				// Navigates through the drawer-level nav host, not nav_host_main_fragment, so
				// search replaces this whole screen rather than one tab.
				Navigation.findNavController(requireActivity(),
					com.d6.ridgewaymuslimschool.R.id.nav_host_drawer_fragment
				)
					.navigate(
						direction,
						RelayApplication.navOptions
					)
				true
			}
			else -> super.onOptionsItemSelected(item)
		}

}
