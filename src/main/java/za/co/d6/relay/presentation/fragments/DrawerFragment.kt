/*
 * Runs the app's outer shell. It builds a side drawer with an account header, a community filter
 * list and menu rows, plus a toolbar with a collapsible app bar and a bottom bar for an inner main
 * nav host. All screen state lives in a MainViewModel shared with the parent fragment: listeners
 * write the current filter and flags such as enableAppBar, showExtendedBar and showComposeButton,
 * and observers turn them into view changes. Two NavControllers work together: controller drives
 * the drawer host and is ready from onViewCreated, while mainController drives the inner host once
 * mainFragmentReady turns true. Most drawer wiring, observe() included, waits for the drawer's
 * first global layout, and filter-based sponsor ads start only after currentFilterSet first
 * becomes true.
 */
package za.co.d6.relay.presentation.fragments

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.os.bundleOf
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import androidx.navigation.Navigation
import androidx.navigation.ui.NavigationUI
import androidx.navigation.ui.setupWithNavController
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.crowdin.platform.Crowdin
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.material.navigation.NavigationView
import com.google.firebase.analytics.FirebaseAnalytics
import com.zoho.livechat.android.ZohoLiveChat

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel

import za.co.adyo.android.listeners.PlacementRequestListener
import za.co.adyo.android.models.Placement
import za.co.adyo.android.views.AdyoZoneView
import za.co.d6.relay.R
import za.co.d6.relay.RelayApplication
import za.co.d6.relay.data.local.SharedPreferencesManager
import za.co.d6.relay.data.utils.Globals
import za.co.d6.relay.databinding.HeaderMainDrawerBinding
import za.co.d6.relay.domain.models.Community
import za.co.d6.relay.presentation.activities.AppActivity
import za.co.d6.relay.presentation.adapters.CommunityFilterAdapter
import za.co.d6.relay.presentation.behaviors.DisableableAppBarLayoutBehavior
import za.co.d6.relay.presentation.views.CombinationAdView
import za.co.d6.relay.presentation.views.HTMLTextView
import za.co.d6.relay.utils.AdHelper
import za.co.d6.relay.utils.AppBarStateChangeListener
import za.co.d6.relay.utils.CloudMessagingHelper
import za.co.d6.relay.utils.CommunityHelper
import za.co.d6.relay.utils.DebugHelper
import za.co.d6.relay.utils.VersionHelper
import za.co.d6.relay.viewModels.MainViewModel

/**
 * The header binding gets this fragment as its listener, and onClick dispatches on the ids of the
 * drawer menu rows. A null base argument is passed to BaseFragment.
 */
class DrawerFragment : BaseFragment(null) , View.OnClickListener {
    /**
     * NavController of the drawer nav host. It is assigned in onViewCreated before setUpNavigation
     * and every listener that reads it, and being lateinit, any read before that throws.
     */
    private lateinit var controller: NavController
    /**
     * Controller of the inner main host. It stays null until mainFragmentReady emits true, which
     * is why setUpNavMain returns early and the currentFilter observer uses safe calls. Before
     * that, destination checks compare null with nav_notices and yield false.
     */
    private var mainController: NavController? = null
    /**
     * One instance is created per view so the showExtendedBar observer can add it and later remove
     * the very same object from the app bar.
     */
    private lateinit var appBarListener: AppBarStateChangeListener

    /**
     * Scoped to the parent fragment, so sibling fragments that ask the same parent get the same
     * MainViewModel. The first access happens in onCreate, so the parent must already be attached.
     */
    internal val mainViewModel: MainViewModel by lazy {
        requireParentFragment().getSharedViewModel<MainViewModel>()
    }

    /**
     * Preferences store injected by Koin. Mode, environment, calendar option, FCM token and the
     * hide-communities flag are read from it.
     */
    internal val spm: SharedPreferencesManager by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Cleared on every creation so the observer in onViewCreated wires the bottom bar only
        // after the inner host reports ready for this instance.
        mainViewModel.mainFragmentReady.value = false
        // The Crowdin authorisation and the screenshot observer are set up only in translator
        // mode. In every other mode this block is skipped.
        if (spm.getValueString(SharedPreferencesManager.MODE, Globals.MODE_DEFAULT) == Globals.MODE_TRANSLATOR) {
            Crowdin.authorize(requireContext())
            Crowdin.registerScreenShotContentObserver(requireContext())
        }
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // The header binding is inflated without a parent and attached by hand to the
        // NavigationView. Its listener points back to this fragment, so header row taps reach
        // onClick.
        val view: View = inflater.inflate(R.layout.fragment_drawer, container, false)
        val headerView = HeaderMainDrawerBinding.inflate(LayoutInflater.from(view.context))
        view.findViewById<NavigationView>(R.id.nav_drawer).addHeaderView(headerView.root)
        headerView.listener = this
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Reacts to app bar collapse state. When expanded with a community filter set, the toolbar
        // title is hidden because the cover area shows the name. When collapsed, the title is
        // always shown. Other states leave it alone.
        appBarListener = object : AppBarStateChangeListener() {
            override fun onStateChanged(
                appBarLayout: AppBarLayout?,
                state: State?
            ) {
                when (state) {
                    State.EXPANDED -> {
                        if(mainViewModel.currentFilter.value != null) {
                            (activity as AppActivity).supportActionBar?.setDisplayShowTitleEnabled(
                                false
                            )
                        }
                    }
                    State.COLLAPSED -> {
                        (activity as AppActivity).supportActionBar?.setDisplayShowTitleEnabled(true)
                    }
                    else -> {

                    }
                }
            }
        }

