package za.co.d6.relay.viewModels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.JsonObject
import java.util.UUID
import kotlinx.coroutines.NonCancellable
import za.co.d6.relay.data.local.SharedPreferencesManager
import za.co.d6.relay.data.network.BaseNetworkService
import za.co.d6.relay.data.network.awaitBody
import za.co.d6.relay.data.transformers.CommunityTransformer
import za.co.d6.relay.data.transformers.NoticeTransformer
import za.co.d6.relay.domain.models.Community
import za.co.d6.relay.domain.models.CommunitySubscriptionUpdate
import za.co.d6.relay.domain.models.Notice
import za.co.d6.relay.domain.models.User
import za.co.d6.relay.domain.repositories.MainRepository
import za.co.d6.relay.utils.CommunityHelper

/**
 * State of the drawer and the main screen: the user, the communities and the current filter. The
 * user and the communities are loaded when a screen first watches the communities
 * (initLoadCompleted tells when that is done); refresh asks the screens to load again.
 */
class MainViewModel(
    private val mainRepository: MainRepository,
    private val relayNetworkService: BaseNetworkService,
    private val spm: SharedPreferencesManager
) : ViewModel() {

    val mainFragmentReady = MutableLiveData(false)
    val refresh = MutableLiveData(false)
    val currentFilter = MutableLiveData<Community?>()
    val currentFilterSet = MutableLiveData(false)
    val enableAppBar = MutableLiveData<Boolean>()
    val showExtendedBar = MutableLiveData<Boolean>()
    val showComposeButton = MutableLiveData<Boolean>()
    val page = MutableLiveData(0)
    val selectedNotice = MutableLiveData<Notice?>()
    val refreshedNotice = MutableLiveData<Notice?>()

    private val _user = MutableLiveData<User?>()
    val user: LiveData<User?> = _user
    private var initLoadStarted = false
    private val _communities = object : MutableLiveData<List<Community>>() {
        override fun onActive() {
            if (!initLoadStarted) {
                initLoadStarted = true
                getUser()
            }
        }
    }
    val communities: LiveData<List<Community>> = _communities
    private val _initLoadCompleted = MutableLiveData<Boolean?>()
    val initLoadCompleted: LiveData<Boolean?> = _initLoadCompleted
    private val _errorMessage = MutableLiveData<String?>()
    val errorMessage: LiveData<String?> = _errorMessage
    private val _notices = MutableLiveData<List<Notice>>()
    val notices: LiveData<List<Notice>> = _notices
    val appRatingSent = MutableLiveData<Boolean?>()
    val appRatingErrorMessage = MutableLiveData<String?>()
    private val _communitySubscriptionUpdates = MutableLiveData<List<CommunitySubscriptionUpdate>?>()
    val communitySubscriptionUpdates: LiveData<List<CommunitySubscriptionUpdate>?> = _communitySubscriptionUpdates

    /** The bottom tab last picked (a menu item id), null before any pick. */
    var currentTab: Int? = null
        private set

    fun setCurrentTab(itemId: Int) {
        currentTab = itemId
    }

    /**
     * Loads the user, then the communities, which also become CommunityHelper.communities. An
     * UnauthorizedException is left to AppActivity's handler, which logs out.
     */
    fun getUser() {
        launchCall(_errorMessage) {
            try {
                val appId = spm.getValueString(SharedPreferencesManager.APP_ID)
                _user.value = mainRepository.getMe(appId).getOrThrow()
                val communities = relayNetworkService.getCommunities(appId).awaitBody().orEmpty()
                    .map { CommunityTransformer.toCommunity(it) }
                CommunityHelper.communities = communities
                _communities.value = communities
            } finally {
                _initLoadCompleted.value = true
            }
        }
    }

    /**
     * Registers this device's push token with the API; the installation id it answers with is
     * kept in INSTALLATION_ID.
     */
    fun installation(token: String, pushProvider: String, debugAllNotifications: Boolean) {
        val body = JsonObject().apply {
            addProperty("app_id", spm.getValueString(SharedPreferencesManager.APP_ID))
            addProperty("installation_id", spm.getValueString(SharedPreferencesManager.INSTALLATION_ID))
            addProperty("token", token)
            addProperty("push_provider", pushProvider)
            addProperty("debug_all_notifications", debugAllNotifications)
        }
        launchCall(_errorMessage) {
            relayNetworkService.installation(body).awaitBody()?.let {
                spm.save(SharedPreferencesManager.INSTALLATION_ID, it.id.toString())
            }
        }
    }

    /** The newest notices of the current filter (all communities without one). */
    fun getNotices() {
        launchCall(_errorMessage) {
            _notices.value = relayNetworkService.getNotices(
                spm.getValueString(SharedPreferencesManager.APP_ID), currentFilter.value?.id, 1
            ).awaitBody().orEmpty().map { NoticeTransformer.toNotice(it) }
        }
    }

    /** The last list is dropped first, so a screen watching anew shows no update already answered. */
    fun getCommunitySubscriptionUpdates() {
        _communitySubscriptionUpdates.value = null
        launchCall(_errorMessage) {
            _communitySubscriptionUpdates.value = relayNetworkService.getCommunitySubscriptionUpdates().awaitBody()
                ?.map { CommunitySubscriptionUpdate(it.id, it.community_id, it.community_name, it.community_image, it.is_subscription) }
        }
    }

    /** Not cancelled with this view model: Leave relaunches the app right after calling it. */
    fun deleteCommunitySubscriptionUpdates(id: UUID) {
        launchCall(_errorMessage, context = NonCancellable) {
            relayNetworkService.deleteCommunitySubscriptionUpdate(id).awaitBody()
        }
    }

    fun unsubscribeCommunity(communityId: UUID) {
        launchCall(_errorMessage, context = NonCancellable) {
            relayNetworkService.unsubscribeCommunity(communityId).awaitBody()
        }
    }

    /** A rating with its comment; appRatingSent turns true once the API has taken it. */
    fun submitAppRating(isNegative: Boolean, body: String?) {
        launchCall(appRatingErrorMessage) {
            mainRepository.submitAppRating(isNegative, body).getOrThrow()
            appRatingSent.value = true
        }
    }

    fun remindAppRatingLater() {
        launchCall(appRatingErrorMessage) {
            mainRepository.remindAppRatingLater().getOrThrow()
            appRatingSent.value = true
        }
    }

    fun clear() {
        page.value = 0
        selectedNotice.value = null
        refreshedNotice.value = null
    }
}
