package za.co.d6.relay.presentation.fragments

import android.os.Bundle
import androidx.navigation.NavDirections
import java.util.UUID
import za.co.d6.relay.R
import za.co.d6.relay.domain.models.Event
import za.co.d6.relay.domain.models.Notice

/**
 * The navigation actions that leave the search screen. UUID, Notice and Event are Serializable.
 */
class SearchFragmentDirections private constructor() {
  private data class ActionSearchFragmentToViewNoticeFragment(
    val noticeId: UUID?,
    val notice: Notice?,
    val recipients: Array<String>?
  ) : NavDirections {
    override val actionId: Int = R.id.action_searchFragment_to_viewNoticeFragment

    override val arguments: Bundle get() = Bundle().apply {
      putSerializable("noticeId", this@ActionSearchFragmentToViewNoticeFragment.noticeId)
      putSerializable("notice", this@ActionSearchFragmentToViewNoticeFragment.notice)
      putStringArray("recipients", this@ActionSearchFragmentToViewNoticeFragment.recipients)
    }
  }

  private data class ActionSearchFragmentToViewEventFragment(
    val eventId: UUID?,
    val event: Event?
  ) : NavDirections {
    override val actionId: Int = R.id.action_searchFragment_to_viewEventFragment

    override val arguments: Bundle get() = Bundle().apply {
      putSerializable("eventId", this@ActionSearchFragmentToViewEventFragment.eventId)
      putSerializable("event", this@ActionSearchFragmentToViewEventFragment.event)
    }
  }

  companion object {
    fun actionSearchFragmentToViewNoticeFragment(
      noticeId: UUID?,
      notice: Notice?,
      recipients: Array<String>?
    ): NavDirections = ActionSearchFragmentToViewNoticeFragment(noticeId, notice, recipients)

    fun actionSearchFragmentToViewEventFragment(eventId: UUID?, event: Event?): NavDirections =
        ActionSearchFragmentToViewEventFragment(eventId, event)
  }
}