        // The events, resources and gallery tabs start hidden. updateNavigation later shows them
        // based on the filter or CommunityHelper.
        view.findViewById<BottomNavigationView>(R.id.nav_main).menu.findItem(R.id.nav_events).isVisible = false
        view.findViewById<BottomNavigationView>(R.id.nav_main).menu.findItem(R.id.nav_resources).isVisible = false
        view.findViewById<BottomNavigationView>(R.id.nav_main).menu.findItem(R.id.nav_gallery).isVisible = false

        // Bottom bar wiring must wait for the inner nav host, because its NavController can only
        // be found once that host exists. setUpNavMain runs each time ready becomes true.
        mainViewModel.mainFragmentReady.observe(viewLifecycleOwner) { ready ->
            if (ready) {
                val mainFragmentHost =
                    view.findViewById<View>(R.id.nav_host_main_fragment)
                mainController = Navigation.findNavController(mainFragmentHost)
                setUpNavMain(requireView())
                // A refresh that arrived before the inner host was ready is applied here by
                // selecting the notices tab.
                if (mainViewModel.refresh.value == true) {
                    requireView().findViewById<BottomNavigationView>(R.id.nav_main).selectedItemId =
                        R.id.nav_notices
                }

            }
        }

        (activity as AppActivity).hideKeyboard()
        (activity as AppCompatActivity).setSupportActionBar(requireView().findViewById<MaterialToolbar>(R.id.toolbar))

        // Each true refresh jumps the bottom bar back to notices. False values do nothing.
        mainViewModel.refresh.observe(viewLifecycleOwner) { refresh ->
            if (refresh) {
                view.findViewById<BottomNavigationView>(R.id.nav_main).selectedItemId =
                    R.id.nav_notices
            }
        }

        // Every filter change recomputes the app bar flags from the inner destination. For
        // example, with the inner host on nav_notices, a community filter gives enableAppBar true
        // and showExtendedBar true, while a null filter gives true and false. On any other tab
        // both are false.
        mainViewModel.currentFilter.observe(viewLifecycleOwner) { community ->
            mainViewModel.enableAppBar.value =
                mainController?.currentDestination?.id == R.id.nav_notices
            mainViewModel.showExtendedBar.value =
                mainController?.currentDestination?.id == R.id.nav_notices && community != null

            // Cover and logo load only for a real community. With a null filter the old images
            // remain, but container_cover is hidden through showExtendedBar false.
            if (community != null) {
                Glide.with(requireContext())
                    .load(community.coverImage)
                    .placeholder(R.drawable.default_cover)
                    .fitCenter()
                    .into(requireView().findViewById<ImageView>(R.id.image_cover))

                Glide.with(requireContext())
                    .load(community.image)
                    .apply(RequestOptions.bitmapTransform(RoundedCorners(10)).centerInside())
                    .into(requireView().findViewById<ImageView>(R.id.image_logo))
            }
            // With no filter the id property becomes the text "null" through toString, while the
            // name property receives a null value.
            firebaseAnalytics.setUserProperty(
                "filtered_community_id",
                community?.id.toString()
            )
            firebaseAnalytics.setUserProperty("filtered_community_name", community?.name)
            updateNavigation()
            updateComposeButton()
            setTitle()
            // Paging restarts at page 0 so the list for the new filter loads from its start.
            mainViewModel.page.value = 0
        }

        // The compose action belongs to mainFragment, so it resolves only while the drawer host is
        // on that destination. The destination listener below hides the button everywhere else.
        requireView().findViewById<ExtendedFloatingActionButton>(R.id.button_compose).setOnClickListener {
            val directions =
                MainFragmentDirections.actionMainFragmentToComposeContentFragment()
            Navigation.findNavController(requireActivity(), com.d6.ridgewaymuslimschool.R.id.nav_host_drawer_fragment)
                .navigate(directions, RelayApplication.navOptions)
        }

