/*
 * Builds the navigation requests that leave the main screen, each pairing a navigation action id
 * with the arguments its destination reads. Callers use only the companion functions. Actions that
 * carry data return a private class whose arguments getter packs its fields into a new Bundle,
 * under fixed string keys, each time it is read. Actions without data return
 * ActionOnlyNavDirections holding just the id. The keys written here must match those the
 * destination reads back, as SearchFragmentArgs does with "filter".
 */
package za.co.d6.relay.presentation.fragments

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import java.io.Serializable
import java.util.UUID
import za.co.d6.relay.R
import za.co.d6.relay.domain.models.Article
import za.co.d6.relay.domain.models.Event
import za.co.d6.relay.domain.models.Notice

/**
 * The private constructor leaves the companion functions as the only way to obtain directions from
 * this class.
 */
class MainFragmentDirections private constructor() {
  /**
   * Carries a notice by id, by object, or both, plus an optional recipient list; all three are
   * nullable and a null is written into the bundle as it is.
   */
  private data class ActionMainFragmentToViewNoticeFragment(
    val noticeId: UUID?,
    val notice: Notice?,
    val recipients: Array<String>?
  ) : NavDirections {
    /**
     * The NavController looks up the destination from this action id in the navigation graph
     * resources, so it must name an action that starts at the main screen.
     */
    override val actionId: Int = R.id.action_mainFragment_to_viewNoticeFragment

    /**
     * Each object argument goes in with putParcelable if its declared class implements Parcelable,
     * else with putSerializable if it implements Serializable, else the getter throws. The test is
     * on the declared class, not on the value, so a null value passes through the cast without
     * error. UUID implements Serializable but not Parcelable, so noticeId always takes the second
     * branch.
     */
    @Suppress("UNCHECKED_CAST")
    override val arguments: Bundle get() = Bundle().apply {
      if (Parcelable::class.java.isAssignableFrom(UUID::class.java)) {
        putParcelable("noticeId", this@ActionMainFragmentToViewNoticeFragment.noticeId as
            Parcelable?)
      } else if (Serializable::class.java.isAssignableFrom(UUID::class.java)) {
        putSerializable("noticeId", this@ActionMainFragmentToViewNoticeFragment.noticeId as
            Serializable?)
      } else {
        // Reached only when a declared class implements neither interface; the failure comes when
        // arguments are read during navigation, not when the directions object is created.
        throw UnsupportedOperationException(UUID::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      if (Parcelable::class.java.isAssignableFrom(Notice::class.java)) {
        putParcelable("notice", this@ActionMainFragmentToViewNoticeFragment.notice as Parcelable?)
      } else if (Serializable::class.java.isAssignableFrom(Notice::class.java)) {
        putSerializable("notice", this@ActionMainFragmentToViewNoticeFragment.notice as
            Serializable?)
      } else {
        throw UnsupportedOperationException(Notice::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      // Stored as a String array; a null list stays null under the key.
      putStringArray("recipients", this@ActionMainFragmentToViewNoticeFragment.recipients)
    }

    /**
     * Checks identity first, then compares each carried field in the same order they are declared.
     */
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other == null || other !is ActionMainFragmentToViewNoticeFragment) return false
      if (noticeId != other.noticeId) return false
      if (notice != other.notice) return false
      if (recipients != other.recipients) return false
      return true
    }

    /**
     * Folds each field in with multiplier 31, a null counting as 0. For example, with only
     * noticeId set to a value hashing to h, the result goes h, then 31h, then 961h. The recipients
     * array is hashed by its contents through contentHashCode.
     */
    override fun hashCode(): Int {
      var result = 0
      result = 31 * result + (noticeId?.hashCode() ?: 0)
      result = 31 * result + (notice?.hashCode() ?: 0)
      result = 31 * result + (recipients?.contentHashCode() ?: 0)
      return result
    }

    /**
     * Uses contentToString so the recipient names are printed rather than the array's identity.
     */
    override fun toString(): String =
        "ActionMainFragmentToViewNoticeFragment(noticeId=$noticeId, notice=$notice, " +
        "recipients=${recipients?.contentToString()})"
  }

  /**
   * Same id-or-object pattern as the notice action, without a recipient list.
   */
  private data class ActionMainFragmentToViewEventFragment(
    val eventId: UUID?,
    val event: Event?
  ) : NavDirections {
    override val actionId: Int = R.id.action_mainFragment_to_viewEventFragment

    /**
     * Follows the same packing rule as the notice action; eventId takes the Serializable branch,
     * while the branch for event depends on which interface Event declares.
     */
    @Suppress("UNCHECKED_CAST")
    override val arguments: Bundle get() = Bundle().apply {
      if (Parcelable::class.java.isAssignableFrom(UUID::class.java)) {
        putParcelable("eventId", this@ActionMainFragmentToViewEventFragment.eventId as Parcelable?)
      } else if (Serializable::class.java.isAssignableFrom(UUID::class.java)) {
        putSerializable("eventId", this@ActionMainFragmentToViewEventFragment.eventId as
            Serializable?)
      } else {
        throw UnsupportedOperationException(UUID::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      if (Parcelable::class.java.isAssignableFrom(Event::class.java)) {
        putParcelable("event", this@ActionMainFragmentToViewEventFragment.event as Parcelable?)
      } else if (Serializable::class.java.isAssignableFrom(Event::class.java)) {
        putSerializable("event", this@ActionMainFragmentToViewEventFragment.event as Serializable?)
      } else {
        throw UnsupportedOperationException(Event::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other == null || other !is ActionMainFragmentToViewEventFragment) return false
      if (eventId != other.eventId) return false
      if (event != other.event) return false
      return true
    }

    /**
     * With eventId hashing to h1 and event to h2, the result is 31 * h1 + h2; a null field adds 0
     * at its step.
     */
    override fun hashCode(): Int {
      var result = 0
      result = 31 * result + (eventId?.hashCode() ?: 0)
      result = 31 * result + (event?.hashCode() ?: 0)
      return result
    }

    override fun toString(): String =
        "ActionMainFragmentToViewEventFragment(eventId=$eventId, event=$event)"
  }

  /**
   * Passes an article only as an object, with no separate id.
   */
  private data class ActionMainFragmentToViewArticleFragment(
    val article: Article?
  ) : NavDirections {
    override val actionId: Int = R.id.action_mainFragment_to_viewArticleFragment

    @Suppress("UNCHECKED_CAST")
    override val arguments: Bundle get() = Bundle().apply {
      if (Parcelable::class.java.isAssignableFrom(Article::class.java)) {
        putParcelable("article", this@ActionMainFragmentToViewArticleFragment.article as Parcelable?)
      } else if (Serializable::class.java.isAssignableFrom(Article::class.java)) {
        putSerializable("article",
            this@ActionMainFragmentToViewArticleFragment.article as Serializable?)
      } else {
        throw UnsupportedOperationException(Article::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other == null || other !is ActionMainFragmentToViewArticleFragment) return false
      if (article != other.article) return false
      return true
    }

    override fun hashCode(): Int {
      var result = 0
      result = 31 * result + (article?.hashCode() ?: 0)
      return result
    }

    override fun toString(): String =
        "ActionMainFragmentToViewArticleFragment(article=$article)"
  }

  /**
   * Carries a free-text filter that may be null; it is stored under "filter", the key that
   * SearchFragmentArgs reads back.
   */
  private data class ActionMainFragmentToSearchFragment(
    val filter: String?
  ) : NavDirections {
    override val actionId: Int = R.id.action_mainFragment_to_searchFragment

    override val arguments: Bundle get() = Bundle().apply {
      putString("filter", this@ActionMainFragmentToSearchFragment.filter)
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other == null || other !is ActionMainFragmentToSearchFragment) return false
      if (filter != other.filter) return false
      return true
    }

    override fun hashCode(): Int {
      var result = 0
      result = 31 * result + (filter?.hashCode() ?: 0)
      return result
    }

    override fun toString(): String =
        "ActionMainFragmentToSearchFragment(filter=$filter)"
  }

  /**
   * The only action here whose argument is non-null, so its casts are non-null and its hashCode
   * needs no null fallback.
   */
  private data class ActionMainFragmentToViewAlbumFragment(
    val albumId: UUID
  ) : NavDirections {
    override val actionId: Int = R.id.action_mainFragment_to_viewAlbumFragment

    @Suppress("UNCHECKED_CAST")
    override val arguments: Bundle get() = Bundle().apply {
      // UUID is not Parcelable, so the Serializable branch is the one that runs.
      if (Parcelable::class.java.isAssignableFrom(UUID::class.java)) {
        putParcelable("albumId", this@ActionMainFragmentToViewAlbumFragment.albumId as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(UUID::class.java)) {
        putSerializable("albumId", this@ActionMainFragmentToViewAlbumFragment.albumId as
            Serializable)
      } else {
        throw UnsupportedOperationException(UUID::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other == null || other !is ActionMainFragmentToViewAlbumFragment) return false
      if (albumId != other.albumId) return false
      return true
    }

    override fun hashCode(): Int {
      var result = 0
      result = 31 * result + albumId.hashCode()
      return result
    }

    override fun toString(): String =
        "ActionMainFragmentToViewAlbumFragment(albumId=$albumId)"
  }

  /**
   * Passes the video id as a plain string, which may be null.
   */
  private data class ActionMainFragmentToViewVideoFragment(
    val videoId: String?
  ) : NavDirections {
    override val actionId: Int = R.id.action_mainFragment_to_viewVideoFragment

    override val arguments: Bundle get() = Bundle().apply {
      putString("videoId", this@ActionMainFragmentToViewVideoFragment.videoId)
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other == null || other !is ActionMainFragmentToViewVideoFragment) return false
      if (videoId != other.videoId) return false
      return true
    }

    override fun hashCode(): Int {
      var result = 0
      result = 31 * result + (videoId?.hashCode() ?: 0)
      return result
    }

    override fun toString(): String =
        "ActionMainFragmentToViewVideoFragment(videoId=$videoId)"
  }

  /**
   * Each function returns the NavDirections interface, so callers never see the private classes;
   * the result is handed to NavController.navigate.
   */
  companion object {
    fun actionMainFragmentToViewNoticeFragment(
      noticeId: UUID?,
      notice: Notice?,
      recipients: Array<String>?
    ): NavDirections = ActionMainFragmentToViewNoticeFragment(noticeId, notice, recipients)

    /**
     * Argument-less actions use ActionOnlyNavDirections, whose arguments bundle is empty.
     */
    fun actionMainFragmentToResourceFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_mainFragment_to_resourceFragment)

    fun actionMainFragmentToContactCommunityFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_mainFragment_to_contactCommunityFragment)

    fun actionMainFragmentToChannelCustomisationFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_mainFragment_to_channelCustomisationFragment)

    fun actionMainFragmentToComposeContentFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_mainFragment_to_composeContentFragment)

    fun actionMainFragmentToViewEventFragment(eventId: UUID?, event: Event?): NavDirections =
        ActionMainFragmentToViewEventFragment(eventId, event)

    fun actionMainFragmentToViewArticleFragment(article: Article?): NavDirections =
        ActionMainFragmentToViewArticleFragment(article)

    fun actionMainFragmentToSearchFragment(filter: String?): NavDirections =
        ActionMainFragmentToSearchFragment(filter)

    fun actionMainFragmentToViewAlbumFragment(albumId: UUID): NavDirections =
        ActionMainFragmentToViewAlbumFragment(albumId)

    fun actionMainFragmentToViewVideoFragment(videoId: String?): NavDirections =
        ActionMainFragmentToViewVideoFragment(videoId)

    fun actionMainFragmentToManageCommunityFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_mainFragment_to_manageCommunityFragment)
  }
}
