package za.co.d6.relay.viewModels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonObject
import java.util.UUID
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import za.co.d6.relay.data.local.SharedPreferencesManager
import za.co.d6.relay.data.network.BaseNetworkService
import za.co.d6.relay.data.network.awaitBody
import za.co.d6.relay.data.transformers.CommunityTransformer
import za.co.d6.relay.data.transformers.NoticeTransformer
import za.co.d6.relay.data.utils.NetworkCallException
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
        viewModelScope.launch {
            try {
                val appId = spm.getValueString(SharedPreferencesManager.APP_ID)
                _user.value = mainRepository.getMe(appId).getOrThrow()
                val communities = relayNetworkService.getCommunities(appId).awaitBody().orEmpty()
                    .map { CommunityTransformer.toCommunity(it) }
                CommunityHelper.communities = communities
                _communities.value = communities
            } catch (exception: NetworkCallException) {
                _errorMessage.value = exception.message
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
        viewModelScope.launch {
            try {
                relayNetworkService.installation(body).awaitBody()?.let {
                    spm.save(SharedPreferencesManager.INSTALLATION_ID, it.id.toString())
                }
            } catch (exception: NetworkCallException) {
                _errorMessage.value = exception.message
            }
        }
    }

    /** The newest notices of the current filter (all communities without one). */
    fun getNotices() {
        viewModelScope.launch {
            try {
                _notices.value = relayNetworkService.getNotices(
                    spm.getValueString(SharedPreferencesManager.APP_ID), currentFilter.value?.id, 1
                ).awaitBody().orEmpty().map { NoticeTransformer.toNotice(it) }
            } catch (exception: NetworkCallException) {
                _errorMessage.value = exception.message
            }
        }
    }

    /** The last list is dropped first, so a screen watching anew shows no update already answered. */
    fun getCommunitySubscriptionUpdates() {
        _communitySubscriptionUpdates.value = null
        viewModelScope.launch {
            try {
                _communitySubscriptionUpdates.value = relayNetworkService.getCommunitySubscriptionUpdates().awaitBody()
                    ?.map { CommunitySubscriptionUpdate(it.id, it.community_id, it.community_name, it.community_image, it.is_subscription) }
            } catch (exception: NetworkCallException) {
                _errorMessage.value = exception.message
            }
        }
    }

    /** Not cancelled with this view model: Leave relaunches the app right after calling it. */
    fun deleteCommunitySubscriptionUpdates(id: UUID) {
        viewModelScope.launch(NonCancellable) {
            try {
                relayNetworkService.deleteCommunitySubscriptionUpdate(id).awaitBody()
            } catch (exception: NetworkCallException) {
                _errorMessage.value = exception.message
            }
        }
    }

    fun unsubscribeCommunity(communityId: UUID) {
        viewModelScope.launch(NonCancellable) {
            try {
                relayNetworkService.unsubscribeCommunity(communityId).awaitBody()
            } catch (exception: NetworkCallException) {
                _errorMessage.value = exception.message
            }
        }
    }

    fun clear() {
        page.value = 0
        selectedNotice.value = null
        refreshedNotice.value = null
    }
}