        // The drawer controller must exist before setUpNavigation and the destination listener,
        // both of which use it.
        val navHostFragment = view.findViewById<View>(com.d6.ridgewaymuslimschool.R.id.nav_host_drawer_fragment)
        controller = Navigation.findNavController(navHostFragment)
        setUpNavigation(view)

        // Drawer host destination changes. Returning to mainFragment restores the title, tabs and
        // compose button. viewNoticeFragment hides the bottom bar and compose button but leaves
        // the app bar flag untouched. Any other destination also disables the app bar.
        controller.addOnDestinationChangedListener { controller, destination, arguments ->
            when (destination.id) {
                R.id.mainFragment -> {
                    // A pending refresh shows the sponsor loader, reloads the user, clears both
                    // notice selections and forces the notices tab.
                    if (mainViewModel.refresh.value == true) {
                        (activity as AppActivity).onSponsorLoadingStart()
                        mainViewModel.getUser()
                        // Values are posted, so they reach observers asynchronously, after this
                        // listener returns.
                        mainViewModel.selectedNotice.postValue(null)
                        mainViewModel.refreshedNotice.postValue(null)
                        requireView().findViewById<BottomNavigationView>(R.id.nav_main).selectedItemId =
                            R.id.nav_notices
                    }
                    setTitle()
                    updateNavigation()
                    updateComposeButton()
                }
                R.id.viewNoticeFragment -> {
                    requireView().findViewById<BottomNavigationView>(R.id.nav_main).visibility =
                        View.GONE
                    mainViewModel.showComposeButton.value = false
                }
                else -> {
                    mainViewModel.enableAppBar.value = false
                    requireView().findViewById<BottomNavigationView>(R.id.nav_main).visibility =
                        View.GONE
                    mainViewModel.showComposeButton.value = false
                }
            }
        }

        // One-shot layout hook. The listener removes itself first, so the rest of the drawer setup
        // runs once per view, after the drawer has been laid out.
        view.findViewById<NavigationView>(R.id.nav_drawer).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                requireView().findViewById<NavigationView>(R.id.nav_drawer).viewTreeObserver.removeOnGlobalLayoutListener(this)
                // Marks mainFragment as checked in the drawer menu on first display.
                requireView().findViewById<NavigationView>(R.id.nav_drawer).setCheckedItem(R.id.mainFragment)
                requireView().findViewById<CombinationAdView>(R.id.ad_side_menu).setAdType(AdHelper.AD_TYPE_SPONSOR)
                // The side menu ad starts hidden and becomes visible only after a successful
                // placement request when the drawer opens.
                requireView().findViewById<LinearLayout>(R.id.container_side_menu_ad).visibility = View.GONE

                // When the live-chat key resource is empty, the help row, whose tap opens
                // ZohoLiveChat in onClick, is removed.
                if(getString(R.string.zoho_app_key).isEmpty()) {
                    requireView().findViewById<LinearLayout>(R.id.menu_help).visibility = View.GONE
                }

                requireView().findViewById<DrawerLayout>(R.id.drawer_layout)
                    .addDrawerListener(object : DrawerLayout.DrawerListener {
                        override fun onDrawerSlide(drawerView: View, slideOffset: Float) {

                        }

                        // Every opening scrolls the drawer back to the top and logs a
                        // select_content event with content type side_menu.
                        override fun onDrawerOpened(drawerView: View) {
                            drawerView.scrollTo(0,0)
                            val bundle = bundleOf(
                                FirebaseAnalytics.Param.CONTENT_TYPE to "side_menu"
                            )
                            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)

                            // If the current community has sponsor ads disabled, the container is
                            // hidden and the return exits onDrawerOpened before any request. With
                            // no filter, the request always goes ahead.
                            mainViewModel.currentFilter.value?.let {
                                if(!AdHelper.isAdsEnabled(it.id, AdHelper.AD_TYPE_SPONSOR)) {
                                    requireView().findViewById<LinearLayout>(R.id.container_side_menu_ad).visibility = View.GONE
                                    return
                                }
                            }

                            // The sponsor placement is requested on each opening, and the
                            // container is shown only when an ad is found. Both a missing ad and
                            // an error hide it.
                            requireView().findViewById<CombinationAdView>(R.id.ad_side_menu).requestPlacement(requireActivity(), R.array.side_menu_sponsor, object : PlacementRequestListener {
                                override fun onRequestComplete(adFound: Boolean, placement: Placement) {
                                    if(adFound) {
                                        requireView().findViewById<LinearLayout>(R.id.container_side_menu_ad).visibility = View.VISIBLE
                                    }
                                    else {
                                        requireView().findViewById<LinearLayout>(R.id.container_side_menu_ad).visibility = View.GONE
                                    }
                                }

                                override fun onRequestError(errorMessage: String) {
                                    requireView().findViewById<LinearLayout>(R.id.container_side_menu_ad).visibility = View.GONE
                                }

                            })
                        }

                        override fun onDrawerClosed(drawerView: View) {

                        }

                        override fun onDrawerStateChanged(newState: Int) {

                        }
                    })

                // Any exception while filling the version texts is printed, and the rest of this
                // try block is skipped. The listeners set up after it are still installed.
                try {
                    requireView().findViewById<TextView>(R.id.text_version).text =
                        VersionHelper.getAppVersion(requireContext())

                    requireView().findViewById<TextView>(R.id.text_android).text =
                        VersionHelper.androidVersionLong

                    // The mode/environment label is hidden only in the production environment with
                    // the default mode. For example, production with translator mode, or any
                    // non-production environment, shows the text from VersionHelper.getModeEnv.
                    if (spm.getValueString(
                            SharedPreferencesManager.ENV,
                            Globals.ENV_PROD
                        ) == Globals.ENV_PROD &&
                        spm.getValueString(
                            SharedPreferencesManager.MODE,
                            Globals.MODE_DEFAULT
                        ) == Globals.MODE_DEFAULT
                    ) {
                        requireView().findViewById<TextView>(R.id.text_mode_env).visibility =
                            View.GONE
                    } else {
                        requireView().findViewById<TextView>(R.id.text_mode_env).text =
                            VersionHelper.getModeEnv(
                                requireContext(),
                                spm.getValueString(SharedPreferencesManager.MODE),
                                spm.getValueString(SharedPreferencesManager.ENV)
                            )
                        requireView().findViewById<TextView>(R.id.text_mode_env).visibility =
                            View.VISIBLE
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }

                // The debug row's click listener comes from DebugHelper. The callbacks below
                // handle the options it reports.
                requireView().findViewById<LinearLayout>(R.id.button_test).setOnClickListener(
                    DebugHelper().getOnClickListener(
                        requireContext(),
                        object : DebugHelper.OnDebugOptionSelectListener {
                            // Navigates on the app-level host, not the drawer host, to the splash
                            // screen with the argument true.
                            override fun onBlockScreenTest() {
                                val directions =
                                    DrawerFragmentDirections.actionDrawerFragmentToSplashFragment(
                                        true
                                    )
                                Navigation.findNavController(
                                    requireActivity(),
                                    com.d6.ridgewaymuslimschool.R.id.nav_host_app_fragment
                                )
                                    .navigate(directions, RelayApplication.navOptions)
                            }

                            // Re-sends the installation with the stored FCM token under the FCM
                            // provider, with push debugging switched on or off.
                            override fun onDebugPushNotifications(debug: Boolean) {
                                mainViewModel.installation(
                                    spm.getValueString(SharedPreferencesManager.FCM_TOKEN),
                                    CloudMessagingHelper.PROVIDER_FCM,
                                    debug
                                )
                            }
                        })
                )

                // The community list, its header container and the manage container are shown or
                // hidden together, based on the stored flag, which defaults to false (shown).
                if (spm.getValueBoolean(SharedPreferencesManager.HIDE_MANAGE_COMMUNITIES, false)) {
                    requireView().findViewById<LinearLayout>(R.id.container_communities).visibility =
                        View.GONE
                    requireView().findViewById<RecyclerView>(R.id.list_communities).visibility =
                        View.GONE
                    requireView().findViewById<LinearLayout>(R.id.container_manage_communities).visibility =
                        View.GONE
                } else {
                    requireView().findViewById<LinearLayout>(R.id.container_communities).visibility =
                        View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.list_communities).visibility =
                        View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.container_manage_communities).visibility =
                        View.VISIBLE
                }

                // Opens the profile on the drawer host, then closes the drawer.
                requireView().findViewById<CardView>(R.id.button_view_account)
                    .setOnClickListener {
                        controller.navigate(
                            R.id.profileFragment,
                            null,
                            RelayApplication.navOptions
                        )
                        requireView().findViewById<DrawerLayout>(R.id.drawer_layout).close()
                    }

                // observe() is deliberately called here, after the first layout, so its observers
                // start only once the drawer views above are set up.
                observe()
            }
        })
    }

    /**
     * Ties the drawer menu checks to the drawer host's destinations and installs action bar titles
     * and up handling. The drawer layout is passed as the openable, so top-level destinations get
     * a drawer toggle instead of back.
     */
    private fun setUpNavigation(view: View) {
        (requireActivity() as AppActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
        view.findViewById<NavigationView>(R.id.nav_drawer).setupWithNavController(controller)
        NavigationUI.setupActionBarWithNavController(
            requireActivity() as AppCompatActivity,
            controller,
            requireView().findViewById<DrawerLayout>(R.id.drawer_layout)
        )
    }

    /**
     * Registers every view-model observer that drives the drawer, app bar, compose button, account
     * header and sponsor ads.
     */
    private fun observe() {
        // The adapter starts with an empty list, which the communities observer later fills. A
        // selection posts the filter and the set flag, passes the community to AdHelper and closes
        // the drawer.
        requireView().findViewById<RecyclerView>(R.id.list_communities).adapter = CommunityFilterAdapter(requireContext(), mutableListOf(), object : CommunityFilterAdapter.OnFilterSelectListener {
            override fun onFilterSelected(view: View, community: Community?) {
                mainViewModel.currentFilter.postValue(community)
                mainViewModel.currentFilterSet.postValue(true)
                AdHelper.setFilterCommunity(community)
                requireView().findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(Gravity.START)
            }
        })

        // The extended bar shows the community cover in place of the all-communities sponsor
        // strip. The collapse listener is attached only while the cover is visible, so title
        // toggling applies only then.
        mainViewModel.showExtendedBar.observe(viewLifecycleOwner) { show ->
            if (show) {
                (activity as AppActivity).supportActionBar?.setDisplayShowTitleEnabled(false)
                requireView().findViewById<ConstraintLayout>(R.id.container_cover).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.container_sponsored_by_all).visibility = View.GONE
                requireView().findViewById<AppBarLayout>(R.id.app_bar).addOnOffsetChangedListener(appBarListener)
            } else {
                requireView().findViewById<ConstraintLayout>(R.id.container_cover).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.container_sponsored_by_all).visibility = View.VISIBLE
                (activity as AppActivity).supportActionBar?.setDisplayShowTitleEnabled(true)

                requireView().findViewById<AppBarLayout>(R.id.app_bar).removeOnOffsetChangedListener(appBarListener)
            }
        }

        // When enabled, the bar expands with animation and the custom behaviour allows dragging.
        // When disabled, it collapses without animation and dragging is switched off. Both
        // branches assume the app bar's behaviour is a DisableableAppBarLayoutBehavior.
        mainViewModel.enableAppBar.observe(viewLifecycleOwner) { enableBar ->
            if (enableBar) {
                requireView().findViewById<AppBarLayout>(R.id.app_bar).setExpanded(true)
                ((requireView().findViewById<AppBarLayout>(R.id.app_bar)?.layoutParams as CoordinatorLayout.LayoutParams).behavior as DisableableAppBarLayoutBehavior).isEnabled = true
            } else {
                requireView().findViewById<AppBarLayout>(R.id.app_bar).setExpanded(false, false)
                (activity as AppActivity).supportActionBar?.setDisplayShowTitleEnabled(true)
                ((requireView().findViewById<AppBarLayout>(R.id.app_bar)?.layoutParams as CoordinatorLayout.LayoutParams).behavior as DisableableAppBarLayoutBehavior).isEnabled = false
            }
        }

        mainViewModel.showComposeButton.observe(viewLifecycleOwner) { show ->
            if (show) {
                requireView().findViewById<ExtendedFloatingActionButton>(R.id.button_compose).visibility = View.VISIBLE
            } else {
                requireView().findViewById<ExtendedFloatingActionButton>(R.id.button_compose).visibility = View.GONE
            }
        }

        // The header fills only for a non-null user. A null user leaves whatever name and info
        // were shown before.
        mainViewModel.user.observe(viewLifecycleOwner) { user ->
            if (user != null) {
                requireView().findViewById<TextView>(R.id.text_user_name).text =
                    "${user.firstName} ${user.lastName}"

                // The separator entity is added only when both a phone number and an email exist.
                // For example, phone "012" and email "a@b" give phone, separator, email. An empty
                // phone gives just "a@b", and a null email gives just "012".
                var sb = StringBuilder()
                val phoneNumber = user.phoneNumber ?: ""
                if (phoneNumber.isNotEmpty() && user.email != null) sb.append("$phoneNumber &#8226; ") else sb.append(phoneNumber)
                sb.append(user.email ?: "")

                val info = sb.toString()
                requireView().findViewById<HTMLTextView>(R.id.text_account_info).text = info
            }
        }

        // The community list drives defaults. With no filter, the compose button shows if any
        // community allows composing. Every emission also resets the filter: an empty list means
        // no filter and disabled rows, one community means that community is auto-selected, and
        // several means back to all communities.
        mainViewModel.communities.observe(viewLifecycleOwner) { communities ->
            setTitle()
            val filter = mainViewModel.currentFilter.value
            if(filter == null) {
                if(communities.map { it.canComposeNotice }.contains(true)) {
                    requireView().findViewById<ExtendedFloatingActionButton>(R.id.button_compose).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<ExtendedFloatingActionButton>(R.id.button_compose).visibility = View.GONE
                }
            }
            if(communities.isEmpty()) {
                mainViewModel.currentFilter.postValue(null)
                mainViewModel.currentFilterSet.postValue(true)
                (requireView().findViewById<RecyclerView>(R.id.list_communities).adapter as CommunityFilterAdapter).setCommunities(emptyList())
                // With no communities, the contact and customise rows are disabled and the manage
                // row is forced visible, so the user can still join one.
                requireView().findViewById<LinearLayout>(R.id.menu_contact_community).isEnabled = false
                requireView().findViewById<LinearLayout>(R.id.menu_customise_channels).isEnabled = false
                requireView().findViewById<LinearLayout>(R.id.menu_manage_communities).visibility = View.VISIBLE
            } else {
                (requireView().findViewById<RecyclerView>(R.id.list_communities).adapter as CommunityFilterAdapter).setCommunities(communities)
                if (communities.size == 1) {
                    (requireView().findViewById<RecyclerView>(R.id.list_communities).adapter as CommunityFilterAdapter).setCurrentFilterId(communities[0].id)
                    mainViewModel.currentFilter.postValue(communities[0])
                    mainViewModel.currentFilterSet.postValue(true)
                } else {
                    mainViewModel.currentFilter.postValue(null)
                    mainViewModel.currentFilterSet.postValue(true)
                }
                requireView().findViewById<LinearLayout>(R.id.menu_contact_community).isEnabled = true
                requireView().findViewById<LinearLayout>(R.id.menu_customise_channels).isEnabled = true
            }
        }

        // Initial load completion stops the sponsor loading indicator started by the refresh path.
        mainViewModel.initLoadCompleted.observe(viewLifecycleOwner) { completed ->
            if (completed == true) {
                (activity as AppActivity).onSponsorLoadingStop()
            }
        }

        // Sponsor ads follow the filter only once the first filter has been set
        mainViewModel.currentFilterSet.observe(viewLifecycleOwner) { set ->
            if (set) {
                // Removing all currentFilterSet observers for this owner ensures the filter-driven
                // ad observer below is registered only once, on the first true.
                mainViewModel.currentFilterSet.removeObservers(viewLifecycleOwner)
                // A second observer on currentFilter, separate from the one in onViewCreated. Each
                // change hides both sponsor strips, marks the selected row in the adapter and
                // clears the side menu ad before a new request.
                mainViewModel.currentFilter.observe(viewLifecycleOwner) { filter ->
                    requireView().findViewById<LinearLayout>(R.id.container_sponsored_by).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.container_sponsored_by_all).visibility = View.GONE
                    (requireView().findViewById<RecyclerView>(R.id.list_communities)?.adapter as CommunityFilterAdapter).setCurrentFilterId(filter?.id)

                    requireView().findViewById<CombinationAdView>(R.id.ad_side_menu).clearView()
                    requireView().findViewById<LinearLayout>(R.id.container_side_menu_ad).visibility = View.GONE

                    // No filter requests the shared top sponsor placement. The strip is made
                    // INVISIBLE while loading so it keeps its space, then becomes visible or gone
                    // depending on the result.
                    if (filter == null) {
                        requireView().findViewById<CombinationAdView>(R.id.ad_sponsor_top_all).clearView()
                        requireView().findViewById<LinearLayout>(R.id.container_sponsored_by_all).visibility = View.INVISIBLE

                        requireView().findViewById<CombinationAdView>(R.id.ad_sponsor_top_all).requestPlacement(
                            requireActivity(),
                            R.array.top_sponsor,
                            object : PlacementRequestListener {
                                override fun onRequestComplete(
                                    adFound: Boolean,
                                    placement: Placement
                                ) {
                                    if (adFound) {
                                        requireView().findViewById<LinearLayout>(R.id.container_sponsored_by_all)?.visibility = View.VISIBLE
                                        requireView().findViewById<TextView>(R.id.text_sponsor_all)?.visibility = View.VISIBLE

                                    } else {
                                        requireView().findViewById<LinearLayout>(R.id.container_sponsored_by_all)?.visibility = View.GONE
                                    }
                                }

                                override fun onRequestError(errorMessage: String) {
                                    requireView().findViewById<LinearLayout>(R.id.container_sponsored_by_all)?.visibility = View.GONE
                                }

                            })
                    } else if (filter.adsSponsorEnabled) {
                        requireView().findViewById<LinearLayout>(R.id.container_sponsored_by).visibility = View.INVISIBLE

                        requireView().findViewById<AdyoZoneView>(R.id.ad_sponsor_top).clearView()
                        requireView().findViewById<AdyoZoneView>(R.id.ad_sponsor_top).requestPlacement(
                            requireActivity(),
                            AdHelper.getPlacementForCommunity(
                                requireContext(),
                                filter.id,
                                R.array.top_sponsor
                            ),
                            object : PlacementRequestListener {
                                override fun onRequestComplete(
                                    adFound: Boolean,
                                    placement: Placement
                                ) {
                                    if (adFound) {
                                        requireView().findViewById<LinearLayout>(R.id.container_sponsored_by)?.visibility =
                                            View.VISIBLE
                                    } else {
                                        requireView().findViewById<LinearLayout>(R.id.container_sponsored_by)?.visibility =
                                            View.GONE
                                    }
                                }

                                override fun onRequestError(errorMessage: String) {
                                    requireView().findViewById<LinearLayout>(R.id.container_sponsored_by)?.visibility =
                                        View.GONE
                                }

                            })
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.container_sponsored_by)?.visibility = View.GONE
                    }
                }
            }
        }

        // Any error message stops both the sponsor loader and the general loader on the activity.
        mainViewModel.errorMessage.observe(viewLifecycleOwner) {
            (activity as AppActivity).onSponsorLoadingStop()
            (activity as AppActivity).onLoadingStop()
        }
    }

    /**
     * Three rows set directions, which are navigated on the drawer host after the when, followed
     * by closing the drawer. Help and feedback act directly and leave the drawer open. Unknown ids
     * do nothing.
     */
    override fun onClick(v: View?) {
        var directions: NavDirections? = null
        when (v?.id) {
            com.d6.ridgewaymuslimschool.R.id.menu_manage_communities -> {
                directions = MainFragmentDirections.actionMainFragmentToManageCommunityFragment()
            }
            com.d6.ridgewaymuslimschool.R.id.menu_contact_community -> {
                directions = MainFragmentDirections.actionMainFragmentToContactCommunityFragment()
            }
            com.d6.ridgewaymuslimschool.R.id.menu_customise_channels -> {
                directions = MainFragmentDirections.actionMainFragmentToChannelCustomisationFragment()
            }
            com.d6.ridgewaymuslimschool.R.id.menu_help -> {
                firebaseAnalytics.logEvent("contact_support", null)
                ZohoLiveChat.Chat.show()
            }
            R.id.menu_feedback -> {
                // The feedback dialog shows only a cancel button and a custom view. Like opens
                // RateAppFragment(false) and dislike opens RateAppFragment(true), and each
                // dismisses the dialog. The view is set after create but before show.
                val builder = MaterialAlertDialogBuilder(requireContext())
                    .setNegativeButton(getString(R.string.cancel), null)

                val dialog: AlertDialog = builder.create()
                val inflater = LayoutInflater.from(context)
                val view = inflater.inflate(R.layout.dialog_rate_app, null)
                view.findViewById<ImageButton>(R.id.button_like).setOnClickListener {
                    RateAppFragment(false).show(
                        requireActivity().supportFragmentManager,
                        "RATE_APP_FRAGMENT"
                    )
                    dialog.dismiss()
                }
                view.findViewById<ImageButton>(R.id.button_dislike).setOnClickListener {
                    RateAppFragment(true).show(
                        requireActivity().supportFragmentManager,
                        "RATE_APP_FRAGMENT"
                    )
                    dialog.dismiss()
                }
                dialog.setView(view)
                dialog.show()
            }
        }
        directions?.let {
            Navigation.findNavController(requireActivity(), com.d6.ridgewaymuslimschool.R.id.nav_host_drawer_fragment).navigate(it, RelayApplication.navOptions)
            requireView().findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(Gravity.START)
        }
    }

    /**
     * Ties the bottom bar to the inner host. Calling it without a mainController does nothing.
     */
    private fun setUpNavMain(view: View) {
        if (mainController == null) return

        view.findViewById<BottomNavigationView>(R.id.nav_main).setupWithNavController(mainController!!)

        // This listener replaces the one installed by setupWithNavController, so tab taps are
        // handled by hand. Returning true marks the item selected, and false for unknown items
        // leaves the selection unchanged.
        view.findViewById<BottomNavigationView>(R.id.nav_main).setOnItemSelectedListener { item ->
            val itemId = item.itemId
            // The view model records the tab before navigation happens.
            mainViewModel.setCurrentTab(itemId)

            when(itemId) {
                R.id.nav_events -> {
                    // Calendar option 0 opens nav_events. Any other stored value opens
                    // nav_events_v2.
                    if (spm.getValueInt(SharedPreferencesManager.CALENDAR_OPTION) == 0) {
                        mainController!!.navigate(R.id.nav_events)
                    } else {
                        mainController!!.navigate(R.id.nav_events_v2)
                    }
                    true
                }
                R.id.nav_gallery -> {
                    mainController!!.navigate(R.id.nav_gallery)
                    true
                }
                R.id.nav_notices -> {
                    mainController!!.navigate(R.id.nav_notices)
                    true
                }
                R.id.nav_resources -> {
                    mainController!!.navigate(R.id.nav_resources)
                    true
                }
                else -> false
            }
        }

        // Inner destination changes set the app bar flags the same way as the filter observer.
        // Only the notices destination can show the compose button; every other destination hides
        // it.
        mainController!!.addOnDestinationChangedListener { controller, destination, arguments ->
            mainViewModel.enableAppBar.value =
                destination.id == R.id.nav_notices
            mainViewModel.showExtendedBar.value =
                destination.id == R.id.nav_notices &&
                        mainViewModel.currentFilter.value != null

            if (destination.id == R.id.nav_notices) {
                updateComposeButton()
            } else {
                mainViewModel.showComposeButton.value = false
            }
        }
    }

    /**
     * The title is the filter's name, or the all-communities string when unfiltered. When the
     * community list is null or empty, the action bar shows the no-communities string, while
     * text_name keeps the first title.
     */
    private fun setTitle() {
        val title = mainViewModel.currentFilter.value?.name ?: getString(R.string.all_communities)
        requireView().findViewById<TextView>(R.id.text_name).text = title
        (activity as AppActivity).supportActionBar?.title = title

        if (mainViewModel.communities.value.isNullOrEmpty()) {
            (activity as AppActivity).supportActionBar?.title =
                getString(R.string.no_communities)
        }
    }

    /**
     * Unfiltered, the choice is left to CommunityHelper.canCompose. Filtered, it follows that
     * community's canComposeNotice.
     */
    private fun updateComposeButton() {
        if (mainViewModel.currentFilter.value == null) {
            mainViewModel.showComposeButton.value = CommunityHelper.canCompose()
        } else {
            mainViewModel.showComposeButton.value =
                mainViewModel.currentFilter.value?.canComposeNotice ?: false
        }
    }

    /**
     * Sets tab visibility from CommunityHelper when unfiltered or from the filter's feature flags,
     * then moves the selection to notices if the selected tab became hidden. For example, with
     * events selected and a filter whose calendar is off, events is hidden and notices is
     * selected.
     */
    private fun updateNavigation() {
        val filter = mainViewModel.currentFilter.value
        if (filter == null) {
            requireView().findViewById<BottomNavigationView>(R.id.nav_main).menu.findItem(R.id.nav_events).isVisible =
                CommunityHelper.shouldShowEvents()
            requireView().findViewById<BottomNavigationView>(R.id.nav_main).menu.findItem(R.id.nav_resources).isVisible =
                CommunityHelper.shouldShowResources()
            requireView().findViewById<BottomNavigationView>(R.id.nav_main).menu.findItem(R.id.nav_gallery).isVisible =
                CommunityHelper.shouldShowGallery()

            if (CommunityHelper.shouldEnableNavBar()) {
                requireView().findViewById<BottomNavigationView>(R.id.nav_main).visibility = View.VISIBLE
            } else {
                requireView().findViewById<BottomNavigationView>(R.id.nav_main).visibility = View.GONE
            }
        } else {
            requireView().findViewById<BottomNavigationView>(R.id.nav_main).menu.findItem(R.id.nav_events).isVisible =
                filter.featureCalendarEnabled
            requireView().findViewById<BottomNavigationView>(R.id.nav_main).menu.findItem(R.id.nav_resources).isVisible =
                filter.featureResourcesEnabled
            requireView().findViewById<BottomNavigationView>(R.id.nav_main).menu.findItem(R.id.nav_gallery).isVisible =
                filter.featureGalleryEnabled

            if (CommunityHelper.shouldEnableNavBar(filter)) {
                requireView().findViewById<BottomNavigationView>(R.id.nav_main).visibility = View.VISIBLE
            } else {
                requireView().findViewById<BottomNavigationView>(R.id.nav_main).visibility = View.GONE
                // When a filtered community disables the bar, the selection is forced to notices
                // so the hidden bar never leaves another tab active.
                requireView().findViewById<BottomNavigationView>(R.id.nav_main).selectedItemId = R.id.nav_notices
            }
        }

        when(requireView().findViewById<BottomNavigationView>(R.id.nav_main).selectedItemId) {
            R.id.nav_events -> {
                if (!requireView().findViewById<BottomNavigationView>(R.id.nav_main).menu.findItem(R.id.nav_events).isVisible) {
                    requireView().findViewById<BottomNavigationView>(R.id.nav_main).selectedItemId = R.id.nav_notices
                }
            }
            R.id.nav_gallery -> {
                if (!requireView().findViewById<BottomNavigationView>(R.id.nav_main).menu.findItem(R.id.nav_gallery).isVisible) {
                    requireView().findViewById<BottomNavigationView>(R.id.nav_main).selectedItemId = R.id.nav_notices
                }
            }
            R.id.nav_resources -> {
                if (!requireView().findViewById<BottomNavigationView>(R.id.nav_main).menu.findItem(
                        R.id.nav_resources
                    ).isVisible) {
                    requireView().findViewById<BottomNavigationView>(R.id.nav_main).selectedItemId = R.id.nav_notices
                }
            }
        }
    }
}
